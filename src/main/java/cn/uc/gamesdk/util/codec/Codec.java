/*
 * Encodes text with AES/CBC/PKCS5 under keys derived by SHA-256 from one string constant, in three
 * forms: a framed body, raw password bytes, and Base64 text under a caller-named key.
 * encode(String) deflates large texts, prefixes a CRC32, encrypts and adds a four-byte header.
 * decode(byte[]) reverses those steps, checking the CRC before inflating. Decryption and checksum
 * failures become IllegalStateException internally and leave the public decode methods as
 * IOException or null.
 */
package cn.uc.gamesdk.util.codec;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.uc.gamesdk.util.StreamBytes;

/**
 * The SDK's own reversible encoding of its wire body, its config file and stored passwords.
 * <pre>
 * encoded body = 'M' '9' version(1) flags(1) AES/CBC/PKCS5(crc32(body)(4, big endian) body)
 *   body  = UTF-8 text, deflated when flags has FLAG_DEFLATE (texts of DEFLATE_MIN bytes or more)
 *   key   = fixed app key, IV fixed, so equal texts give equal bodies
 * password = AES/CBC/PKCS5(UTF-8 text) with the password key, no header
 * encode(text, key) / decode(text, key): Base64 of AES with a key made from the app key and key
 * </pre>
 * The server side uses the same class: decode(byte[]) a request, encode(String) its reply.
 */
public final class Codec {

	/**
	 * hasHeader checks only these two bytes and the length to tell an encoded body from plain
	 * text.
	 */
	static final byte[] MAGIC = { 'M', '9' };
	static final int VERSION = 1;
	/**
	 * Magic (2), version (1) and flags (1); the ciphertext starts at this offset.
	 */
	static final int HEADER_LENGTH = 4;
	static final int FLAG_DEFLATE = 1;
	/**
	 * The test counts UTF-8 bytes, not characters, so 100 Chinese characters (300 bytes) get
	 * deflated.
	 */
	static final int DEFLATE_MIN = 256;
	static final int BLOCK = 16;
	static final int CRC_LENGTH = 4;

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String TRANSFORM = "AES/CBC/PKCS5Padding";
	private static final String APP_KEY = "cn.uc.gamesdk/wire/v1";
	/**
	 * Computed once at class load; if a digest algorithm were missing, class initialisation would
	 * fail.
	 */
	private static final byte[] WIRE_KEY = key(APP_KEY);
	private static final byte[] PASSWORD_KEY = key(APP_KEY + "/password");
	/**
	 * MD5 yields exactly 16 bytes, the AES block size that the IV needs.
	 */
	private static final byte[] IV = digest("MD5", (APP_KEY + "/iv").getBytes(UTF8));

	private Codec() {
	}

	/**
	 * Encodes a text into the SDK body format.
	 */
	public static byte[] encode(String text) {
		if (text == null) {
			return null;
		}
		byte[] data = text.getBytes(UTF8);
		int flags = 0;
		// For example, a 300-byte text is deflated and flags becomes 1.
		if (data.length >= DEFLATE_MIN) {
			data = deflate(data);
			flags |= FLAG_DEFLATE;
		}
		byte[] checked = new byte[CRC_LENGTH + data.length];
		// The CRC covers the bytes after any deflate, the same bytes decode checks before
		// inflating.
		long crc = crc32(data);
		for (int i = 0; i < CRC_LENGTH; i++) {
			// Big-endian: crc 0x12345678 gives bytes 12 34 56 78, using shifts of 24, 16, 8 and 0.
			checked[i] = (byte) (crc >>> (8 * (CRC_LENGTH - 1 - i)));
		}
		System.arraycopy(data, 0, checked, CRC_LENGTH, data.length);
		byte[] sealed = crypt(Cipher.ENCRYPT_MODE, WIRE_KEY, checked);
		// PKCS5 pads the ciphertext to a multiple of 16, e.g. 10 data bytes plus 4 CRC bytes give
		// 16 cipher bytes and a 20-byte output.
		byte[] out = new byte[HEADER_LENGTH + sealed.length];
		out[0] = MAGIC[0];
		out[1] = MAGIC[1];
		out[2] = (byte) VERSION;
		out[3] = (byte) flags;
		System.arraycopy(sealed, 0, out, HEADER_LENGTH, sealed.length);
		return out;
	}

