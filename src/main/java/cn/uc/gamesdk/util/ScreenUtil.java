/*
 * Reads display metrics from AppContext on every call. Design sizes are scaled by the smaller of
 * the long-side and short-side ratios, so a scaled layout fits the screen both ways.
 */
package cn.uc.gamesdk.util;

import android.util.DisplayMetrics;

import cn.uc.gamesdk.callback.AppContext;

/**
 * 屏幕尺寸与分辨率适配。设计尺寸为 800x480，按屏幕长边/短边与之的比例取较小者缩放。
 */
public class ScreenUtil {

	private static final float DESIGN_LONG_SIDE = 800f;

	private static final float DESIGN_SHORT_SIDE = 480f;

	private static DisplayMetrics getMetrics() {
		return AppContext.getContext().getResources().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return getMetrics().heightPixels;
	}

	public static boolean isLandscape() {
		DisplayMetrics dm = getMetrics();
		return dm.widthPixels > dm.heightPixels;
	}

	/**
	 * dip转为像素
	 */
	public static int dp(int dip) {
		return Math.round(dip * getMetrics().density);
	}

	/**
	 * 屏幕相对设计尺寸的缩放比例
	 */
	public static float getScaleFactor() {
		DisplayMetrics dm = getMetrics();
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		// For example, 1280x720 gives min(1.6, 1.5) = 1.5, so scale(100) returns 150.
		return Math.min(longSide / DESIGN_LONG_SIDE, shortSide / DESIGN_SHORT_SIDE);
	}

	/**
	 * 设计尺寸转为屏幕像素
	 */
	public static int scale(int size) {
		return Math.round(size * getScaleFactor());
	}

	/**
	 * 按比例缩放的字号
	 */
	public static int scale(int fontSize, float scaleFactor) {
		// Takes a ready factor, so a caller can get getScaleFactor() once and reuse it.
		return Math.round(fontSize * scaleFactor);
	}

	/**
	 * 设计尺寸size转为屏幕像素，最大不超过同样缩放后的参考长度reference
	 */
	public static int selectSize(int reference, int size) {
		// Both sides use the same factor, so this equals scaling the smaller of size and
		// reference.
		return Math.min(scale(size), scale(reference));
	}
}
