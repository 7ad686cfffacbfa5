/*
 * Builds fresh layout params on every call: a wrap-content application window with a translucent
 * pixel format and no flags, which pans instead of resizing when the soft keyboard opens.
 */
package cn.uc.gamesdk.view.widget.config;

import android.graphics.PixelFormat;
import android.view.WindowManager;

/**
 * Window parameters of the login widgets, which are added to the activity's window manager as
 * floating dialog windows.
 */
public class WindowParamsFactory {

	public static WindowManager.LayoutParams create() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT);
		// focusable, so the inputs get the keyboard
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
		return params;
	}
}
