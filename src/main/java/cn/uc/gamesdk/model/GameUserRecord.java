/*
 * A row of the old-account login history, holding the account, password, last login time and bound
 * ucid. toJson turns it into the JSON shape that the class comment ties to AccountInfo.toJson, and
 * it derives rememberPassword from whether a password is present.
 */
package cn.uc.gamesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 游戏老帐号登录历史记录(gameuser_history表的一行)<br>
 */
public class GameUserRecord {

	/**游戏帐号*/
	private String account;

	/**密码(明文)*/
	private String password;

	/**最后登录时间*/
	private long lastLoginTime;

	/**绑定的ucid*/
	private String bindedUcid;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getBindedUcid() {
		return bindedUcid;
	}

	public void setBindedUcid(String bindedUcid) {
		this.bindedUcid = bindedUcid;
	}

	/**
	 * 描述:转换成json格式，字段同AccountInfo.toJson<br>
	 * @return json
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("account", account);
			// Null and empty both count as no password: for example, "" gives rememberPassword
			// false and password "", so both keys are present either way.
			if (password != null && password.length() > 0) {
				json.put("rememberPassword", true);
				json.put("password", password);
			} else {
				json.put("rememberPassword", false);
				json.put("password", "");
			}
			json.put("lastLoginTime", lastLoginTime);
			json.put("bindedUcid", bindedUcid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
