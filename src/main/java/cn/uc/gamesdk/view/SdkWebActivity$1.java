/*
 * Queues a menu-driven task on the activity whenever its menu reports a change.
 */
package cn.uc.gamesdk.view;

import cn.uc.gamesdk.view.menu.MenuListener;

class SdkWebActivity$1 implements MenuListener {
	final SdkWebActivity activity;

	SdkWebActivity$1(SdkWebActivity activity) {
		this.activity = activity;
	}

	public void onMenuChanged() {
		// The task waits in pendingTasks and runs on the next onPageStarted or onPageFinished.
		activity.pendingTasks.add(new SdkWebActivity$1$1(this));
	}
}
