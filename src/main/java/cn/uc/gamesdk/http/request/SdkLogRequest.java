/*
 * Request payload for one log upload: the log text and an int log type.
 */
package cn.uc.gamesdk.http.request;

import cn.uc.gamesdk.callback.ParamsData;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * system.sdklog 请求的data: {content, logType}.
 */
public class SdkLogRequest extends ParamsData {

	private static final String TAG = "SdkLogRequest";

	private String content;

	private int logType;

	public void setContent(String content) {
		this.content = content;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	/**
	 * logType is always written, as 0 if never set. A null content is left out, because put with
	 * null removes the key.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("content", content);
			json.put("logType", logType);
		} catch (JSONException e) {
			Logger.warnWithException(TAG, "toJson", "", e);
		}
		return json;
	}
}
