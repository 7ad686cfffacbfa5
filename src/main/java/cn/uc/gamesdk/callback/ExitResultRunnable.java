package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.control.NotificationCtrl;

final class ExitResultRunnable implements Runnable {
    final int retCode;
    final String msg;

    ExitResultRunnable(int retCode, String msg) {
        this.retCode = retCode;
        this.msg = msg;
    }

    /**
     * Notifications are disabled only on 0. GameConfig2.loggingIn is cleared for every code after the
     * listener returns.
     */
    public void run() {
        if (retCode == 0) {
            NotificationCtrl.disable();
            GameConfig2.loggingIn = false;
        }
        CallbackDispatcher.exitListener.callback(retCode, msg);

        GameConfig2.loggingIn = false;
    }
}
