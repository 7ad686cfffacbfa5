/*
 * Reads the bubble section of the menu config into a MenuConfig holding its links and refresh
 * interval. readSection reads and parses the whole file through FileLoader.readJson on every call,
 * so each section lookup is one file read.
 */
package cn.uc.gamesdk.resupdate;

import cn.uc.gamesdk.model.data.entity.MenuConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读Rex项目的菜单配置 conf/menu.json：
 * {"center":底部菜单栏,"float":悬浮菜单,"bubble":{"links":[取未读数的链接],"interval":刷新分钟}}。
 */
public class MenuConfigLoader {
	public static final String MENU_CONFIG = "conf/menu.json";

	/** 未读数配置，没有时为null */
	public MenuConfig load() {
		JSONObject bubble = readSection("bubble");
		if (bubble == null) {
			return null;
		}
		List<String> links = new ArrayList<String>();
		JSONArray array = bubble.optJSONArray("links");
		// A missing or non-array links value leaves the list empty instead of failing.
		for (int i = 0; array != null && i < array.length(); i++) {
			links.add(array.optString(i));
		}
		// A missing or non-numeric interval becomes 0.
		return new MenuConfig(links, bubble.optInt("interval", 0));
	}

	public static JSONObject readSection(String name) {
		JSONObject conf = FileLoader.readJson(MENU_CONFIG);
		return conf == null ? null : conf.optJSONObject(name);
	}
}
