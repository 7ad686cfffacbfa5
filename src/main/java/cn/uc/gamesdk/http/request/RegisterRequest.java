/*
 * Request payload for registering an account with a mobile number, email, nick name and password.
 * The password can also be read back through its getter after it is set.
 */
package cn.uc.gamesdk.http.request;

import cn.uc.gamesdk.callback.ParamsData;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ucid.user.register 请求的data: {account, mobile, email, nickName, password}.
 */
public class RegisterRequest extends ParamsData {

	private static final String TAG = "RegisterRequest";

	private String account;

	private String mobile;

	private String email;

	private String nickName;

	private String password;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Any field left null is omitted, because put with null removes the key. For example, setting
	 * only account and password gives an object with just those two keys. If a put throws, the
	 * warning is logged and the fields added so far are returned.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("account", account);
			json.put("mobile", mobile);
			json.put("email", email);
			json.put("nickName", nickName);
			json.put("password", password);
		} catch (JSONException e) {
			Logger.warnWithException(TAG, "toJson", "", e);
		}
		return json;
	}
}
