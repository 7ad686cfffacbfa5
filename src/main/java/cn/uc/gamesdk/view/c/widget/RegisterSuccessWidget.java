/*
 * Builds a registration-result panel. init adds a header image, account and password inputs placed
 * into non-editable states, a centered confirm button, a tip text and a right-aligned footer text
 * into an inner FrameLayout of config.x by config.y. onDraw paints a rounded fill and border
 * behind the children from the color and width fields, and redraws whenever one of their setters
 * runs. applyFont puts one asset font on every text-bearing child, including a back button and
 * title view that init never creates and that come only from their setters.
 */
package cn.uc.gamesdk.view.c.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.util.ScreenUtil;
import cn.uc.gamesdk.view.widget.config.InputMode;
import cn.uc.gamesdk.view.widget.config.LoginLayoutConfig;
import cn.uc.gamesdk.view.resource.DrawableUtil;
import cn.uc.gamesdk.view.resource.FontUtil;

public class RegisterSuccessWidget extends FrameLayout {

	private static final String TAG = "RegisterSuccessWidget";

	/**
	 * Border stroke width in pixels. It is centered on the view edge, so about half of it is
	 * clipped.
	 */
	private int borderWidth = 4;

	private Button confirmButton;
	private ImageView backgroundImage;
	private FrameLayout contentLayout;
	private InputWidget accountInput;
	private InputWidget passwordInput;
	private TextView tipView;
	private Button backButton;
	private TextView titleView;
	private TextView footerView;
	private Activity activity;
	private LoginLayoutConfig config;
	private String borderColor = "#00000000";
	/**
	 * Both defaults have 00 alpha, so no fill or border is visible until setFillColor or
	 * setBorderColor supplies an opaque value. Malformed strings make onDraw throw.
	 */
	private String fillColor = "#00000000";


	public RegisterSuccessWidget(Activity context, LoginLayoutConfig config) {

		super(context);
		// onDraw paints the fill and border, so the layout must not skip drawing
		setWillNotDraw(false);
		this.activity = context;
		this.config = config;
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {

		// The panel's background comes from the asset named by config.title.
		contentLayout = new FrameLayout(activity);
		DrawableUtil.setBackgroundFromAsset(contentLayout, config.title);

		android.widget.FrameLayout.LayoutParams paramsLayout = new android.widget.FrameLayout.LayoutParams(
				config.x, config.y,
				Gravity.LEFT | Gravity.TOP);

		// 头部图片
		backgroundImage = new ImageView(activity);
	
		BitmapDrawable logoBackgroundDrawable = DrawableUtil.loadBitmapDrawable(activity, config.header.title);
		backgroundImage.setBackgroundDrawable(logoBackgroundDrawable);
		// With TOP and no horizontal gravity, FrameLayout places the image at the left, so the
		// margins alone position it. For example, padding 10 and margin 20 put it 20 px right of
		// and 10 px below the panel's corner.
		android.widget.FrameLayout.LayoutParams back = new FrameLayout.LayoutParams(
				config.header.x,config.header.y,
				Gravity.TOP );
		back.topMargin = config.header.padding;
		back.leftMargin = config.header.margin;
		contentLayout.addView(backgroundImage, back);

		// 账号输入框
		accountInput = new InputWidget(activity,config.leftPanel);

		// Under CENTER_HORIZONTAL, the final offset from center is leftMargin minus rightMargin.
		FrameLayout.LayoutParams account = new FrameLayout.LayoutParams(config.leftPanel.x, config.leftPanel.y,
				Gravity.CENTER_HORIZONTAL);
		DrawableUtil.setStateBackground(accountInput, config.leftPanel.title, config.leftPanel.content);
		account.topMargin = config.leftPanel.padding;
		account.leftMargin = config.leftPanel.margin;
		account.rightMargin = config.leftPanel.rightMargin;
		// Text sizes are scaled by ScreenUtil.getScaleFactor, as for every label in this method.
		accountInput.setInputTextSize(ScreenUtil.scale(config.leftPanel.body.fontSize, ScreenUtil.getScaleFactor()));
		accountInput.applyState(InputMode.ACCOUNT_EDITABLE);
		accountInput.applyState(InputMode.ACCOUNT_DISEDITABLE);
		contentLayout.addView(accountInput, account);

		// 密码输入框
		passwordInput = new InputWidget(activity,config.rightPanel);

		FrameLayout.LayoutParams password = new FrameLayout.LayoutParams(config.rightPanel.x, config.rightPanel.y,
				Gravity.CENTER_HORIZONTAL);
		DrawableUtil.setStateBackground(passwordInput, config.rightPanel.title, config.rightPanel.content);
		password.topMargin = config.rightPanel.padding;
		password.leftMargin = config.rightPanel.margin;
		password.rightMargin = config.rightPanel.rightMargin;
		passwordInput.setInputTextSize(ScreenUtil.scale(config.rightPanel.body.fontSize, ScreenUtil.getScaleFactor()));
		// The password field gets the PASSWORD_PLAIN_DISEDITABLE state and the same limit of 20
		// through setMaxLength.
		passwordInput.applyState(InputMode.PASSWORD_PLAIN_DISEDITABLE);
		passwordInput.setMaxLength(20);
		contentLayout.addView(passwordInput, password);

		// 确认按钮
		confirmButton = new Button(activity);
		confirmButton.setTextColor(Color.parseColor(config.topBar.textColor));
		DrawableUtil.setStateBackground(confirmButton, config.topBar.title, config.topBar.content);
		// The confirm button is centered, and its margins shift it from center in the same way as
		// the inputs.
		FrameLayout.LayoutParams confirm = new FrameLayout.LayoutParams(config.topBar.x,config.topBar.y,
				Gravity.CENTER_HORIZONTAL);
		confirm.topMargin = config.topBar.padding;
		confirm.leftMargin = config.topBar.margin;
		confirm.rightMargin = config.topBar.rightMargin;
		confirmButton.setText(config.topBar.label);
		confirmButton.setTextSize(ScreenUtil.scale(config.topBar.fontSize, ScreenUtil.getScaleFactor()));
		contentLayout.addView(confirmButton, confirm);
		
		// 注册成功提示信息
		tipView = new TextView(activity);
		// The tip text uses TOP gravity, so it sits at the left, offset by button2's margin and
		// padding. The footer below is anchored right from button3's rightMargin instead.
		FrameLayout.LayoutParams tip = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP);
		tip.topMargin = config.button2.padding;
		tip.leftMargin = config.button2.margin;
		tipView.setText(config.button2.label);
		tipView.setTextSize(ScreenUtil.scale(config.button2.fontSize, ScreenUtil.getScaleFactor()));
		tipView.setTextColor(DrawableUtil.createStateColorListFromHex(config.button2.textColor, config.button2.pressedTextColor));
		contentLayout.addView(tipView, tip);

		// 注册成功底部提示信息
		footerView = new TextView(activity);
		FrameLayout.LayoutParams footer = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT);
		footer.topMargin = config.button3.padding;
		footer.rightMargin = config.button3.rightMargin;
		footerView.setText(config.button3.label);
		footerView.setTextSize(ScreenUtil.scale(config.button3.fontSize, ScreenUtil.getScaleFactor()));
		footerView.setTextColor(DrawableUtil.createStateColorListFromHex(config.button3.textColor, config.button3.pressedTextColor));
		contentLayout.addView(footerView, footer);

