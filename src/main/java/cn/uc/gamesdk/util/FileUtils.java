/*
 * File helpers for recursive delete and size, UTF-8 read and write, and zip extraction. The walks
 * use listFiles(), which returns null for a plain file, so one routine handles both files and
 * folders. writeFile and unzip log IO errors instead of throwing, while readFile lets them
 * through.
 */
package cn.uc.gamesdk.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import cn.uc.gamesdk.logging.Logger;

/**
 * 文件工具
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * 删除文件或目录(含其下所有内容)
	 */
	public static void delete(String path) {
		if (path != null) {
			deleteRecursively(new File(path));
		}
	}

	private static void deleteRecursively(File file) {
		// Children go first because File.delete() does not remove a folder that still has content;
		// failed deletes are ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	/**
	 * 删除单个文件(不删除目录)
	 */
	public static void deleteFile(String path) {
		if (path != null && new File(path).isFile()) {
			new File(path).delete();
		}
	}

	public static long getLastModified(String path) {
		return new File(path).lastModified();
	}

	/**
	 * 文件大小，目录时为其下所有文件大小之和
	 */
	public static long getSize(String path) {
		return sizeOf(new File(path));
	}

	private static long sizeOf(File file) {
		File[] children = file.listFiles();
		// A plain file, or a folder that cannot be listed, is sized by length(); for example, a
		// folder holding files of 100 and 50 bytes gives 150.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}

	/**
	 * 以UTF-8读出文件内容
	 */
	public static String readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return new String(StreamBytes.readBytes(in), "UTF-8");
		} finally {
			StreamBytes.closeQuietly(in);
		}
	}

	/**
	 * 以UTF-8写入文件(覆盖)，需要时创建上级目录
	 */
	public static void writeFile(String path, String content) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// A null content throws NullPointerException, which the IOException handler does not
			// catch.
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			Logger.error(TAG, "writeFile", "io", path, e, 2);
		} finally {
			StreamBytes.closeQuietly(out);
		}
	}

	/**
	 * 解压zip到destDir，每解出一个文件回调一次(参数为该File)。流在结束时关闭。
	 *
	 * @return 全部解压成功为true
	 */
	public static boolean unzip(InputStream in, String destDir, ObjectCallback callback) {
		ZipInputStream zip = new ZipInputStream(in);
		try {
			File root = new File(destDir);
			// The trailing separator keeps a sibling folder such as dest2 from passing the prefix
			// check for dest.
			String rootPath = root.getCanonicalPath() + File.separator;
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			boolean any = false;
			while ((entry = zip.getNextEntry()) != null) {
				any = true;
				// For example, an entry "../x.txt" resolves outside the root, so it is skipped and
				// the loop goes on.
				File target = new File(root, entry.getName());
				// 不解压到目标目录之外
				if (!target.getCanonicalPath().startsWith(rootPath)) {
					Logger.warn(TAG, "unzip", "skip entry " + entry.getName());
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// A file entry can come before its folder entry, so parents are made for every
				// file.
				target.getParentFile().mkdirs();
				OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
				try {
					int n;
					// read returns -1 at the end of the current entry, not of the whole archive.
					while ((n = zip.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
				if (callback != null) {
					callback.onResult(target);
				}
			}
			// 不是zip(没有条目)算失败
			return any;
		} catch (IOException e) {
			Logger.error(TAG, "unzip", "io", destDir, e, 2);
			return false;
		} finally {
			// Closing the ZipInputStream also closes the stream the caller passed in.
			StreamBytes.closeQuietly(zip);
		}
	}
}
