/*
 * Widens the back-page button's tap target once the top bar layout has been posted to the UI
 * thread.
 */
package cn.uc.gamesdk.view;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.util.ScreenUtil;

class SdkWebActivity$10 implements Runnable {
	final SdkWebActivity activity;
	
	private final RelativeLayout layout;

	SdkWebActivity$10(SdkWebActivity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	public void run() {
		// The area is the bar's top-left 100 by 44 dp region, in the layout's own coordinates, so
		// touches there go to backPageButton.
		Rect touchArea = new Rect(0, 0, ScreenUtil.dp(100), ScreenUtil.dp(44));
		layout.setTouchDelegate(new TouchDelegate(touchArea, activity.backPageButton));
	}
}
