/*
 * Request payload that pairs a session id with an alpha code, both written into the data object by
 * toJson.
 */
package cn.uc.gamesdk.http.request;

import cn.uc.gamesdk.callback.ParamsData;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ucid.user.verifyAlpha 请求的data: {sid, alphaCode}.
 */
public class AlphaVerifyRequest extends ParamsData {

	private static final String TAG = "AlphaVerifyRequest";

	private String sid;

	private String alphaCode;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setAlphaCode(String alphaCode) {
		this.alphaCode = alphaCode;
	}

	/**
	 * org.json's put removes the key when the value is null, so an unset field is left out. If a
	 * put throws, the warning is logged and the fields added so far are returned.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("sid", sid);
			json.put("alphaCode", alphaCode);
		} catch (JSONException e) {
			Logger.warnWithException(TAG, "toJson", "", e);
		}
		return json;
	}
}
