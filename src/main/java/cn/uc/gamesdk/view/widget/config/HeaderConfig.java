/*
 * Adds two image path fields to BaseConfig, with no behaviour.
 */
package cn.uc.gamesdk.view.widget.config;

/**
 * Config of the login layout's header; title holds the logo image path.
 */
public class HeaderConfig extends BaseConfig {

	public String imagePath;

	public String logoImage;
}
