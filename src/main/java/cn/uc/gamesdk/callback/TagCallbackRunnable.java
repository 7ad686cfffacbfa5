/*
 * Runs a tag-registered listener for callbackByTag and records an S stat under the tag for every
 * retCode, failures included. The listener is fixed when the runnable is posted.
 */
package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.logging.Logger;

final class TagCallbackRunnable implements Runnable {
    final String tag;
    final UCCallbackListener listener;
    final int retCode;
    final String msg;

    TagCallbackRunnable(String tag, UCCallbackListener listener, int retCode, String msg) {
        this.tag = tag;
        this.listener = listener;
        this.retCode = retCode;
        this.msg = msg;
    }

    public void run() {
        // 普通的调用统计
        Logger.statNow(tag, "S", "");
        listener.callback(retCode, msg);
    }
}
