/*
 * Follows the same steps as TagCallbackRunnable, but carries the listener registered under
 * PlatformCtrl.lastRoute's service name. The stat still uses the original tag.
 */
package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.logging.Logger;

final class TagFallbackCallbackRunnable implements Runnable {
    final String tag;
    final UCCallbackListener listener;
    final int retCode;
    final String msg;

    TagFallbackCallbackRunnable(String tag, UCCallbackListener listener, int retCode, String msg) {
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
