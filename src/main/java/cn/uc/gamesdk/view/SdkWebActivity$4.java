/*
 * Syncs the back-page button and the bridge's back-history flag with the current web history on
 * the UI thread.
 */
package cn.uc.gamesdk.view;

class SdkWebActivity$4 implements Runnable {
	final SdkWebActivity outerActivity;
	final SdkWebActivity activity;
	SdkWebActivity$4(SdkWebActivity outerActivity, SdkWebActivity activity) {
		this.outerActivity = outerActivity;
		this.activity = activity;
	}


	public void run() {
		boolean hasBackHistory = outerActivity.hasBackHistory();
		// The bridge flag follows history alone. The button also needs isActive, so a button
		// marked inactive stays disabled even with history.
		activity.setBackHistoryEnable(hasBackHistory);
		if (hasBackHistory && outerActivity.backPageButton.isActive()) {
			outerActivity.backPageButton.setEnabled(true);
		} else {
			outerActivity.backPageButton.setEnabled(false);
		}
	}
}
