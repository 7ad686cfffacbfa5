/*
 * Runs the two network calls of the post-registration login flow, each on its own new thread after
 * a connectivity check, and reports to RequestCallback on that thread. No network gives onFailure
 * with code -3; otherwise a null or unsuccessful response goes to onFailure and a successful one
 * to onSuccess.
 */
package cn.uc.gamesdk.view.login;

import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.LoginCtrl;
import cn.uc.gamesdk.control.MenuCtrl;
import cn.uc.gamesdk.state.AccountInfoRequest;
import cn.uc.gamesdk.state.StateHolder;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.util.DeviceInfo;

public class WidgetRequest {
	public static final String TAG = "WidgetRequestCtrl";

	/**
	 * Sets GameConfig2.accountQuerying before the thread starts; nothing here clears it.
	 */
	public static void queryAccountInfo(final String password, final RequestCallback callback) {

		final AccountInfoRequest request = new AccountInfoRequest();
		// the quick register sends only the generated password; the UC id becomes the account
		request.setPassword(password);

		GameConfig2.accountQuerying = true;
		Thread queryThread = new Thread(new Runnable() {

			public void run() {
				if (DeviceInfo.isNetworkAvailable(GameConfig2.context)) {
					SdkResponse response = LoginCtrl.registerUcid(request);
					if (response != null && response.isSuccess()) {
						callback.onSuccess(response);
					} else {
						callback.onFailure(response);
					}
				} else {
					callback.onFailure(SdkResponse.createWithCode(-3, "没有网络！"));
				}
			}
		});
		queryThread.start();
	}

	/**
	 * Packs account, password and autoLogin into a StateHolder for LoginCtrl.login and sets
	 * GameConfig2.loggingIn before the thread starts. RegisterSuccessWidgetCtrl clears that flag
	 * only on its finishing path. MenuCtrl.start runs after every request that reached the
	 * network, whatever the result.
	 */
	public static void login(String account, final String password, boolean autoLogin, final RequestCallback callback) {
		final StateHolder state = new StateHolder();
		state.setName(account);
		state.setCode(0);
		state.setUrl(password);
		state.setEnabled(true);
		state.setVisible(autoLogin);
		GameConfig2.loggingIn = true;

		AccountManager.setAutoLogin(autoLogin);

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (DeviceInfo.isNetworkAvailable(GameConfig2.context)) {
					SdkResponse response = LoginCtrl.login(state);
					MenuCtrl.start("menu", true);
					if (response != null && response.isSuccess()) {
						callback.onSuccess(response);
					} else {
						callback.onFailure(response);
					}
				} else {
					callback.onFailure(SdkResponse.createWithCode(-3, "没有网络！"));
				}
			}
		}).start();
	}

}
