/*
 * Groups the settings of one input field into three part objects, each itself a BaseConfig, and
 * scales them along with the field in adaptResolution. The text part is a single object reachable
 * as input, hintText and body, so a value set through any of these names is seen through the
 * others.
 */
package cn.uc.gamesdk.view.widget.config;

import android.content.Context;

/**
 * Config of an input field of the login layout (leftPanel, rightPanel): the icon on the left, the
 * text part and the action button on the right. x and y are used as the size.
 */
public class InputConfig extends BaseConfig {

	public String bgColor;

	public int rightMargin;

	// asset path of a font for the whole field, null keeps the parts' own
	public String typeface;

	public IconPart icon = new IconPart();

	// the text part is filled and read under three names
	public TextPart input = new TextPart();
	/**
	 * Both aliases are bound to the object that input holds at construction, so assigning a new
	 * TextPart to input later leaves hintText and body on the old one.
	 */
	public TextPart hintText = input;
	public TextPart body = input;

	public ButtonPart button = new ButtonPart();

	@Override
	public void adaptResolution(Context context) {
		super.adaptResolution(context);
		icon.adaptResolution(context);
		// This one call also covers hintText and body, since they are the same object; calling it
		// on them as well would adapt that object again.
		input.adaptResolution(context);
		button.adaptResolution(context);
	}

	/**
	 * title is the icon image; margin, padding and gravity are its left, top and bottom margins.
	 */
	public static class IconPart extends BaseConfig {
	}

	public static class TextPart extends BaseConfig {

		public String hint;

		public String textColor;

		public String hintColor;

		public int fontSize;

		public String typeface;

		public boolean secure;

		public boolean editable;
	}

	/**
	 * title and content are the normal and pressed background images.
	 */
	public static class ButtonPart extends BaseConfig {

		public String label;

		public String textColor;

		public int fontSize;

		public int marginRight;

		public String typeface;
	}
}
