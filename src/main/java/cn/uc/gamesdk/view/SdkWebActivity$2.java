/*
 * Handles the standard back-page button click by stepping back in web history.
 */
package cn.uc.gamesdk.view;

import android.view.View;

import cn.uc.gamesdk.logging.Logger;

class SdkWebActivity$2 implements View.OnClickListener {
	final SdkWebActivity activity;

	SdkWebActivity$2(SdkWebActivity activity) {
		this.activity = activity;
	}
	
	// back page
	public void onClick(View view) {
		Logger.pageClose();
		// The override closes the activity when there is no history and exitOnBack is set.
		activity.backHistory();
	}
}
