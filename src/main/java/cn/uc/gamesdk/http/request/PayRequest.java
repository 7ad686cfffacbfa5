/*
 * Request payload for creating a payment: a float amount, an int pay way, and the session, role
 * and custom details, serialized by toJson.
 */
package cn.uc.gamesdk.http.request;

import cn.uc.gamesdk.callback.ParamsData;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pay.page.wap.create 请求的data: {amount, payWay, sessionId, grade, roleId, roleName, customInfo}.
 */
public class PayRequest extends ParamsData {

	private static final String TAG = "PayRequest";

	private float amount;

	private int payWay;

	private String sessionId;

	private String grade;

	private String roleId;

	private String roleName;

	private String customInfo;

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// The float is widened through its decimal text so the JSON keeps the digits as
			// written: 0.1f becomes 0.1, whereas a direct widening would give 0.10000000149011612.
			// A NaN or infinite amount makes put throw, and since amount comes first, the result
			// is an empty object.
			json.put("amount", Double.parseDouble(String.valueOf(amount)));
			json.put("payWay", payWay);
			// Null strings from here on are left out, because put with null removes the key.
			json.put("sessionId", sessionId);
			json.put("grade", grade);
			json.put("roleId", roleId);
			json.put("roleName", roleName);
			json.put("customInfo", customInfo);
		} catch (JSONException e) {
			Logger.warnWithException(TAG, "toJson", "", e);
		}
		return json;
	}
}
