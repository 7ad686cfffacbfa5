/*
 * Stand-in for the third-party secure-pay plugin (a payment service, not served here): it opens
 * nothing and answers unpaid. pay posts the message "unpaid" with the given what to the handler
 * and returns false (plugin not opened).
 */
package cn.uc.gamesdk.alipay;

import android.app.Activity;
import android.os.Handler;

public class AlipayPlugin {

    public boolean pay(String orderInfo, Handler resultHandler, int what, Activity activity) {
        resultHandler.obtainMessage(what, "unpaid").sendToTarget();
        return false;
    }
}
