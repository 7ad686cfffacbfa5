package cn.uc.gamesdk.view.widget;

import android.app.Activity;

import cn.uc.gamesdk.view.login.LoginWidget;
import cn.uc.gamesdk.view.login.RegisterSuccessWidgetCtrl;

/**
 * Holds one shared widget of each kind for the whole process.
 */
public class WidgetProvider {
	private static LoginWidget firstWidget = null;
	private static RegisterSuccessWidgetCtrl secondWidget = null;
	
	/**
	 * The first activity passed in is the one kept. Later calls return that widget even if they
	 * pass a different activity.
	 */
	public static synchronized LoginWidget getFirstWidget(final Activity activity){
		if(firstWidget == null){
			// The other widget is looked up only inside the callbacks, so it is not built until an
			// event needs it.
			firstWidget = new LoginWidget(activity,null,new LoginWidget.LoginCallback(){
				@Override
				public void onAccountCreated(String account, String password) {
					getFirstWidget(activity).removeView();
					getSecondWidget(activity).showView();
					getSecondWidget(activity).setAccount(account);
					getSecondWidget(activity).setUsername(password,true);
				}
			});
		}
		return firstWidget;
	}
	
	public static synchronized RegisterSuccessWidgetCtrl getSecondWidget(final Activity activity){
		if(secondWidget == null){
			 secondWidget = new RegisterSuccessWidgetCtrl(activity,null,new RegisterSuccessWidgetCtrl.CloseListener(){

				@Override
				public void onClose() {
					getSecondWidget(activity).removeView();
					getFirstWidget(activity).showView();
				}
			});
		}
		return secondWidget;
	}
	
}
