/*
 * Handles payments. createFixedAmountOrder asks the server to create a fixed-amount order from the
 * session and the stored role details, then reports the outcome through applyPayResult.
 * startAlipaySecurityPlugin launches the Alipay plugin and signals failure through the caller's
 * handler. applyPayResult maps server result codes onto CallbackDispatcher codes.
 */
package cn.uc.gamesdk.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.uc.gamesdk.alipay.AlipayPlugin;
import cn.uc.gamesdk.alipay.NetworkChecker;
import cn.uc.gamesdk.callback.AppContext;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.http.SdkHttpWorker;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.http.request.PayRequest;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONObject;

public class PayCtrl {
	
	/**
	 * 固定金额支付方式
	 */
    public static final int PAY_WAY_FIXED_AMOUNT = 0;
    
    /**
     * 固定金额支付方式名称
     */
    public static final String PAY_WAY_NAME_FIXED_AMOUNT = "固定金额支付";
	
    /**
     * 创建固定金额支付订单
     */
    public static SdkResponse createFixedAmountOrder(float amount) {
    	PayRequest request = new PayRequest();
		request.setAmount(amount);
		request.setPayWay(PAY_WAY_FIXED_AMOUNT);
		request.setSessionId(GameConfig2.sid);
		// Without stored payment info, an empty PaymentInfo supplies the grade, role and custom
		// fields.
		PaymentInfo info = GameConfig2.paymentInfo;
		if(info == null) {
			info = new PaymentInfo();
		}
		request.setGrade(info.getGrade());
		request.setRoleId(info.getRoleId());
		request.setRoleName(info.getRoleName());
		request.setCustomInfo(info.getCustomInfo());
		SdkResponse response = SdkHttpWorker.post("pay.page.wap.create", request);
		// The raw response code decides the callback, while orderInfo is built only on success and
		// stays null otherwise.
		int code = response.getCode();
		OrderInfo orderInfo = null;
		if(response.isSuccess()) {
			orderInfo = new OrderInfo();
			orderInfo.setOrderAmount(amount);
			orderInfo.setOrderId(((JSONObject)response.getData()).optString("orderId"));
			orderInfo.setPayWay(PAY_WAY_FIXED_AMOUNT);
			orderInfo.setPayWayName(PAY_WAY_NAME_FIXED_AMOUNT);
		}
		applyPayResult(orderInfo, code);
		return response;
    }
	
	/**
	 * 启动支付宝安全插件
	 */
	public static void startAlipaySecurityPlugin(Context context, String payInfo, Handler handler) {
		NetworkChecker co = new NetworkChecker(context);
		// With no network the handler receives -1 and the plugin is never created. An exception
		// while starting the plugin also sends -1.
		if(!co.isAvailable()) {
			handler.sendEmptyMessage(-1);
			return;
		}
		try {
            AlipayPlugin plugin = new AlipayPlugin();
			if(plugin.pay(payInfo, handler, 1, (Activity)context)) {
				AppContext.showToast("正在打开支付宝安全插件");
				Logger.statEvent("aliCallPlugin", "S", "");
			}
		}catch(Exception e) {
			 AppContext.showToast("支付宝安全插件异常");
			 handler.sendEmptyMessage(-1);
		}
	}
	
	/**
	 * 接收支付结果，将其转换为CallbackDispatcher内部定义的结果，并回调
	 */
	public static void applyPayResult(OrderInfo order, int payResult) {
		// Any code not listed maps to -2. The mapping is -4 to -10, 1 to 0 and 11 to -11; for
		// example, server code 11 reaches the dispatcher as -11.
		int result = -2;
		switch(payResult) {
			case -4:
				result = -10;
				break;
			case 1:
				// On success the order's pay way and its name are copied into pay type and pay
				// type name before the callback.
				order.setPayType(order.getPayWay());
				order.setPayTypeName(order.getPayWayName());
				result = 0;
				break;
			case 11:
				result = -11;
				break;
		}
		CallbackDispatcher.postPayResult(result, order);
	}
}
