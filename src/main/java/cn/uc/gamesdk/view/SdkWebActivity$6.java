/*
 * Resumes page loading once the running resource update calls back after unzipping.
 */
package cn.uc.gamesdk.view;

import android.os.Bundle;

import cn.uc.gamesdk.callback.Callback;

class SdkWebActivity$6 implements Callback {
	final SdkWebActivity outerActivity;

	final SdkWebActivity activity;
	private final String entryKey;

	private final Bundle bundle;

	SdkWebActivity$6(SdkWebActivity outerActivity, SdkWebActivity activity, String entryKey, Bundle bundle) {
		this.outerActivity = outerActivity;
		this.activity = activity;
		this.entryKey = entryKey;
		this.bundle = bundle;
	}

	/**
	 * The readiness flag is ignored, so the page loads whether or not unzipping succeeded.
	 */
	public void loadAfterUnzip(Boolean readiedRez) {
		activity.loadUrlByH5EntryKey(this.entryKey, bundle);
	}

	public void callback(Object result) {
		// The result must be a Boolean, or the cast throws before any load.
		loadAfterUnzip((Boolean) result);
		
	}
}
