/*
 * Background job that looks up the current valid resource project for its storage flag and, when
 * one exists, passes it to RexDownloader with the update frequency in hours. It logs the project
 * number only when that download reports success.
 */
package cn.uc.gamesdk.resupdate;

import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.rex.RexProj;

final class DownloadCheckTask implements Runnable {
	final boolean force;
	final int freqHours;

	DownloadCheckTask(boolean forceDownload, int forceUpdateFreq) {
		this.force = forceDownload;
		this.freqHours = forceUpdateFreq;
	}

	@Override
	public void run() {

		RexProj proj = DaoManager.getRexProjDao().findCurValid(
				force);
		if (proj == null) {
			Logger.warn(UiRexController.TAG, "checkDownload", "当前不存在有效项目资源，资源模块代码逻辑有问题，请开发review排查");
		} else {

			boolean result = RexDownloader.download(force, proj,
					freqHours);

			if (result) {
				{
					Logger.update(
							UiRexController.TAG,
							"checkDownload",
							"检查下载－下载成功, 检查对应的有效资源项目："
									+ (proj != null ? proj
											.getRexProjNbr() : ""));
				}
			}
		}
	}
}
