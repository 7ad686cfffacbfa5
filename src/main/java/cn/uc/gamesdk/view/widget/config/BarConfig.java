/*
 * Public fields for a bar's label and text style; fontSize and rightMargin stay 0 unless set.
 */
package cn.uc.gamesdk.view.widget.config;

/**
 * Config of a button bar of the login layout (topBar, bottomBar). title and content hold the
 * normal and pressed background images; x and y are used as the size.
 */
public class BarConfig extends BaseConfig {

	public String label;

	public String textColor;

	public int fontSize;

	public int rightMargin;
}
