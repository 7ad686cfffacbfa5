/*
 * Runs the resource update check on a background thread, passing the controller's force-init flag.
 */
package cn.uc.gamesdk.resupdate;

/**
 * 后台检查更新方法，看是否有更新会同步
 */
final class BackgroundCheck implements Runnable {

	@Override
	public void run() {
		RexUpdater.syncCheckUpdate(UiRexController.isForceInit());
	}

}
