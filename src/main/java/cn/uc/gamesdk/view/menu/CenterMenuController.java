package cn.uc.gamesdk.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.uc.gamesdk.control.resupdate.CenterMenuDataFactory;
import cn.uc.gamesdk.model.ui.menu.MenuData;
import cn.uc.gamesdk.view.UiHelper;

import java.util.Collection;
import java.util.HashMap;

/**
 * 中间Menu控制器，负责管理菜单对象的创建和新消息刷新
 */
public class CenterMenuController extends BaseMenuController {

    public CenterMenuController(Context context) {
        // The super constructor has already set menuData and menuView, so the background can be
        // applied right away.
        super(context);
        applyBackground();
    }

    @Override
    protected MenuData createMenuData() {

        return new CenterMenuDataFactory().build(context);
    }

    @Override
    protected String getMenuType() {

        // Same type as the float menu, so both menus read the same MenuCtrl bubble counts.
        return "menu";
    }

    public void applyBackground() {

        // 设置背景
        Drawable background = UiHelper.loadDrawable(menuData
                .backgroundName());
        menuView.setBackgroundImage(background);
    }
    
    @Override
    protected boolean isFloatMode() {
        
        return false;
    }

    /**
     * Gives every item an equal share of the shorter screen side, e.g. 4 items on a 720px side get
     * 180px each.
     */
    @SuppressWarnings("unchecked")
    public void updateColumnWidths() {
        Collection<MenuItemView> values = itemViews.values();
        int columnCount = values.size();
        for (MenuItemView menuItemView : values) {
            menuItemView.setColumnCount(columnCount);
        }
    }

    @Override
    protected HashMap getServiceNameMap() {
        // Keys are service names; values are the statistics event names logged when an item is
        // clicked.
        HashMap services = new HashMap();
        services.put("user_center",
                "A_center_account_b");
        services.put("bbs", "A_center_bbs_b");
        services.put("strategy",
                "A_center_gameexp_b");
        services.put("feedback", "A_help_b");
        return services;
    }

}
