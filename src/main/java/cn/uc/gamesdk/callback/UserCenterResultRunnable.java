/*
 * Passes a user-center result to CallbackDispatcher.userCenterListener with an S or A stat. Unlike
 * the pay and init runnables, it leaves the listener set for later results.
 */
package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.logging.Logger;

final class UserCenterResultRunnable implements Runnable {
    final int code;
    final String message;

    UserCenterResultRunnable(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void run() {
        final UCCallbackListener listener = CallbackDispatcher.userCenterListener;
        if (listener != null) {
            if (code == 0) {
                // 打开用户中心统计
                Logger.statNow("userCenter", "S", "");
            } else {
                // 打开用户中心统计
                Logger.statNow("userCenter", "A", "");
            }
            listener.callback(code, message);
        }
    }
}
