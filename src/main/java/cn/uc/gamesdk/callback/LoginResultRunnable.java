/*
 * Hands a 0 or -600 login result to CallbackDispatcher.loginListener, which stays set afterward.
 * Follow-up work runs after the callback: notification setup and an optional welcome prompt, and
 * for -600 the reset of GameConfig2.loggingIn. Code 0 does not reset loggingIn here. With no login
 * listener, nothing runs at all.
 */
package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.control.NotificationCtrl;
import cn.uc.gamesdk.control.PromptCtrl;
import cn.uc.gamesdk.logging.Logger;

final class LoginResultRunnable implements Runnable {
    final int code;
    final String message;

    LoginResultRunnable(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void run() {
        final UCCallbackListener listener = CallbackDispatcher.loginListener;

        if (listener != null) {
            // The S stat, notifications and the welcome prompt follow only code 0.
            if (code == 0) {
                // 登陆成功统计
                Logger.statNow("login", "S", "");
            }

                listener.callback(code, message);

            if (code == 0) {
                NotificationCtrl.enable();
                NotificationCtrl.scheduleFetch();

                if (GameConfig2.welcomeEnabled) {
                    // A loginRecord code of 0 selects the welcome carrying the record's name. Any
                    // other code selects the game welcome.
                    if (GameConfig2.loginRecord.getCode() == 0)
                        PromptCtrl.startWelcomeMsgForUC(GameConfig2.loginRecord.getName());
                    else
                        PromptCtrl.startWelcomeMsgForGame();
                }
            }

            // 重置登录状态
            if (code == -600) {
                GameConfig2.loggingIn = false;
            }
        }
    }
}
