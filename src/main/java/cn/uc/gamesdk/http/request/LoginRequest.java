/*
 * Request payload for a login by user name and password, with an int level.
 */
package cn.uc.gamesdk.http.request;

import cn.uc.gamesdk.callback.ParamsData;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ucid.user.login 请求的data: {userName, password, level}.
 */
public class LoginRequest extends ParamsData {

	private static final String TAG = "LoginRequest";

	private String userName;

	private String password;

	private int level;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * level is always written, as 0 when never set. A null user name or password is left out,
	 * because put with null removes the key. An exception is only logged.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userName", userName);
			json.put("password", password);
			json.put("level", level);
		} catch (JSONException e) {
			Logger.warnWithException(TAG, "toJson", "", e);
		}
		return json;
	}
}
