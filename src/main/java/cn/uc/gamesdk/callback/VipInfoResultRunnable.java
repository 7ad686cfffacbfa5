/*
 * Passes VIP info to CallbackDispatcher.vipInfoListener, recording S for code 0 and A otherwise.
 * It then nulls the listener so each request gets at most one answer.
 */
package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.info.VipInfo;
import cn.uc.gamesdk.logging.Logger;

final class VipInfoResultRunnable implements Runnable {
    final int code;
    final VipInfo vipInfo;

    VipInfoResultRunnable(int code, VipInfo vipInfo) {
        this.code = code;
        this.vipInfo = vipInfo;
    }

    public void run() {
        // The listener is read when this runs, not when the result was posted.
        final UCCallbackListener listener = CallbackDispatcher.vipInfoListener;
        if (listener != null) {
            if (code == 0) {
                // 统计调用成功
                Logger.statNow("getUCVipInfo", "S", "");
            } else {
                // 统计调用失败
                Logger.statNow("getUCVipInfo", "A", "");
            }
            // vipInfo is passed through unchanged whatever the code is.
            listener.callback(code, vipInfo);
            // 回调仅执行一次
            CallbackDispatcher.vipInfoListener = null;
        }
    }
}
