/*
 * Holds a privilege id and an enjoy value; VipInfo keeps a list of these.
 */
package cn.uc.gamesdk.info;

public class PrivilegeInfo {
	private String pId;
	private int enjoy;

	public void setpId(String pId) {
		this.pId = pId;
	}

	public void setEnjoy(int enjoy) {
		this.enjoy = enjoy;
	}
}
