/*
 * Answers the pay page's bridge calls using the amount the game set in GameConfig2.paymentInfo.
 * The page can read that amount back, place a fixed-amount order through PayCtrl, or start a
 * carrier charge through CmccPayCtrl. paymentInfo is read afresh on each call.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.bridge.api.BridgeHandler;
import cn.uc.gamesdk.bridge.api.Card;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.CmccPayCtrl;
import cn.uc.gamesdk.control.PayCtrl;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

/**
 * 支付页面的桥接服务：按游戏在pay()中给的金额下单，结果由PayCtrl等交给游戏的支付侦听器，同时返回页面。
 */
public class PayService extends BridgeHandler {

	private static final String TAG = "PayService";

	private static final String ACTION_GET_AMOUNT = "getAmount";								//游戏给的金额
	private static final String ACTION_CREATE_FIXED_AMOUNT_ORDER = "createFixedAmountOrder";	//固定金额下单
	private static final String ACTION_CMCC_PAY = "cmccPay";									//移动话费充值

	@Override
	public Card execute(String action, JSONObject json, String callbackId) {
		PaymentInfo info = GameConfig2.paymentInfo;
		// With no paymentInfo set, every action works with amount 0.
		float amount = info == null ? 0 : info.getAmount();
		if (ACTION_GET_AMOUNT.equals(action)) {
			return ServiceResultConverter.toWrapSuccessResult(amount);
		}
		if (ACTION_CREATE_FIXED_AMOUNT_ORDER.equals(action)) {
			return ServiceResultConverter.toSuccessResult(PayCtrl.createFixedAmountOrder(amount).toJSONObject());
		}
		if (ACTION_CMCC_PAY.equals(action)) {
			// CmccPayCtrl receives paymentInfo as read here, which may be null, alongside the
			// amount.
			CmccPayCtrl cmcc = new CmccPayCtrl(ctx.getContext(), amount, GameConfig2.paymentInfo, GameConfig2.gameName);
			return ServiceResultConverter.toSuccessResult(cmcc.pay().toJSONObject());
		}
		// Any other action gets an error Card that names this service and the action.
		return ServiceResultConverter.toActionNotFoundResult(TAG, action);
	}
}
