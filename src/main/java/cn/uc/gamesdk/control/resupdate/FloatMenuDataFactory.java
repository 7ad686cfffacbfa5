/*
 * Builds content-width menu data from the float section of the menu config, calling
 * MenuConfigLoader.readSection on every build.
 */
package cn.uc.gamesdk.control.resupdate;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;

import cn.uc.gamesdk.model.ui.menu.MenuData;
import cn.uc.gamesdk.resupdate.MenuConfigLoader;

/**
 * 悬浮按钮菜单：conf/menu.json 的 float 节，按内容宽度。
 */
public class FloatMenuDataFactory {
	public MenuData build(Context context) {
		return new MenuData(LayoutParams.WRAP_CONTENT, MenuConfigLoader.readSection("float"));
	}
}
