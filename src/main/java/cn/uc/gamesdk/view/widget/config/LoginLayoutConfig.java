/*
 * Layout config for the login screen, bundling settings for its bars, header, body, three buttons,
 * two input panels and footer. The constructor fills the base position, size and text and creates
 * each child config, and adaptResolution scales them all.
 */
package cn.uc.gamesdk.view.widget.config;

import android.content.Context;

public class LoginLayoutConfig extends BaseConfig {

	public static final String TAG = "LoginLayoutWidgetConfig";

	// 顶端栏
	public BarConfig topBar;

	// 底端栏
	public BarConfig bottomBar;

	public HeaderConfig header;

	public DataTable body;

	public DataTable button1, button2, button3;

	public InputConfig leftPanel;

	public InputConfig rightPanel;

	public FooterConfig footer;

	/**
	 * Fields not set here, such as textSize and margin, keep their default of zero.
	 */
	public LoginLayoutConfig(int width, int height, int x, int y,
			String text, String title) {
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;

		this.text = text;
		this.title = title;

		header = new HeaderConfig();
		body = new DataTable();

		topBar = new BarConfig();
		bottomBar = new BarConfig();

		leftPanel = new InputConfig();
		rightPanel = new InputConfig();

		footer = new FooterConfig();

		button1 = new DataTable();
		button2 = new DataTable();
		button3 = new DataTable();
	}

	@Override
	public void adaptResolution(Context context) {
		// The reflective base pass skips the child config fields because they are not ints, so
		// each child is scaled by its own call below.
		super.adaptResolution(context);
		header.adaptResolution(context);
		body.adaptResolution(context);
		topBar.adaptResolution(context);
		bottomBar.adaptResolution(context);
		footer.adaptResolution(context);
		button1.adaptResolution(context);

		leftPanel.adaptResolution(context);
		rightPanel.adaptResolution(context);

		button2.adaptResolution(context);
		button3.adaptResolution(context);
	}

}
