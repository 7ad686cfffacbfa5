/*
 * Reads images from the current Rex UI project through FileLoader and turns them into drawables
 * for the current resources. Both loaders close their stream in finally, and turn an IOException
 * into a logged warning and null.
 */
package cn.uc.gamesdk.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.resupdate.FileLoader;
import cn.uc.gamesdk.util.ScreenUtil;
import cn.uc.gamesdk.util.StreamBytes;
import cn.uc.gamesdk.view.resource.DrawableUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Tips drawing helpers. Paths are relative to the current Rex UI project (e.g.
 * "conf/tipsClose.png"); a file that cannot be read gives null.
 */
public class ViewUtils {
	private static final String TAG = "ViewUtils";

	public static int dp(int dip) {
		return ScreenUtil.dp(dip);
	}

	/**
	 * Same decoding as DrawableUtil.loadDrawableFromAsset: a nine-patch when the image has a chunk,
	 * a plain bitmap otherwise.
	 */
	public static Drawable loadNinePatch(String relPath) {
		InputStream is = null;
		try {
			is = FileLoader.open(relPath);
			Rect padding = new Rect();
			// decodeStream fills padding from the image's nine-patch data, which the
			// NinePatchDrawable below uses as its content padding.
			Bitmap bitmap = BitmapFactory.decodeStream(is, padding, null);
			// An image that cannot be decoded gives null with no warning logged.
			if (bitmap == null) {
				return null;
			}
			Resources res = GameConfig2.context.getResources();
			byte[] chunk = bitmap.getNinePatchChunk();
			if (chunk == null) {
				return new BitmapDrawable(res, bitmap);
			}
			return new NinePatchDrawable(res, bitmap, chunk, padding, null);
		} catch (IOException e) {
			Logger.warn(TAG, "loadNinePatch", "读取图片失败：" + relPath);
			return null;
		} finally {
			// Runs on every path, including the early null return.
			StreamBytes.closeQuietly(is);
		}
	}

	public static BitmapDrawable loadBitmap(String relPath) {
		InputStream is = null;
		try {
			is = FileLoader.open(relPath);
			// This constructor decodes the stream itself and targets the resources' display
			// density.
			return new BitmapDrawable(GameConfig2.context.getResources(), is);
		} catch (IOException e) {
			Logger.warn(TAG, "loadBitmap", "读取图片失败：" + relPath);
			return null;
		} finally {
			StreamBytes.closeQuietly(is);
		}
	}

	public static Drawable stateDrawable(Drawable normal, Drawable pressed) {
		return DrawableUtil.createStateDrawable(normal, pressed);
	}
}
