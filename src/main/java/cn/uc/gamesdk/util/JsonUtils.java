/*
 * optString also returns the default for an explicit JSON null, where org.json's optString would
 * give the text "null".
 */
package cn.uc.gamesdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON读取：json为null、键不存在或类型不符时返回缺省值
 */
public class JsonUtils {

	public static int getInt(JSONObject json, String key, int defaultValue) {
		if (json == null) {
			return defaultValue;
		}
		// optInt still converts numeric strings, e.g. "12" gives 12.
		return json.optInt(key, defaultValue);
	}

	public static String optString(JSONObject json, String key, String defaultValue) {
		if (json == null || json.isNull(key)) {
			return defaultValue;
		}
		return json.optString(key, defaultValue);
	}

	public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
		JSONObject value = json == null ? null : json.optJSONObject(key);
		return value == null ? defaultValue : value;
	}

	public static JSONArray optJSONArray(JSONObject json, String key, JSONArray defaultValue) {
		JSONArray value = json == null ? null : json.optJSONArray(key);
		return value == null ? defaultValue : value;
	}
}
