/*
 * Handles the SDK initialization result by logging the message, status code and
 * Game1Activity.sdkDebug. It starts initialization again only when the status is -100.
 */
package unnamed;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;

import hupu.wznba.m2.main.uc.Game1Activity;

/**
 * --------------------------------------------------- 初始化回调
 *  收到通知码以后，要继续进行后续操作
 */
public class InitCallback   implements UCCallbackListener {

	final Game1Activity activity ;

	public InitCallback(Game1Activity a){
		this.activity = a ;
	}

	public void onInitResult(int statuscode, String msg) {
		Log.e("UCGameSDK", "UCGameSDK初始化接口返回数据" + " msg:" + msg + ",code:"
				+ statuscode + ",debug:" + Game1Activity.sdkDebug + "\n");
		switch (statuscode) {
			case -100:
				Game1Activity.callInitSdk(activity);
				break;
			default:
				break;
		}
	}

	@Override
	public void callback(int statuscode, Object o) {
		// The payload is cast to String, so a non-String object throws ClassCastException; null
		// passes through unchanged.
		onInitResult(statuscode,(String)o);
	}
}
