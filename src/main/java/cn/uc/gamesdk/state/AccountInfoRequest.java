/*
 * A plain holder for account fields entered by the user, with no checks and no derived values.
 * Each field stays null until its setter is called.
 */
package cn.uc.gamesdk.state;

/**
 * Account data entered for a registration or an account query.
 */
public class AccountInfoRequest {
	private String account;
	private String email;
	private String mobile;
	private String nickName;
	/**
	 * Kept exactly as given; nothing in this class encodes or clears it.
	 */
	private String password;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
