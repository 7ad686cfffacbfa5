/*
 * Applies the captured UI config to the activity, then rechecks bottom-bar visibility for the
 * outer object's url. A null config is passed on as it is.
 */
package cn.uc.gamesdk.view;

import org.json.JSONObject;

class SdkWebActivity$8$1 implements Runnable {
	final SdkWebActivity$8 outer;
	private final JSONObject uiConfig;

	SdkWebActivity$8$1(SdkWebActivity$8 outer, JSONObject uiConfig) {
		this.outer = outer;
		this.uiConfig = uiConfig;
	}

	public void run() {
		outer.activity.setUIConfig(uiConfig);
		outer.activity.checkBottomBarVisible(outer.url);
	}
}
