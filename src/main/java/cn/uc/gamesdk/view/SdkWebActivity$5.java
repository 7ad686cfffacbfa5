/*
 * Resumes page loading after the asynchronous resource init or update check finishes.
 */
package cn.uc.gamesdk.view;

import android.os.Bundle;

import cn.uc.gamesdk.callback.Callback;

class SdkWebActivity$5 implements Callback {
	final SdkWebActivity outerActivity;

	final SdkWebActivity activity;
	private final String entryKey;

	private final Bundle bundle;

	SdkWebActivity$5(SdkWebActivity outerActivity, SdkWebActivity activity, String entryKey, Bundle bundle) {
		this.outerActivity = outerActivity;
		this.activity = activity;
		this.entryKey = entryKey;
		this.bundle = bundle;
	}

	/**
	 * The result string is ignored. Loading always proceeds with the entry key and bundle captured
	 * at construction.
	 */
	public void loadAfterUpdate(String rezInfo) {
		activity.loadUrlByH5EntryKey(entryKey, bundle);
	}

	public void callback(Object result) {
		// The result must be a String, or the cast throws before any load.
		loadAfterUpdate((String) result);
	}


}
