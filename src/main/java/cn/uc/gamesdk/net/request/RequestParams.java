/*
 * Serialises the request data as a one-key JSON object holding the debug flag, which is false
 * unless setDebug was called. A JSONException is logged, and the object is returned as built so
 * far.
 */
package cn.uc.gamesdk.net.request;

import cn.uc.gamesdk.callback.ParamsData;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * system.config 请求的data: {debug}.
 */
public class RequestParams extends ParamsData {

	private static final String TAG = "RequestParams";

	private boolean debug;

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("debug", debug);
		} catch (JSONException e) {
			Logger.warnWithException(TAG, "toJson", "", e);
		}
		return json;
	}
}