		// Unlike the login panel, this widget sets no LayoutParams on itself, so the parent's
		// addView decides its size.
		addView(contentLayout, paramsLayout);
	}

	/**
	 * postInvalidate schedules a redraw and can be called from any thread. The color setters do
	 * the same.
	 */
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		postInvalidate();
	}

	/**
	 * Setters only swap the stored reference. The view already in contentLayout is neither
	 * replaced nor removed.
	 */
	public void setConfirmButton(Button confirmButton) {
		this.confirmButton = confirmButton;
	}

	public void setContentLayout(FrameLayout contentLayout) {
		this.contentLayout = contentLayout;
	}

	public void setBackgroundImage(ImageView backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}

	public void setAccountInput(InputWidget accountInput) {
		this.accountInput = accountInput;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
		postInvalidate();
	}

	public Button getConfirmButton() {
		return confirmButton;
	}

	public void setBackButton(Button backButton) {
		this.backButton = backButton;
	}

	public void setFillColor(String fillColor) {
		this.fillColor = fillColor;
		postInvalidate();
	}

	public void setTipView(TextView tipView) {
		this.tipView = tipView;
	}

	public void setPasswordInput(InputWidget passwordInput) {
		this.passwordInput = passwordInput;
	}

	public Button getBackButton() {
		return backButton;
	}

	/**
	 * The two inputs receive the font name and load it themselves. Each other view gets its own
	 * Typeface from FontUtil, which means five separate loads. backButton and titleView are
	 * assigned only through their setters, so both must be supplied before this runs.
	 */
	public void applyFont(String fontName) {
		accountInput.setTypeface(fontName);
		passwordInput.setTypeface(fontName);
		confirmButton.setTypeface(FontUtil.loadTypefaceFromAsset(activity, fontName));
		backButton.setTypeface(FontUtil.loadTypefaceFromAsset(activity, fontName));
		tipView.setTypeface(FontUtil.loadTypefaceFromAsset(activity, fontName));
		footerView.setTypeface(FontUtil.loadTypefaceFromAsset(activity, fontName));
		titleView.setTypeface(FontUtil.loadTypefaceFromAsset(activity, fontName));
		
	}
	
	public void setFooterView(TextView footerView) {
		this.footerView = footerView;
	}

	/**
	 * Returns null until setTitleView is called, because init creates no title view.
	 */
	public TextView getTitleView() {
		return titleView;
	}

	public FrameLayout getContentLayout() {
		return contentLayout;
	}

	public ImageView getBackgroundImage() {
		return backgroundImage;
	}

	public InputWidget getAccountInput() {
		return accountInput;
	}

	public InputWidget getPasswordInput() {
		return passwordInput;
	}

	public TextView getTipView() {
		return tipView;
	}

	public TextView getFooterView() {
		return footerView;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {

		// No layout is rebuilt here. Sizes stay as init set them.
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onDraw(Canvas canvas) {

		// A new Paint is created for every frame. The fill is drawn first, then the stroke over
		// the same rectangle with a 3 px corner radius.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor(fillColor));
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 3, 3,
				paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		paint.setColor(Color.parseColor(borderColor));
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 3, 3,
				paint);

		// dispatchDraw paints the children after this, so the shapes stay beneath them.
		super.onDraw(canvas);

	}
}
