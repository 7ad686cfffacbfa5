/*
 * Builds full-width menu data from the center section of the menu config, calling
 * MenuConfigLoader.readSection on every build.
 */
package cn.uc.gamesdk.control.resupdate;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;

import cn.uc.gamesdk.model.ui.menu.MenuData;
import cn.uc.gamesdk.resupdate.MenuConfigLoader;

/**
 * 底部菜单栏：conf/menu.json 的 center 节，占满宽度。
 */
public class CenterMenuDataFactory {
	public MenuData build(Context context) {
		return new MenuData(LayoutParams.FILL_PARENT, MenuConfigLoader.readSection("center"));
	}
}
