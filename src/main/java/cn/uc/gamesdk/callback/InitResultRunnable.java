/*
 * Delivers an init result from the handler queue to CallbackDispatcher.initListener and then nulls
 * it, so one listener hears one init result. If the listener is null when this runs, the result is
 * dropped without a stat.
 */
package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.logging.Logger;

final class InitResultRunnable implements Runnable {
    final int code;
    final String message;

    InitResultRunnable(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void run() {
        final UCCallbackListener listener = CallbackDispatcher.initListener;
        if (listener != null) {
            if (code == 0) {
                // 初始化成功统计
                Logger.statNow("init", "S", "");
            } else {
                // 初始化失败统计
                Logger.statNow("init", "A", "");
            }
            // A listener registered during this callback is cleared by the next step.
            listener.callback(code, message);
            // 初始化回调仅执行一次
            CallbackDispatcher.initListener = null;
        }
    }
}
