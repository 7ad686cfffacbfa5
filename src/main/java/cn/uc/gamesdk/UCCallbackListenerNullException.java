/*
 * Checked exception that carries only a message; the constant serialVersionUID keeps its
 * serialized form stable between builds.
 */
package cn.uc.gamesdk;

/**
 * Checked exception, so every caller must catch or declare it.
 */
public class UCCallbackListenerNullException extends Exception {
	private static final long serialVersionUID = 1L;

	public UCCallbackListenerNullException(String message) {
		super(message);
	}

}
