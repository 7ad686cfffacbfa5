/*
 * Routes SDK exit notifications by status code to static Game1Activity actions: re-initialization,
 * login or logout. The callback casts the payload to String and hands it to onExitNotify.
 */
package unnamed;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;

import hupu.wznba.m2.main.uc.Game1Activity;

/**
 * --------------------------------------------------- 退出回调
 * 
 */
public class ExitCallback  implements UCCallbackListener {
	final Game1Activity activity;
	public ExitCallback(Game1Activity a){
		this.activity = a ;
	}


	public void onExitNotify(int statuscode, String msg) {
		Log.e("UCGameSDK", "游戏接收到用户退出通知。" + msg + statuscode);
		// Each code is tested on its own; codes -11 and 0 both lead to login, and codes other than
		// -10, -11, 0 and -2 are only logged.
		if (statuscode == -10) {
			Game1Activity.callInitSdk(activity);
		}
		if (statuscode == -11) {
			Game1Activity.callLoginUcSdk(activity);
		}
		if (statuscode == 0) {
			Game1Activity.callLoginUcSdk(activity);
		}
		if (statuscode == -2) {
			Game1Activity.callLogoutUcSdk(activity);
		}
	}

	@Override
	public void callback(int statuscode, Object o) {
		onExitNotify(statuscode,(String) o);
	}
}
