/*
 * Runnable that starts the shared resource init task with the force flag, then calls the supplied
 * callback with an empty string.
 */
package cn.uc.gamesdk.resupdate;

import cn.uc.gamesdk.callback.Callback;

final class RexInitCallbackTask implements Runnable {

	final boolean force;
	final Callback callback;

	RexInitCallbackTask(final boolean force, final Callback callback) {
		this.force = force;
		this.callback = callback;
	}

	@Override
	public void run() {
		UiRexController.initTask.execute(force);
		callback.callback("");
	}
}
