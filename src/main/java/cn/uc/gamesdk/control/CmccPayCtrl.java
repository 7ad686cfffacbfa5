/*
 * Runs a mobile-bill top-up through a Card and returns an SdkResponse. pay first tries a saved
 * KUL, then queries one. Depending on the query result it fails at once, pays synchronously, or
 * starts a worker thread that downloads authorisation, logs in, pays and shows a message. The
 * static last-order time in AccountManager is set when that worker starts and reset to -1 when it
 * ends, and pay reads it to refuse a new background submission within 15 minutes.
 */
package cn.uc.gamesdk.control;

import android.content.Context;

import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.callback.AppContext;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.control.cmcc.Card;
import cn.uc.gamesdk.control.cmcc.KulDownloader;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.CmccPayParams;
import cn.uc.gamesdk.util.DeviceInfo;
import cn.uc.gamesdk.util.JsonUtils;
import cn.uc.gamesdk.util.StringUtils;

import org.json.JSONObject;

/**
 * 移动话费充值控制类
 */
public class CmccPayCtrl {
    private static final String TAG = "CmccPayCtrl";
    private Context context;

    float amount;
    PaymentInfo paymentInfo;
    String gameName;
    
    /**
     * Holds the latest result and is also written by the worker thread; pay returns it as it
     * stands when queryKul gives a value other than 1, 0 or -1.
     */
    SdkResponse response = null;

    public CmccPayCtrl(Context context, float amount,
                       PaymentInfo payInfos, String gameName) {
		this.context = context;
		this.amount = amount;
		this.paymentInfo = payInfos;
		this.gameName = gameName;
		// A null PaymentInfo is replaced by an empty one so card.pay always receives an object.
		if (paymentInfo == null) {
			this.paymentInfo = new PaymentInfo();
		}
	}

	/**
     * 执行话费充值
     * 
     * @return 充值结果
     */

