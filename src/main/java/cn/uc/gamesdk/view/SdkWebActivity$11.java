/*
 * Handles a click on the back-to-game button, closing the activity unless Item reports busy.
 */
package cn.uc.gamesdk.view;

import android.view.View;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.logging.Logger;

class SdkWebActivity$11 implements View.OnClickListener {
	final SdkWebActivity activity;

	SdkWebActivity$11(SdkWebActivity activity) {
		this.activity = activity;
	}
	
	// back game api
	public void onClick(View view) {
		Logger.pageClose();
		// While Item reports busy the click only logs and the activity stays open.
		if (!Item.isBusy()) {
			GameConfig2.backToGameActive = false;
			activity.finish();
		}
	}
}
