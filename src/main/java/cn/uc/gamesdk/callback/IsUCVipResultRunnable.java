/*
 * Passes the isUCVip answer, as a Boolean object unchanged, to CallbackDispatcher.isUCVipListener.
 * It records a stat by code and then nulls the listener. With no listener, nothing is recorded or
 * delivered.
 */
package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.logging.Logger;

final class IsUCVipResultRunnable implements Runnable {
    final int code;
    final Boolean isVip;

    IsUCVipResultRunnable(int code, Boolean isVip) {
        this.code = code;
        this.isVip = isVip;
    }

    public void run() {
        final UCCallbackListener listener = CallbackDispatcher.isUCVipListener;
        if (listener != null) {
            if (code == 0) {
                // 统计调用成功
                Logger.statNow("isUCVip", "S", "");
            } else {
                // 统计调用失败
                Logger.statNow("isUCVip", "A", "");
            }
            // The listener is nulled after this call even if the call sets a new one.
            listener.callback(code, isVip);
            // 回调仅执行一次
            CallbackDispatcher.isUCVipListener = null;
        }
    }
}
