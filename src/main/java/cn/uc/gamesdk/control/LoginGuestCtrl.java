package cn.uc.gamesdk.control;

import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.resupdate.UiRexController;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.util.StringUtils;

public class LoginGuestCtrl {

	private static final String TAG = "LoginGuestCtrl";
	
	private static Thread thread = null;
	/**
	 * Set before the worker thread starts and cleared in its finally, so an exception never leaves
	 * it stuck.
	 */
	static boolean guestLoginRunning = false;

	/**
	 * 游客登录检测控制
	 */
	public static void loginGuest() {
		if (guestLoginRunning) {
			return;
		}
		guestLoginRunning = true;
		
	    thread = new Thread (new Runnable() {
			@Override
			public void run() {

				try{
				boolean loginSucceeded = false;
				// 为true时清除保存的游客帐号
				boolean clearGuestId = true;

				String guestId = AccountManager.getGuestId();
				
				if (UiRexController.resourceReady) {
					UiRexController.registerUpdateListener(false);
				}

				if (StringUtils.isNotEmpty(guestId)) {

					String guestPassword = LoginCtrl.getSavedPassword(guestId, 0);
					if (StringUtils.isNotEmpty(guestPassword)) {
						SdkResponse response = LoginCtrl.loginByAccount(guestId, guestPassword);
						loginSucceeded = response.isSuccess();
						// The saved guest id is dropped only when there is no saved password or the
						// login fails with code 101. Other failures keep it for the next try.
						if (loginSucceeded || response.getCode() != 101) {
							clearGuestId = false;
						}
					}

					// -801 means auto login succeeded and guest mode ends. Every other path
					// reports -800 and stays in guest mode.
					if (loginSucceeded) {
						GameConfig2.guestMode = false;
						AccountManager.setGuestId(guestId);
						CallbackDispatcher.callbackGuestLogin(-801, "状态:自动登录成功");
					} else {
						GameConfig2.guestMode = true;
						if (clearGuestId) {
							AccountManager.setGuestId("");
						}
						
						CallbackDispatcher.callbackGuestLogin(-800, "状态:游客状态");
					}
				} else {
					GameConfig2.guestMode = true;
					CallbackDispatcher.callbackGuestLogin(-800, "状态:游客状态");
				}
				} catch (Exception e) {
					Logger.warnWithException(TAG, "loginGuest", "线程调用loginGuest报错", e);
				} finally {
					guestLoginRunning = false;
				}
			}
		});
	    thread.start();
	}
}
