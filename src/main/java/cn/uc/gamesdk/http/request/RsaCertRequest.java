/*
 * Request payload identifying the app by key, id and domain, serialized by toJson.
 */
package cn.uc.gamesdk.http.request;

import cn.uc.gamesdk.callback.ParamsData;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pay.charge.config.getRSACert 请求的data: {appKey, appId, domain}.
 */
public class RsaCertRequest extends ParamsData {

	private static final String TAG = "RsaCertRequest";

	private String appKey;

	private String appId;

	private String domain;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * A null field is left out, because put with null removes the key. If a put throws, the
	 * warning is logged and the fields added so far are returned.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("appKey", appKey);
			json.put("appId", appId);
			json.put("domain", domain);
		} catch (JSONException e) {
			Logger.warnWithException(TAG, "toJson", "", e);
		}
		return json;
	}
}
