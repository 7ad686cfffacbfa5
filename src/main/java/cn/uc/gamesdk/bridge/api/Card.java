/*
 * Immutable status and message pair. OK is 1 and ERROR is 0, but the constructor accepts any int.
 */
package cn.uc.gamesdk.bridge.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 桥接服务一次调用的结果：状态和数据，由WebBridge以回调脚本交还页面。
 * toJsonString() = {"status":1|0,"message":数据}
 */
public class Card {
	public static final int OK = 1;
	public static final int ERROR = 0;

	private final int status;
	private final Object message;

	public Card(int status, Object message) {
		this.status = status;
		this.message = message;
	}

	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("status", status);
			// A null message becomes JSON null, so the message key is always present; new
			// Card(ERROR, null) yields status 0 with a null message.
			json.put("message", message == null ? JSONObject.NULL : message);
		} catch (JSONException e) {
			// 键为常量，不会出现
		}
		return json.toString();
	}
}
