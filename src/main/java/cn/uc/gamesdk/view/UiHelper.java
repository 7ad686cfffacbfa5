/*
 * Turns image names from menu data into drawables. loadDrawable reads the image through ViewUtils,
 * and scale can then size a bitmap result for the screen density.
 */
package cn.uc.gamesdk.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.util.ScreenUtil;

/**
 * Menu drawing helpers. Images are files of the current Rex UI project.
 */
public class UiHelper {

	public static int dp(int dip) {
		return ScreenUtil.dp(dip);
	}

	/**
	 * Loads an image named in the menu data, e.g. "conf/menu/bg.9.png"; null when it is absent.
	 */
	public static Drawable loadDrawable(String name) {
		// A missing or empty name gives null without opening any file.
		if (name == null || name.length() == 0) {
			return null;
		}
		return ViewUtils.loadNinePatch(name);
	}

	/**
	 * Menu images are drawn for mdpi (160 dpi): a bitmap gets a new drawable scaled to the screen's
	 * density. Other drawables and null are returned as they are.
	 */
	public static Drawable scale(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// Marks the bitmap itself as 160 dpi, so on a 480 dpi screen a 48-pixel image reports
			// 144 pixels. The same Bitmap object stays inside the drawable that was passed in.
			bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			return new BitmapDrawable(GameConfig2.context.getResources(), bitmap);
		}
		return drawable;
	}
}
