package cn.uc.gamesdk.model;

/**
 * 描述:  保存用户登录成功后的登录信息.<br>
 */
public class UserSession {
	
	/**用户登录成功返回的用户名account*/
	private String account;   
	
	/**用户登录成功返回的token*/
	private String token;
	
	/**用户登录成功时设置的当前状态*/
	private int state;
	
	/**用户登录过期的时间*/
	private long expireTime;
	
	/**
	 * 描述:获取登录帐号<br>
	 * @return account
	 */
	public String getAccount() {
		// Plain holder: a new session has a null account and token, with state 0 and expire time
		// 0. Nothing here checks expiry.
		return account;
	}
	
	/**
	 * 描述:设置帐号的状态<br>
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
	}
	
	/**
	 * 描述:设置帐号登录过期时间<br>
	 * @param expireTime
	 */
	public void setExpireTime(long expireTime) {
		// Stored as given; the unit is not fixed by this class.
		this.expireTime = expireTime;
	}
	
	/**
	 * 描述:设置登录的帐号信息<br>
	 * @param account
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * 描述:获取帐号的状态<br>
	 * @return state
	 */
	public int getState() {
		return state;
	}
	
	/**
	 * 描述:设置登录的token<br>
	 * @param token
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * 描述:获取登录的token<br>
	 * @return token
	 */
	public String getToken() {
		return token;
	}
	
	
	/**
	 * 描述:获取登录过期的时间<br>
	 * @return expireTime
	 */
	public long getExpireTime() {
		return expireTime;
	}

	/**
	 * 描述:是否为当前会话的帐号<br>
	 * @param account
	 */
	public boolean isCurrent(String account) {
		return this.account != null && this.account.equals(account);
	}

}
