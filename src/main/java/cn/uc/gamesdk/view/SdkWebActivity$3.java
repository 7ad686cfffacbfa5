/*
 * Handles a top-bar back-page button that has a custom btnAction by sending that action to the
 * page as a JavaScript event.
 */
package cn.uc.gamesdk.view;

import android.view.View;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.util.StringUtils;

class SdkWebActivity$3 implements View.OnClickListener {
	final SdkWebActivity outerActivity;
	final SdkWebActivity activity;
	private final String action;

	SdkWebActivity$3(SdkWebActivity outerActivity, SdkWebActivity activity, String behavior) {
		this.outerActivity = outerActivity;
		this.activity = activity;
		action = behavior;
	}


	public void onClick(View view) {
		// This mirrors the back-game handler but tests backPageButton's action. With backToLogin
		// and exitOnBack it finishes, then still fires the event.
		if (StringUtils.isEqual("backToLogin", outerActivity.backPageButton.getAction()) && GameConfig2.exitOnBack) { 
			// 做一个登录界面的特殊处理
			outerActivity.finish();
		}
		activity.loadUrl("javascript:try{bridge.fireDocumentEvent('bridgeTopBtnClicked', { action : '"
				+ action + "', }); }catch(e){console.log(e);};");
	}
}
