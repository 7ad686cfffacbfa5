/*
 * Update-frequency hook set on SdkResponse. When a frequency in hours arrives, it calls
 * checkAndDownload only if no download is running and findUpdateNeeded finds no project; otherwise
 * it just logs.
 */
package cn.uc.gamesdk.resupdate;

import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.net.UpdateFreqCallback;

final class UpdateFreqListener implements UpdateFreqCallback {
	final boolean force;

	UpdateFreqListener(boolean forceInit) {
		this.force = forceInit;
	}

	@Override
	public void handle(int forceUpdateFreq) {
		// 没有正在下载中则进行下面的下载检查
		if (!RexDownloader.downloading && !UiRexController.hasPendingUpdate(force)) {
			UiRexController.checkAndDownload(forceUpdateFreq, force);
		} else {
			Logger.update(UiRexController.TAG, "handle",
					"更新频率监听－资源已在下载或者已有更新，对此更新频率不做任何操作");
		}
	}
}
