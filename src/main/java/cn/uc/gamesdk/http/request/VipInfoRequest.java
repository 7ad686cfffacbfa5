/*
 * Request payload carrying a numeric ucid for looking up member details.
 */
package cn.uc.gamesdk.http.request;

import cn.uc.gamesdk.callback.ParamsData;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ucid.vip.info 请求的data: {ucid}.
 */
public class VipInfoRequest extends ParamsData {

	private static final String TAG = "VipInfoRequest";

	private int ucid;

	public void setUcid(int ucid) {
		this.ucid = ucid;
	}

	/**
	 * ucid is always written, as 0 if never set, so a missing id reaches the server as 0 rather
	 * than as an absent key.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ucid", ucid);
		} catch (JSONException e) {
			Logger.warnWithException(TAG, "toJson", "", e);
		}
		return json;
	}
}
