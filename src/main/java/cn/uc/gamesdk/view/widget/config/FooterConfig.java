/*
 * A plain settings holder that extends BaseConfig with text styling and an optional font; it
 * carries no logic.
 */
package cn.uc.gamesdk.view.widget.config;

/**
 * Config of the login layout's checkbox; x and y size its icon.
 */
public class FooterConfig extends BaseConfig {

	public String label;

	public String textColor;

	public String pressedTextColor;

	public int fontSize;

	// asset path of a font, null keeps the default
	public String typeface;
}
