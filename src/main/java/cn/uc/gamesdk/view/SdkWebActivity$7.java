/*
 * Acts as the resource download listener while a page waits for an in-progress download, then
 * stops the updating spinner and loads the page.
 */
package cn.uc.gamesdk.view;

import android.os.Bundle;

import cn.uc.gamesdk.callback.Callback;
import cn.uc.gamesdk.resupdate.RexUpdater;
import cn.uc.gamesdk.resupdate.UiRexController;

class SdkWebActivity$7 implements Callback {
	final SdkWebActivity outerActivity;

	final SdkWebActivity activity;
	private final String entryKey;

	private final Bundle bundle;

	SdkWebActivity$7(SdkWebActivity outerActivity, SdkWebActivity activity, String entryKey, Bundle bundle) {
		this.outerActivity = outerActivity;
		this.activity = activity;
		this.entryKey = entryKey;
		this.bundle = bundle;
	}

	// 参数为是否下载成功，成功时同步检查更新，之后加载页面
	public void callback(Object obj) {
		Boolean loadSucNow = (Boolean) obj;
		loadAfterRexWait(loadSucNow);
	}

	/**
	 * On success the update check runs synchronously on the calling thread before the spinner
	 * stops. On failure the page still loads with whatever resources exist.
	 */
	public void loadAfterRexWait(Boolean loadSucNow) {
		if (loadSucNow) {
			RexUpdater.syncCheckUpdate(UiRexController.isForceInit());
		}
		activity.spinnerStop();
		activity.loadUrlByH5EntryKey(entryKey, bundle);
	}
}
