/*
 * Holds one friend's ucid; UCFriendList carries a list of these.
 */
package cn.uc.gamesdk.info;

public class UCFriendInfo {
	private int ucid;

	public void setUcid(int ucid) {
		this.ucid = ucid;
	}
}
