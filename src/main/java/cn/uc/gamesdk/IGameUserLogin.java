/*
 * Single-method hook that takes an account and password and returns the login outcome with its
 * sid.
 */
package cn.uc.gamesdk;

/**
 * Implemented by the game: logs in with an old game account, the SDK continues with the returned sid.
 */
public interface IGameUserLogin {
	GameUserLoginResult process(String account, String password);
}
