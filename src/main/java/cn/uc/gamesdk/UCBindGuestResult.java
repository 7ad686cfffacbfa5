/*
 * Holds a bind outcome as a success flag and a message, both set in the constructor and exposed
 * only through getters.
 */
package cn.uc.gamesdk;

/**
 * What the game's IUCBindGuest answers.
 */
public class UCBindGuestResult {
	private boolean success;
	private String msg;

	public UCBindGuestResult(boolean success, String msg) {
		this.success = success;
		this.msg = msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
