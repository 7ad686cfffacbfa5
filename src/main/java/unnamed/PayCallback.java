/*
 * Handles payment results by clearing Game1Activity.orderLocked for every status. On status 0 it
 * logs success and asks the page to refresh through Model.updateKingInfo().
 */
package unnamed;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.info.OrderInfo;

import hupu.wznba.m2.main.uc.Game1Activity;

/**
 * --------------------------------------------------- 支付回调
 * 
 */
public class PayCallback implements UCCallbackListener {
	final  Game1Activity activity ;
	public PayCallback(Game1Activity a){
		this.activity= a ;
	}
	public void onPayResult(int statuscode, OrderInfo orderInfo) {
		// Cleared before the status check so that a non-zero status also resets the flag.
		Game1Activity.orderLocked = false;
		if (statuscode == 0) {
			GameUtil.logError(this, "pay_onSuccess");
			activity.sendJavascript("Model.updateKingInfo()");
		}
	}

	@Override
	public void callback(int statuscode, Object o) {
		onPayResult(statuscode,(OrderInfo) o);
	}
}
