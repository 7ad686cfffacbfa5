/*
 * Single-method hook that takes a session id and returns a success flag with a message.
 */
package cn.uc.gamesdk;

/**
 * Implemented by the game: binds the guest account to the account of the given session.
 */
public interface IUCBindGuest {
	UCBindGuestResult bind(String sid);
}