	public SdkResponse pay(){
		Card card = new Card();
		// -1 leads to login and pay with the saved data; any other value falls through to
		// queryKul.
		if (card.loadSavedKul() == -1) {
			if (card.login() == -1) {
				response = card.pay(amount, paymentInfo);
				if (response.isSuccess()) {
					// A successful response goes through LoginCtrl.updateSidFromResult before
					// being returned; a failure is returned unchanged.
					LoginCtrl.updateSidFromResult(response);
					return response;
				} else {
					return response;
				}
			} else {
				response = SdkResponse.createWithCode(-8,
						"充值失败,请稍候再次尝试");
				Logger.error(TAG, "pay", "unknown" , "提示信息：充值失败,请稍候再次尝试。\r\n" + 
						"失败步骤：成功获取已保存KUL信息后,登录步骤。\r\n", null, 3);
				return response;
			}
		}
		int queryState = card.queryKul();
		if (queryState == 1) {
			response = SdkResponse.createWithCode(-8, "充值失败,请稍候再次尝试");
			Logger.error(TAG, "pay", "unknown", "提示信息：充值失败,请稍候再次尝试。\r\n" + 
					"失败步骤：调用查询接口时验证失败或者查询接口网络出现问题。\r\n", null, 3);
			return response;
		}
		// Query result 0 pays in the background: the caller gets an immediate -7 notice, and the
		// real outcome arrives later through AppContext.showMessage and, on success, a pay
		// callback.
		if (queryState == 0) {
			final Card cardRef = card;
			Thread worker = new Thread(new Runnable() {
				public void run() {
					// Stamping the time here makes any pay call in the next 15 minutes return the
					// duplicate-submission error.
					AccountManager.setLastOrderTime(System.currentTimeMillis());
					CmccPayParams payParams = params();
					KulDownloader downloader = new KulDownloader(payParams.getServerUrl(), payParams.getUserId(), payParams.getDeviceId());
					downloader.setParams(params());
					String result = "非常抱歉,您的本次充值失败,请您稍后再次尝试（游戏名称："+gameName+",充值"+String.valueOf(amount)+"元）";
					int downloadState = downloader.download();
					if (downloadState == -1) {
						
						cardRef.setAuthResult(downloader.getResult());
						cardRef.prepare();
						
						// 开始充值流程前先休眠一段时间
						try {
							// An interrupt only ends this wait early, and the payment still
							// continues.
							Thread.sleep(cardRef.getParams().getDelaySeconds() * 1000);
						} catch (InterruptedException e) {
							// 忽略中断，继续充值
						}
						
						String resultTmp;
						if (cardRef.login() == -1) {
							response = cardRef.pay(amount, paymentInfo);
							if (response.isSuccess()) {
								resultTmp = "您的充值请求已提交,正在处理中。请2-3分钟后查看游戏帐户（游戏名称："+gameName+",充值"+StringUtils.formatAmount(amount)+"元）";
								LoginCtrl.updateSidFromResult(response);
								
								OrderInfo order = new OrderInfo();
								order.setOrderAmount(amount);
								order.setPayWay(1021);
								order.setPayWayName("中国移动手机话费充值");
								// The response data must be a JSONObject; a missing orderId gives
								// an empty id, and status 0 with the order is posted to the game.
								JSONObject jsonObj = (JSONObject)response.getData();
								String orderId = JsonUtils.optString(jsonObj, "orderId", "");
								order.setOrderId(orderId);
								CallbackDispatcher.postPayResult(0, order);
							} else {
								Logger.error(TAG, "pay thread", "unknown", "提示信息：充值失败,请稍候再次尝试。\r\n" + 
										"失败步骤：成功获取已保存KUL信息后,登录步骤。\r\n", null, 3);
								resultTmp = "非常抱歉,您的本次充值失败,请您稍后再次尝试（游戏名称："+gameName+",充值"+StringUtils.formatAmount(amount)+"元）";
							}
						} else {
							Logger.error(TAG, "pay thread", "unknown", "提示信息：充值失败,请稍候再次尝试。\r\n" + 
									"出错步骤：下载鉴权出错,出错的具体步骤为："+downloadState+"\r\n", null, 3);
							resultTmp = "非常抱歉,您的本次充值失败,请您稍后再次尝试（游戏名称："+gameName+",充值"+StringUtils.formatAmount(amount)+"元）";
							
						}
						
						// Resetting to -1 lets the next pay call start a worker at once, as for a
						// first payment.
						AccountManager.setLastOrderTime(-1L);
						/** 显示提示信息 */
						AppContext.showMessage(resultTmp);
						
					}else{
						AccountManager.setLastOrderTime(-1L);
						AppContext.showMessage(result);
					}
				}
				private CmccPayParams params() {
					return cardRef.getParams();
				}
			});
			boolean isOrderTimeExpired;
			long lastOrderTime = AccountManager.getLastOrderTime();
			// Example: an order stamped at 1,000,000 ms and a call at 1,600,000 ms are 600,000 ms
			// apart, under 900,000 (15 minutes), so no worker starts and -8 is returned.
			if (lastOrderTime > 0) {
				if ((System.currentTimeMillis() - lastOrderTime) > 900000L) {
					/** 超过15分钟，允许再次提交订单*/
					isOrderTimeExpired = true;
					worker.start();
				} else {
					isOrderTimeExpired = false;
				}
			} else {
				//首次充值
				isOrderTimeExpired = true;
				worker.start();
			}

			//重复提交时
			if(!isOrderTimeExpired){
				
				// 上次充值正在处理中,请不要重复提交。建议您15分钟后再次尝试。 状態碼 （-8）
				response = SdkResponse.createWithCode(-8, 
						"充值提交失败。上次充值正在处理中,请不要重复提交。建议您15分钟后再次尝试。");
				return response;
			}else{
				response = SdkResponse.createSuccessWithCode(-7, "充值过程可能需要1-2分钟,请您稍候。您可以返回游戏,但暂时不要退出游戏,避免充值失败。"
						+ "\n如充值成功,您将收到短信扣费通知。请以短信扣费结果为准。");
				return response;
			}
		}
		// Query result -1 pays synchronously after preparing the card with the device IMEI, when
		// one is available, and 30 for both timeouts.
		if (queryState == -1) {
			CmccPayParams params = card.getParams();
			//设置设备号
			String imeiStr =  DeviceInfo.getImei(context);
			if (imeiStr != null && imeiStr.length() > 0) {
				params.setDeviceId(imeiStr);
			}
			params.setConnectTimeout(30);
			params.setReadTimeout(30);
			card.prepare();
			if(card.login() == -1){
				response = card.pay(amount, paymentInfo);
				return response;
			}else{
				response = SdkResponse.createWithCode(-8, 
						"充值失败,请稍候再次尝试");
				Logger.error(TAG, "pay thread", "unknown", "提示信息：充值失败,请稍候再次尝试。\r\n" + 
						"失败步骤：通过查询接口成功获取KUL信息后,登录步骤。\r\n", null, 3);
				return response;
			}
		}

		return response;
	}
	
}
