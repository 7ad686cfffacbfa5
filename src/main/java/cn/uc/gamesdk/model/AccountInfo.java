package cn.uc.gamesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:  登陆帐号的信息 <br>
 */
public class AccountInfo {

	/**登录用的帐号*/
	private String account;
	
	/**登录用的密码*/
	private String password;
	
	/**是否是随机密码*/
	private boolean randomPassword;  
	
	/**帐号最后登录时间*/
	private long lastLoginTime;
	
	/**登录帐号所在游戏*/
	private int gameId = 0;
	
	/**登录帐号所在游戏名称*/
	private String gameName = "";  
	
	/**渠道号，默认为"A"*/
	private String channel = "A";

	/**
	 * 构造函数<br>
	 */
	public AccountInfo() {
	}

	/**
	 * 描述:获取帐号<br>
	 * @return account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * 描述:设置登录游戏的id<br>
	 * @param gameId
	 */
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	/**
	 * 描述:设置帐号最后一次的登录时间<br>
	 * @param lastLoginTime
	 */
	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	/**
	 * 描述:设置登录的帐号<br>
	 * @param account
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * 描述:是否是随机密码<br>
	 * @param randomPassword
	 */
	public void setRandomPassword(boolean randomPassword) {
		this.randomPassword = randomPassword;
	}

	/**
	 * 描述:返回登录帐号的密码<br>
	 * @return password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 描述:设置登录帐号的密码<br>
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 描述:获取最后一次登录的时间<br>
	 * @return lastLoginTime
	 */
	public long getLastLoginTime() {
		return lastLoginTime;
	}

	/**
	 * 描述:设置登录帐号所在游戏名称<br>
	 * @param gameName
	 */
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	/**
	 * 描述:当前帐号是否是随机密码<br>
	 * @return boolean
	 */
	public boolean isRandomPassword() {
		return randomPassword;
	}

	/**
	 * 描述:设置渠道号<br>
	 * @param channel
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * 描述:获取当前帐号的gameId<br>
	 * @return gameId
	 */
	public int getGameId() {
		return gameId;
	}

	/**
	 * 描述:获取该帐号对应的游戏name<br>
	 * @return gameName
	 */
	public String getGameName() {
		return gameName;
	}

	/**
	 * 描述:获取该帐号的渠道号<br>
	 * @return channel
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * 描述:转换成json格式<br>
	 * @return json
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// The account is written as is. org.json drops a key whose value is null, so a null
			// account leaves no "account" key.
			json.put("account", account);
			// A null or empty password is exported as "" with rememberPassword false, so the JSON
			// never holds a null password.
			if(password != null && password.length() > 0) {
				json.put("rememberPassword", true);
				json.put("password", password);
			}else {
				json.put("rememberPassword", false);
				json.put("password", "");
			}
			json.put("lastLoginTime", lastLoginTime);
			json.put("isRandomPassword", randomPassword);
			// The channel is not exported.
			json.put("gameId", gameId);
			json.put("gameName", gameName);
		} catch (JSONException e) {
			// The exception is swallowed, and the object as filled up to the failing key is
			// returned.
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 描述:判断两个帐号对象是否相等<br>
	 * @param object
	 * @return boolean
	 */
	@Override
	public boolean equals(Object object) {
		// Equality depends on the account only; every other field is ignored. Two accounts never
		// set are equal.
		if(!(object instanceof AccountInfo)) {
			return false;
		}

		AccountInfo accountInfo = (AccountInfo) object;
		return account == null ? accountInfo.getAccount() == null : account.equals(accountInfo.getAccount());
	}

	@Override
	public int hashCode() {
		return account == null ? 0 : account.hashCode();
	}

}
