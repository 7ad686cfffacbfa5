/*
 * Base for login widget controllers: holds the host activity, which also serves as the context,
 * and lazily looks up the window manager from it. Subclasses implement the four boolean-returning
 * steps of configuring, building, showing and removing their view.
 */
package cn.uc.gamesdk.view.login;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public abstract class BaseWidgetCtrl {
	
	private static final String TAG = "BaseWidgetCtrl";
	
	private Activity activity;
	private WindowManager windowManager;
	
	public BaseWidgetCtrl(Activity activity){
		this.activity = activity;
	}
    
    public  WindowManager getWindowManager(){
    	// Fetched once from the activity and cached; setWindowManager can replace it.
    	if(windowManager == null){
    		windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
    	}
    	return windowManager;
    }
    
    public void setActivity(Activity activity){
    	this.activity = activity;
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }
    
    public Context getContext(){
    	return activity;
    }

    public Activity getActivity(){
    	return activity;
    }


	public abstract boolean initConfig();
	
	public abstract boolean initView();
	
	public abstract boolean showView();
    
    public abstract boolean removeView();

}
