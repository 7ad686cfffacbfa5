/*
 * Passes a uCharge result to CallbackDispatcher.uChargeListener, records a stat by code, then
 * nulls the listener so it fires once. With no listener, the result is dropped.
 */
package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.logging.Logger;

final class UChargeResultRunnable implements Runnable {
    final int code;
    final String message;

    UChargeResultRunnable(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void run() {
        final UCCallbackListener listener = CallbackDispatcher.uChargeListener;
        if (listener != null) {
            // For this call -701 counts as success, while 0 and every other code record an A stat.
            if (code == -701) {
                // 统计调用成功
                Logger.statNow("uCharge", "S", "");
            } else {
                // 统计调用失败
                Logger.statNow("uCharge", "A", "");
            }
            listener.callback(code, message);
            // 回调仅执行一次
            CallbackDispatcher.uChargeListener = null;
        }
    }
}
