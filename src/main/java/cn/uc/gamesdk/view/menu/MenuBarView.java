package cn.uc.gamesdk.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.uc.gamesdk.model.ui.menu.MenuData;
import cn.uc.gamesdk.model.ui.menu.PageRoute;
import cn.uc.gamesdk.view.UiHelper;

/**
 * 菜单视图，负责菜单项的显示和选中效果
 * 
 */
public class MenuBarView extends LinearLayout {

    private static String TAG = "MenuView";

    /**
     * Holds the selected route only; item highlighting is handled by MenuItemView.
     */
    private PageRoute selectedAction;

    public MenuBarView(Context context, final MenuData menuData) {
        // Starts with no selected route.
        this(context, menuData, null);
    }

    /**
     * 创建带选中项的MenuView
     * 
     * @param context
     * @param menuData
     * @param selectedAction
     */
    public MenuBarView(Context context, final MenuData menuData, PageRoute selectedAction) {
        super(context);
        // 设置当前选中不做任何处理
        this.selectedAction = selectedAction;
        // 应用公共参数
        applyMenuData(menuData);
    }

    /**
     * 应用菜单基本参数
     * 
     * @param menuData
     */
    private void applyMenuData(final MenuData menuData) {
        // 菜单项排列
        setOrientation(LinearLayout.HORIZONTAL);
        // 根据菜单数据设置宽度
        setLayoutParams(new LinearLayout.LayoutParams(menuData.widthMode(),
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * 获取当前选中项
     * 
     * @return
     */
    public PageRoute getSelectedAction() {
        return selectedAction;
    }

    /**
     * 设置当前选中项
     * 
     * @param route
     */
    public void setSelectedAction(PageRoute route) {
        this.selectedAction = route;
    }

	public void setBackgroundImage(Drawable backgroud) {
		setBackgroundDrawable(backgroud);
	}

    public void setItemCount(int itemCount) {
        // 每项宽度30dp
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // The layout params are set in the constructor by applyMenuData. Width is the dp value of
        // itemCount*30, e.g. 5 items give dp(150).
        params.width = UiHelper.dp(itemCount * 30);
    }
}
