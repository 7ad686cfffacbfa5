/*
 * Builds the Card sent back to a bridge page. Success helpers mark it Card.OK and error helpers
 * Card.ERROR. The wrapping forms build the {success, code, msg, data} object themselves through
 * build().
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.bridge.api.Card;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把桥接服务的处理结果转为返回页面的Card.
 * 页面收到的数据与SdkResponse.toJSONObject()同一格式: {success, code, msg, data}.
 */
public class ServiceResultConverter {

	private static final String TAG = "ServiceResultConverter";

	/**
	 * 已是 {success, code, msg, data} 格式的结果（如SdkResponse.toJSONObject()），原样返回.
	 */
	public static Card toSuccessResult(JSONObject result) {
		return new Card(Card.OK, result);
	}

	/**
	 * 把数据（JSONObject、JSONArray、基本类型或null）包装为成功结果.
	 */
	public static Card toWrapSuccessResult(Object data) {
		// For example, 5.0f gives {success:true, code:CODE_OK, msg:"", data:5.0}. A null data
		// leaves the data key out, because JSONObject.put with null removes the key.
		return new Card(Card.OK, build(true, SdkResponse.CODE_OK, "", data));
	}

	public static Card toErrorResult(String msg) {
		return new Card(Card.ERROR, build(false, SdkResponse.CODE_FAIL, msg, null));
	}

	public static Card toErrorResult(String method, Exception e) {
		Logger.warnWithException(TAG, method, "桥接服务处理出错", e);
		// The method name is put first, e.g. "pay" and "timeout" give "pay: timeout"; a null
		// exception message prints as "null".
		return toErrorResult(method + ": " + e.getMessage());
	}

	public static Card toActionNotFoundResult(String service, String action) {
		return toErrorResult(service + " 没有方法: " + action);
	}

	private static JSONObject build(boolean success, int code, String msg, Object data) {
		JSONObject json = new JSONObject();
		try {
			json.put("success", success);
			json.put("code", code);
			json.put("msg", msg);
			json.put("data", data);
		} catch (JSONException e) {
			// A failed put is only logged, so the caller still gets the fields set before it.
			Logger.warnWithException(TAG, "build", "", e);
		}
		return json;
	}
}
