/*
 * A transparent top-bar button with white text whose text, action, icon and configured visibility
 * come from a JSON section passed to setConfig. Enabling it shows it, and disabling makes it
 * invisible while it keeps its space in the layout. setIconSize must be called before setConfig
 * for the size to apply.
 */
package cn.uc.gamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import org.json.JSONObject;

/**
 * 顶部栏按钮。可用即显示；setConfig应用界面配置的按钮节：text、icon(Rex项目内路径)、btnAction、visible(isActive：配置为显示)。
 */
public class Card extends Button {
	private String action;
	private int iconSize;
	private boolean active = true;

	public Card(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.TRANSPARENT);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}

	public boolean isActive() {
		return active;
	}

	public void setIconSize(int size) {
		iconSize = size;
	}

	public String getAction() {
		return action;
	}

	public void setConfig(JSONObject conf) {
		if (conf.has("text")) {
			setText(conf.optString("text"));
		}
		if (conf.has("btnAction")) {
			action = conf.optString("btnAction");
		}
		if (conf.has("visible")) {
			// optBoolean reads anything other than a boolean or "true"/"false" text as false.
			// Missing keys leave earlier values, with active defaulting to true.
			active = conf.optBoolean("visible");
		}
		if (conf.has("icon")) {
			Drawable icon = ViewUtils.loadBitmap(conf.optString("icon"));
			if (icon != null) {
				// The icon is always square: with no size set, an image 40 pixels high gets 40×40
				// bounds.
				int size = iconSize > 0 ? iconSize : icon.getIntrinsicHeight();
				icon.setBounds(0, 0, size, size);
				setCompoundDrawables(icon, null, null, null);
			}
		}
	}
}
