/*
 * Single-method listener; data is untyped, so receivers cast it according to the code.
 */
package cn.uc.gamesdk;

/**
 * Listener the game hands to the SDK; every result arrives here as a code and its data.
 */
public interface UCCallbackListener {
	void callback(int code, Object data);
}
