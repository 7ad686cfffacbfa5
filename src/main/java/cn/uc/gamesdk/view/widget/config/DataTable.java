/*
 * Holds the public, directly assigned text settings of one item on top of BaseConfig, with no
 * behaviour of its own.
 */
package cn.uc.gamesdk.view.widget.config;

/**
 * Config of a text item of the login layout (body, button1-3).
 */
public class DataTable extends BaseConfig {

	public String label;

	public String textColor;

	public String pressedTextColor;

	public int fontSize;

	public int rightMargin;
}
