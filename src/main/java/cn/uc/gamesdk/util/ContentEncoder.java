/*
 * Null gives null; otherwise ByteCodec returns one unwrapped Base64 line, e.g. "ab" becomes
 * "YWI=".
 */
package cn.uc.gamesdk.util;

import java.nio.charset.Charset;

import cn.uc.gamesdk.util.codec.ByteCodec;

/**
 * Encodes uploaded log content so it travels as one plain JSON string: Base64 of its UTF-8 bytes.
 */
public class ContentEncoder {

	public static String encode(String content) {
		if (content == null) {
			return null;
		}
		return ByteCodec.encode(content.getBytes(Charset.forName("UTF-8")));
	}
}
