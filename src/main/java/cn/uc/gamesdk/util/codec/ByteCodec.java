/*
 * Wraps android.util.Base64 with NO_WRAP in both directions. Null in gives null out, and decode
 * catches the IllegalArgumentException that Base64 throws on bad input.
 */
package cn.uc.gamesdk.util.codec;

import android.util.Base64;

/**
 * Bytes as Base64 text (standard alphabet, no line breaks) and back.
 */
public final class ByteCodec {

	private ByteCodec() {
	}

	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Null for null or for text that is not Base64.
	 */
	public static byte[] decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return Base64.decode(text, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
