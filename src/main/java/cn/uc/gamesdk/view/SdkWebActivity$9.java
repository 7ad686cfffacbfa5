/*
 * Runnable that applies a UI config to activity and then rechecks its bottom bar for the captured
 * url.
 */
package cn.uc.gamesdk.view;

import org.json.JSONObject;

class SdkWebActivity$9 implements Runnable {
	final SdkWebActivity outerActivity;
	final SdkWebActivity activity;
	private final JSONObject uiConfig;
	private final String url;

	SdkWebActivity$9(SdkWebActivity outerActivity, SdkWebActivity activity, JSONObject uiConfig, String url) {
		this.outerActivity = outerActivity;
		this.activity = activity;
		this.uiConfig = uiConfig;
		this.url = url;
	}

	public void run() {
		// A null config leaves the current one in place, but the bottom-bar check still runs.
		if (uiConfig != null) {
			activity.setUIConfig(uiConfig);
		}
		activity.checkBottomBarVisible(url);
	}
}
