/*
 * Immutable pair of a login result code and a session id, set once by the constructor and only
 * read afterwards.
 */
package cn.uc.gamesdk;

/**
 * What the game's IGameUserLogin answers.
 */
public class GameUserLoginResult {
	/** 0 = success. */
	private int loginResult;
	private String sid;

	public GameUserLoginResult(int loginResult, String sid) {
		this.loginResult = loginResult;
		this.sid = sid;
	}

	public int getLoginResult() {
		return loginResult;
	}

	public String getSid() {
		return sid;
	}
}