	/**
	 * Decodes a body written by encode(String). Bytes without the header are plain UTF-8 text and
	 * come back as they are (a config file written as plain JSON reads back); a body with the
	 * header that does not decode (damaged, cut short) throws IOException.
	 */
	public static String decode(byte[] body) throws IOException {
		if (body == null) {
			return null;
		}
		if (!hasHeader(body)) {
			// Plain bytes are read as UTF-8 with no checks, so any input without the magic bytes
			// decodes to some string.
			return new String(body, UTF8);
		}
		if (!ResponseChecker.isValidResponse(body)) {
			throw new IOException("bad encoded body");
		}
		byte[] data;
		try {
			// Decryption starts after the 4 header bytes; a wrong key or bad padding makes crypt
			// throw IllegalStateException.
			byte[] checked = crypt(Cipher.DECRYPT_MODE, WIRE_KEY, body, HEADER_LENGTH);
			if (checked.length < CRC_LENGTH) {
				throw new IllegalStateException("no checksum");
			}
			long crc = 0;
			for (int i = 0; i < CRC_LENGTH; i++) {
				// The & 0xff stops sign extension, e.g. byte 0x9A adds 154, not -102.
				crc = (crc << 8) | (checked[i] & 0xff);
			}
			data = new byte[checked.length - CRC_LENGTH];
			System.arraycopy(checked, CRC_LENGTH, data, 0, data.length);
			if (crc != crc32(data)) {
				throw new IllegalStateException("checksum mismatch");
			}
			// Inflate runs only after the CRC passes, so damaged data shows as a checksum mismatch
			// rather than a deflate error.
			if ((body[3] & FLAG_DEFLATE) != 0) {
				data = inflate(data);
			}
		} catch (IllegalStateException e) {
			// Every internal failure leaves with its message, e.g. "bad encoded body: checksum
			// mismatch".
			throw new IOException("bad encoded body: " + e.getMessage());
		}
		return new String(data, UTF8);
	}

	/**
	 * Reads the whole stream and decodes it; null when it cannot be read or decoded.
	 */
	public static String decodeStream(FileInputStream in) {
		try {
			// The stream is read to the end but not closed; the caller still owns it.
			return decode(StreamBytes.readBytes(in));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Encrypts a password for storage; null stays null.
	 */
	public static byte[] encrypt(String password) {
		if (password == null) {
			return null;
		}
		// No header, CRC or compression: only the cipher output, always a multiple of 16 bytes
		// long.
		return crypt(Cipher.ENCRYPT_MODE, PASSWORD_KEY, password.getBytes(UTF8));
	}

	/**
	 * Reverses encrypt(String); null for null or for bytes encrypt did not write.
	 */
	public static String decrypt(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			// Input of the wrong length or with bad padding fails decryption and gives null.
			return new String(crypt(Cipher.DECRYPT_MODE, PASSWORD_KEY, data), UTF8);
		} catch (IllegalStateException e) {
			return null;
		}
	}

	/**
	 * Encodes a stored text with a key: Base64 of the AES encrypted text.
	 */
	public static String encode(String text, String key) {
		if (text == null) {
			return null;
		}
		// Each key string gives its own AES key, so a text decodes only with the same key it was
		// encoded with.
		return ByteCodec.encode(crypt(Cipher.ENCRYPT_MODE, key(APP_KEY + "/" + key), text.getBytes(UTF8)));
	}

	/**
	 * Reverses encode(String, String); null for null or for a text encode did not write.
	 */
	public static String decode(String text, String key) {
		if (text == null) {
			return null;
		}
		// Bad Base64 returns null before any decryption.
		byte[] data = ByteCodec.decode(text);
		if (data == null) {
			return null;
		}
		try {
			return new String(crypt(Cipher.DECRYPT_MODE, key(APP_KEY + "/" + key), data), UTF8);
		} catch (IllegalStateException e) {
			return null;
		}
	}

	/**
	 * Password stored by the older account tables; they were written with encode(String, String).
	 */
	public static String decodeLegacy(String text, String key) {
		return decode(text, key);
	}

	/**
	 * MD5 of the UTF-8 text as 32 lower-case hex digits.
	 */
	public static String md5(String text) {
		// A null text throws NullPointerException; each byte becomes two hex digits, e.g. 0x0f
		// gives "0f", which keeps the result at 32 characters.
		byte[] hash = digest("MD5", text.getBytes(UTF8));
		StringBuilder sb = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	static boolean hasHeader(byte[] body) {
		// A body made of only the two magic bytes is too short to count as encoded.
		return body.length >= HEADER_LENGTH && body[0] == MAGIC[0] && body[1] == MAGIC[1];
	}

	private static byte[] key(String material) {
		byte[] key = new byte[BLOCK];
		// The 32-byte SHA-256 digest is cut to its first 16 bytes, giving an AES-128 key.
		System.arraycopy(digest("SHA-256", material.getBytes(UTF8)), 0, key, 0, BLOCK);
		return key;
	}

	private static byte[] digest(String algorithm, byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Throws IllegalStateException when the data do not decrypt.
	 */
	private static byte[] crypt(int mode, byte[] key, byte[] data) {
		return crypt(mode, key, data, 0);
	}

	private static byte[] crypt(int mode, byte[] key, byte[] data, int offset) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORM);
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
			return cipher.doFinal(data, offset, data.length - offset);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long crc32(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, data.length);
		return crc.getValue();
	}

	private static byte[] deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
		byte[] buf = new byte[1024];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}

	private static byte[] inflate(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buf = new byte[1024];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// Zero output while more input or a dictionary is needed means the data stops
				// short; without this check the loop would never end on cut data.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new IllegalStateException("truncated deflate data");
				}
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			throw new IllegalStateException(e);
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}
}
