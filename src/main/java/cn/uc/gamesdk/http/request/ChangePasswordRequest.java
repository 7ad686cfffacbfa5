/*
 * Request payload for a password change: the session id plus the old and new passwords, set
 * through setters and serialized by toJson.
 */
package cn.uc.gamesdk.http.request;

import cn.uc.gamesdk.callback.ParamsData;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ucid.user.changePassword 请求的data: {sid, oldPassword, newPassword}.
 */
public class ChangePasswordRequest extends ParamsData {

	private static final String TAG = "ChangePasswordRequest";

	private String sid;

	private String oldPassword;

	private String newPassword;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	/**
	 * Any null field is left out, because put with null removes the key. If a put throws, the
	 * warning is logged and the fields added so far are returned.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("sid", sid);
			json.put("oldPassword", oldPassword);
			json.put("newPassword", newPassword);
		} catch (JSONException e) {
			Logger.warnWithException(TAG, "toJson", "", e);
		}
		return json;
	}
}
