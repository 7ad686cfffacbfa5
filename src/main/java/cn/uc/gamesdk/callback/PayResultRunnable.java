/*
 * Passes a pay result with its OrderInfo to CallbackDispatcher.payListener. It records an S stat
 * for 0 and an A stat for any other code. With no listener set, the result is dropped.
 */
package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.logging.Logger;

final class PayResultRunnable implements Runnable {
    final int code;
    final OrderInfo orderInfo;

    PayResultRunnable(int code, OrderInfo orderInfo) {
        this.code = code;
        this.orderInfo = orderInfo;
    }

    public void run() {
        final UCCallbackListener listener = CallbackDispatcher.payListener;
        if (listener != null) {
            if (code == 0) {
                // 支付成功统计
                Logger.statNow("pay", "S", "");
            } else {
                // 支付失败统计
                Logger.statNow("pay", "A", "");
            }
            // The listener is cleared only after callback returns, so each pay request needs
            // setPayListener again.
            listener.callback(code, orderInfo);
            // 支付回调仅执行一次
            CallbackDispatcher.payListener = null;
        }
    }
}
