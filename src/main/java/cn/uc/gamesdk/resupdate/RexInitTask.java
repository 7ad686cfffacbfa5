/*
 * Background init job that casts its argument to Boolean and passes it, in order, to the asset
 * copy with its free-space check and then to registration of the update-frequency listener. Update
 * checks are therefore wired only after the copy attempt.
 */
package cn.uc.gamesdk.resupdate;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.common.UCSingleTask;
import cn.uc.gamesdk.logging.Logger;

/**
 * 资源初始化后台任务
 */
final class RexInitTask extends UCSingleTask {
	@Override
	public void doInBackground(Object arg) {
		Boolean forceInit = (Boolean) arg;
		onInitFinished(forceInit);
	}

	public void onInitFinished(Boolean forceInit) {
		UiRexController.copyAssetsWithCheck(forceInit);
		if (GameConfig2.debug) {
			Logger.debug(UiRexController.TAG, "UCSingleTask", "资源初始化执行完毕");
		}
		UiRexController.registerUpdateListener(forceInit.booleanValue());
	}
}
