package cn.uc.gamesdk.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import cn.uc.gamesdk.control.resupdate.FloatMenuDataFactory;
import cn.uc.gamesdk.model.ui.menu.MenuData;
import cn.uc.gamesdk.model.ui.menu.MenuItem;
import cn.uc.gamesdk.view.UiHelper;

import java.util.HashMap;

/**
 * 悬浮菜单控制器，负责悬浮菜单数据、菜单项按下效果和图标
 * 
 */
public class FloatMenuController extends BaseMenuController {
    
    public FloatMenuController(Context context) {
        super(context);
    }
    
    @Override
    protected MenuData createMenuData() {
        return new FloatMenuDataFactory().build(context);
    }
    
    @Override
    public void decorateItem(final MenuItemView itemView, final MenuItem mi) {
    	// Shows the item's selected background only while it is pressed. Returning false lets the
    	// click listener still fire.
    	itemView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					itemView.getContentLayout().setBackgroundDrawable(UiHelper.scale(mi.selectedBackground()));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change the background; other
					// actions keep the current one.
					itemView.getContentLayout().setBackgroundDrawable(null);
					break;
				}
				return false;
			}
		});
	}

    @Override
    protected String getMenuType() {
        // Same type as the center menu, so bubble counts are shared between the two menus.
        return "menu";
    }

    @Override
    protected HashMap getServiceNameMap() {
        // The event names differ from the center menu's, so statistics can tell the two menus
        // apart.
        HashMap services = new HashMap();
        services.put("user_center",
                "A_float_account_b");
        services.put("bbs", "A_float_bbs_b");
        services.put("strategy",
                "A_float_gameexp_b");
        services.put("feedback", "A_float_b");
        return services;
    }
    
    @Override
    protected boolean isFloatMode() {
        return true;
    }

    /**
     * Both icons are loaded again on each call, from the names held in menuData.
     */
    public Drawable getFloatNormalIcon() {
        // 设置ICON
        return UiHelper.loadDrawable(menuData
                .floatNormalName());
    }

    public Drawable getFloatPressedIcon() {
        return UiHelper.loadDrawable(menuData
                .floatPressedName());
    }

}
