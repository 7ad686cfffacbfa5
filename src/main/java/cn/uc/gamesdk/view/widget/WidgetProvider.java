/*
 * Keeps one shared login widget and one registration-success widget and switches between them.
 * Each getter creates its widget on first call, capturing that call's activity, and returns the
 * same instance afterwards, so later activity arguments are ignored. Creating an account hides the
 * login widget and shows the success widget with the new credentials; closing it brings the login
 * widget back.
 */
package cn.uc.gamesdk.view.widget;

import android.app.Activity;

import cn.uc.gamesdk.view.login.LoginWidget;
import cn.uc.gamesdk.view.login.RegisterSuccessWidgetCtrl;

public class WidgetProvider {
	private static LoginWidget loginWidget = null;
	private static RegisterSuccessWidgetCtrl registerSuccessWidget = null;
	
	public static synchronized LoginWidget getLoginWidget(final Activity activity){
		if(loginWidget == null){
			loginWidget = new LoginWidget(activity,null,new LoginWidget.LoginCallback(){
				@Override
				public void onAccountCreated(String account, String password) {
					getLoginWidget(activity).removeView();
					getRegisterSuccessWidget(activity).showView();
					getRegisterSuccessWidget(activity).setAccount(account);
					getRegisterSuccessWidget(activity).setPassword(password,true);
				}
			});
		}
		return loginWidget;
	}
	
	public static synchronized RegisterSuccessWidgetCtrl getRegisterSuccessWidget(final Activity activity){
		if(registerSuccessWidget == null){
			 registerSuccessWidget = new RegisterSuccessWidgetCtrl(activity,null,new RegisterSuccessWidgetCtrl.CloseListener(){

				@Override
				public void onClose() {
					getRegisterSuccessWidget(activity).removeView();
					getLoginWidget(activity).showView();
				}
			});
		}
		return registerSuccessWidget;
	}
	
}
