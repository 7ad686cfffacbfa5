/*
 * readBytes drains a stream into memory in 8 KB chunks and leaves closing to the caller.
 * closeQuietly closes a stream, skipping null and ignoring IOException, for use in finally blocks.
 */
package cn.uc.gamesdk.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public class StreamBytes {

	/**
	 * 读出流的全部内容(不关闭流)
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// 忽略
			}
		}
	}
}
