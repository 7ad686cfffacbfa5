/*
 * Defines a checked exception whose only state is a message.
 */
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
	private static final long serialVersionUID = -5481025259055352926L;

	/**
	 * getMessage returns the string passed here.
	 */
	public UCFloatButtonCreateException(String message) {
		super(message);
	}

}
