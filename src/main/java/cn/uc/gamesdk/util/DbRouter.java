/*
 * Decides once, in init(), whether databases use the shared SD-card location. That needs both a
 * writable mounted card and the write-external-storage permission. useSharedDatabase() only
 * reports the stored choice and stays false until init() runs. copyAssets copies an asset file or
 * folder tree to disk, calling back once per copied file.
 */
package cn.uc.gamesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;

import cn.uc.gamesdk.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 存储位置选择：SD卡可写且有写外部存储的权限时，数据库使用SD卡上的共享位置(供各游戏共用)。
 */
public class DbRouter {

	private static final String TAG = "DbRouter";

	private static boolean sharedDatabase = false;

	/**
	 * 初始化时确定是否使用共享位置
	 */
	public static void init(Context context) {
		sharedDatabase = isSdCardAvailable()
				&& hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Logger.debug(TAG, "init", "useSharedDatabase=" + sharedDatabase);
	}

	public static boolean useSharedDatabase() {
		return sharedDatabase;
	}

	public static boolean isSdCardAvailable() {
		File sdDir = Environment.getExternalStorageDirectory();
		// A mounted card is not enough: its directory must also be writable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& sdDir != null && sdDir.canWrite();
	}

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 把assets中的文件或目录(递归)复制到toPath，每复制一个文件回调一次(参数为目标File)
	 *
	 * @return 全部复制成功为true
	 */
	public static boolean copyAssets(AssetManager assets, String fromPath, String toPath, ItemCallback callback) {
		try {
			copy(assets, fromPath, new File(toPath), callback);
			return true;
		} catch (IOException e) {
			Logger.error(TAG, "copyAssets", "io", fromPath + " -> " + toPath, e, 2);
			return false;
		}
	}

	private static void copy(AssetManager assets, String fromPath, File to, ItemCallback callback) throws IOException {
		// AssetManager lists no children for a plain file, so a null or empty list takes the file
		// branch; an empty asset folder takes it too.
		String[] children = assets.list(fromPath);
		if (children != null && children.length > 0) {
			to.mkdirs();
			for (int i = 0; i < children.length; i++) {
				copy(assets, fromPath + "/" + children[i], new File(to, children[i]), callback);
			}
			return;
		}
		// Makes the parent folders for a single-file copy, where no recursive call has made them.
		File dir = to.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = assets.open(fromPath);
		OutputStream out = null;
		try {
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Both streams close even if a write throws. The IOException still reaches copyAssets,
			// which logs it and returns false, leaving any files already copied in place.
			StreamBytes.closeQuietly(in);
			StreamBytes.closeQuietly(out);
		}
		if (callback != null) {
			callback.onItem(to);
		}
	}
}
