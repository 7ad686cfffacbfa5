/*
 * Builds one menu item from its JSON: a PageRoute from service, hash and params, the label, a
 * bubble key, two paddings, two drawables loaded through UiHelper, two colours and a text size.
 * The no-arg constructor leaves the route, label and drawables null, with white text at size 12.
 */
package cn.uc.gamesdk.model.ui.menu;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import cn.uc.gamesdk.view.UiHelper;

import org.json.JSONObject;

/**
 * 菜单项数据，由Rex项目conf/menu.json中items的一项构造：
 * {service, hash, params, label, icon, selectedBackground, bubble, paddingLeft, paddingRight,
 * textColor, selectedTextColor, textSize}，图片为项目内的相对路径。
 */
public class MenuItem {
	private PageRoute route;
	private String label;
	private BubbleInfo bubbleInfo;
	private int paddingLeft;
	private int paddingRight;
	private Drawable normalIcon;
	private Drawable selectedBackground;
	private int normalTextColor = Color.WHITE;
	private int selectedTextColor = Color.WHITE;
	private float textSize = 12;

	public MenuItem() {
	}

	public MenuItem(JSONObject conf) {
		// optString without a default gives empty strings for missing keys, so this constructor
		// never builds a route with null parts.
		route = new PageRoute(conf.optString("service"), conf.optString("hash"), conf.optString("params"));
		label = conf.optString("label");
		bubbleInfo = new BubbleInfo(conf.optString("bubble"));
		paddingLeft = conf.optInt("paddingLeft", 0);
		paddingRight = conf.optInt("paddingRight", 0);
		normalIcon = UiHelper.loadDrawable(conf.optString("icon", null));
		selectedBackground = UiHelper.loadDrawable(conf.optString("selectedBackground", null));
		// Color.parseColor throws IllegalArgumentException on a malformed colour string, so a bad
		// textColor aborts building the whole item; a missing key falls back to white, the same as
		// the field's default.
		normalTextColor = Color.parseColor(conf.optString("textColor", "#FFFFFF"));
		selectedTextColor = Color.parseColor(conf.optString("selectedTextColor", "#FFFFFF"));
		textSize = (float) conf.optDouble("textSize", 12);
	}

	public PageRoute route() {
		return route;
	}

	public String label() {
		return label;
	}

	public BubbleInfo bubbleInfo() {
		return bubbleInfo;
	}

	public int paddingLeft() {
		return paddingLeft;
	}

	public int paddingRight() {
		return paddingRight;
	}

	public Drawable normalIcon() {
		return normalIcon;
	}

	public Drawable selectedBackground() {
		return selectedBackground;
	}

	public int normalTextColor() {
		return normalTextColor;
	}

	public int selectedTextColor() {
		return selectedTextColor;
	}

	public float textSize() {
		return textSize;
	}
}
