package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.logging.Logger;

final class LoginAgainResultRunnable implements Runnable {
    final int code;
    final String message;

    LoginAgainResultRunnable(int code, String message) {
        this.code = code;
        this.message = message;
    }
    
    /**
     * GameConfig2.loggingIn is cleared even when no login listener is set, so running this always ends
     * the logging-in state.
     */
    public void run() {
        final UCCallbackListener listener = CallbackDispatcher.loginListener;

        if (listener != null) {
            // 普通的调用统计
            Logger.statNow("login", "A", "");
            listener.callback(code, message);
        }

        // 重置登录状态
        GameConfig2.loggingIn = false;
    }
}
