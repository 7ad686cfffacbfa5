/*
 * Parses a page's UI config on a background thread and hands it to the UI thread only when one
 * exists.
 */
package cn.uc.gamesdk.view;

import cn.uc.gamesdk.control.resupdate.UiConfigParser;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONObject;

class SdkWebActivity$8 implements Runnable {
	final SdkWebActivity outerActivity;
	final String url;
	final SdkWebActivity activity;

	SdkWebActivity$8(SdkWebActivity outerActivity, String url, SdkWebActivity activity) {
		this.outerActivity = outerActivity;
		this.url = url;
		this.activity = activity;
	}
	public void run() {
		// Parsing happens off the UI thread because this runnable is started through ThreadHelper
		// for non-forced checks.
		final JSONObject uiConfig = UiConfigParser.parseUiConfig(url);
		Logger.debug("SdkWebActivity", "checkAndSetUIConfig", "url = " + url + 
				",uiConfig = " + (uiConfig != null ? uiConfig.toString() : ""));
		// A null config means nothing is posted, so the current top bar settings stay as they are.
		if (uiConfig != null) {
			activity.runOnUiThread(new SdkWebActivity$8$1(this, uiConfig));
		}
	}
}
