/*
 * Accepts a body only when it has the Codec header and the expected version byte, and the part
 * after the header fills one or more whole blocks.
 */
package cn.uc.gamesdk.util.codec;

/**
 * Tells an SDK body written by Codec.encode from anything else a network may answer with
 * (portal pages, error pages, empty bodies).
 */
public final class ResponseChecker {

	private ResponseChecker() {
	}

	public static boolean isValidResponse(byte[] body) {
		// Byte 2 is read only after hasHeader has passed.
		if (body == null || !Codec.hasHeader(body) || body[2] != Codec.VERSION) {
			return false;
		}
		int sealed = body.length - Codec.HEADER_LENGTH;
		// A body that is only a header fails, and so does a header followed by part of a block.
		return sealed > 0 && sealed % Codec.BLOCK == 0;
	}
}
