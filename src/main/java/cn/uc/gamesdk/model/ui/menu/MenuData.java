/*
 * Parses one menu section into final fields: three image names, a list of MenuItem, a list of URL
 * patterns, and the widthMode passed in. Missing keys are tolerated, since a null conf becomes an
 * empty object and an absent array leaves its list empty.
 */
package cn.uc.gamesdk.model.ui.menu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个菜单的数据，由Rex项目conf/menu.json的一节构造：
 * {background, floatNormal, floatPressed, urlPatterns:[...], items:[...]}。
 */
public class MenuData {
	private final int widthMode;
	private final String backgroundName;
	private final String floatNormalName;
	private final String floatPressedName;
	private final List<MenuItem> items = new ArrayList<MenuItem>();
	private final List<String> urlPatterns = new ArrayList<String>();

	public MenuData(int widthMode, JSONObject conf) {
		this.widthMode = widthMode;
		if (conf == null) {
			conf = new JSONObject();
		}
		// optString with a null default keeps absent image names null instead of turning them into
		// empty strings.
		backgroundName = conf.optString("background", null);
		floatNormalName = conf.optString("floatNormal", null);
		floatPressedName = conf.optString("floatPressed", null);
		JSONArray array = conf.optJSONArray("items");
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(new MenuItem(array.optJSONObject(i)));
		}
		array = conf.optJSONArray("urlPatterns");
		for (int i = 0; array != null && i < array.length(); i++) {
			// optString turns a non-string entry into its string form and a missing one into an
			// empty string.
			urlPatterns.add(array.optString(i));
		}
	}

	public int widthMode() {
		return widthMode;
	}

	public List<MenuItem> items() {
		return items;
	}

	public String backgroundName() {
		return backgroundName;
	}

	public String floatNormalName() {
		return floatNormalName;
	}

	public String floatPressedName() {
		return floatPressedName;
	}

	/** 显示底部菜单栏的页面模式，为空时不显示 */
	public List<String> getUrlPatterns() {
		return urlPatterns;
	}
}
