/*
 * Delivers an activate-guest result from the handler queue. A true result records a success stat,
 * turns notifications on and schedules a fetch. A false result records a C stat with msg. In both
 * cases retCode and msg then go to CallbackDispatcher.activateGuestListener when one is set.
 */
package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.control.NotificationCtrl;
import cn.uc.gamesdk.logging.Logger;

final class ActivateGuestRunnable implements Runnable {
    final boolean result;
    final String msg;
    final int retCode;

    ActivateGuestRunnable(boolean result, String msg, int retCode) {
        this.result = result;
        this.msg = msg;
        this.retCode = retCode;
    }

    public void run() {
        // 激活游客的回调，用于统计
        if (result) {
            // 统计调用成功
            Logger.statNow("activateGuest", "S", "");
            NotificationCtrl.enable();
            NotificationCtrl.scheduleFetch();
        } else {
            Logger.statNow("activateGuest","C", msg);
        }
        // The listener is read when the runnable runs and is left set afterward, so it receives
        // every later activate-guest result too.
        if (CallbackDispatcher.activateGuestListener != null ) {
            CallbackDispatcher.activateGuestListener.callback(retCode, msg);
        }
    }
}
