/*
 * A mutable row of the cmccauthinfo table, holding a phone number, the kvalue, uvalue and lvalue
 * strings, the imsi, two URLs, two delays and a last-update time, all set through setters. Each
 * field keeps its Java default, null or 0, until it is set.
 */
package cn.uc.gamesdk.model;

/**
 * 描述: 移动话费支付的鉴权信息(cmccauthinfo表的一行，按IMSI区分SIM卡)<br>
 */
public class CmccAuthInfo {

	/**
	 * Has only a setter, so callers can record this value but cannot read it back through this
	 * class.
	 */
	private long lastUpdate;

	private String mobileNum;

	private String kvalue;

	private String uvalue;

	private String lvalue;

	private String imsi;

	private String referUrl;

	private String downUrl;

	/**
	 * A plain int, like delayLogin, that reads 0 when it was never set.
	 */
	private int delayDown;

	private int delayLogin;

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public String getKvalue() {
		return kvalue;
	}

	public void setKvalue(String kvalue) {
		this.kvalue = kvalue;
	}

	public String getUvalue() {
		return uvalue;
	}

	public void setUvalue(String uvalue) {
		this.uvalue = uvalue;
	}

	public String getLvalue() {
		return lvalue;
	}

	public void setLvalue(String lvalue) {
		this.lvalue = lvalue;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getReferUrl() {
		return referUrl;
	}

	public void setReferUrl(String referUrl) {
		this.referUrl = referUrl;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public int getDelayDown() {
		return delayDown;
	}

	public void setDelayDown(int delayDown) {
		this.delayDown = delayDown;
	}

	public int getDelayLogin() {
		return delayLogin;
	}

	public void setDelayLogin(int delayLogin) {
		this.delayLogin = delayLogin;
	}
}
