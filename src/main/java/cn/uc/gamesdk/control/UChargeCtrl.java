/*
 * Opens the U-point recharge page. A blocking progress dialog is shown, then a worker thread posts
 * an auto-login request for the game and server to the SDK server, and the returned URL is opened
 * in the SDK web page. Each branch dismisses the dialog on the UI thread. A failed call, a reply
 * that is not a JSON object, or an empty URL ends in a "network busy" toast.
 */
package cn.uc.gamesdk.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.util.StringUtils;

public class UChargeCtrl {
	private static final String TAG = "UChargeCtrl";
	/** U点免充值的页面 */
	private static final String H5_RECHARGE_PAGE = "h5Recharge";
	private static final String AUTO_LOGIN_SERVICE = "paycenter.upoint.autoLogin";

	/**
	 * 进入充值界面
	 */
	public static void enterUPointCharge(final Activity activity, final int serverId) {
		// The dialog is indeterminate and cannot be cancelled, so the user waits until one of the
		// branches below dismisses it.
		final ProgressDialog dialog = ProgressDialog.show(activity, "", "努力连接中...", true);
		dialog.setCancelable(false);
		// The network call runs off the UI thread, and every dialog and toast call is posted back
		// through activity.runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// The request envelope is {service, data:{gameId, serverId, upayPage}}, with the
				// service name and page taken from the constants above.
				JSONObject requestData = new JSONObject();
				try {
					JSONObject data = new JSONObject();
					data.put("gameId", GameConfig2.gameParams.getGameId());
					data.put("serverId", serverId);
					data.put("upayPage", H5_RECHARGE_PAGE);
					requestData.put("data", data);
					requestData.put("service", AUTO_LOGIN_SERVICE);
				} catch (JSONException e) {
					Logger.error(TAG,"enterUPointChargePage","io", "构建U点免充值请求参数错误",e,
							2);
				}
				// 3. POST请求数据
				SdkResponse response = CommonCtrl.callSdkServer(requestData);
				// 4. 接收返回数据
				if (response.isSuccess() && response.getData() instanceof JSONObject) {
					// 5.1 获取请求结果数据
					if (response.getData() instanceof JSONObject) {
						// data对象
						JSONObject jsonData = (JSONObject) response.getData();
						// A reply without a url key gives an empty string, which takes the toast
						// branch.
						String url = jsonData.optString("url", "");
						// 5.1.1 保存充值地址
						if (StringUtils.isNotEmpty(url)) {
							// The returned URL opens in the SDK's web page as the "uCharge" business,
							// and the dialog closes without a toast. An empty URL shows the busy toast instead.
							CommonCtrl.openSdkWebPage("uCharge", url);
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
								}
							});
						} else {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									Toast.makeText(GameConfig2.context, "网络繁忙，请稍后重试",
											Toast.LENGTH_LONG).show();

								}
							});
						}
					}
				} else {
					// 5.2 提示错误信息
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Reached when the call fails or when its data is not a JSON object.
							dialog.dismiss();
							Toast.makeText(GameConfig2.context, "网络繁忙，请稍后重试", Toast.LENGTH_LONG)
									.show();

						}
					});
				}
			}

		}).start();
	}

}
