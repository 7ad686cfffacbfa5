/*
 * Timeout for the download listener: it waits 60 seconds, then under RexDownloader.LOCK reports
 * false to any listener still set and clears both the listener and the downloading flag.
 */
package cn.uc.gamesdk.resupdate;

import cn.uc.gamesdk.logging.Logger;

final class RexDownloadTimeout implements Runnable {
	@Override
	public void run() {
		try {
			Thread.sleep(60 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (RexDownloader.LOCK) {
			// 60秒后判断下载回调是否被触发
			if (RexDownloader.downloadListener != null) {
				Logger.debug(UiRexController.TAG, "setRexDownloadListener", "下载回调超时");
				RexDownloader.downloadListener.callback(false);
			}
			// 回调后置空
			RexDownloader.downloadListener = null;
			RexDownloader.downloading = false;
		}
	}
}
