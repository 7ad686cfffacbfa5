/*
 * Request payload carrying only the session id.
 */
package cn.uc.gamesdk.http.request;

import cn.uc.gamesdk.callback.ParamsData;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ucid.bind.verify 请求的data: {sid}.
 */
public class BindVerifyRequest extends ParamsData {

	private static final String TAG = "BindVerifyRequest";

	private String sid;

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * An unset sid gives an empty object, because put with null removes the key. An exception is
	 * only logged.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("sid", sid);
		} catch (JSONException e) {
			Logger.warnWithException(TAG, "toJson", "", e);
		}
		return json;
	}
}
