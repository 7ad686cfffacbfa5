/*
 * Builds a login form inside a rounded, painted panel. The constructor stores the activity and
 * layout config, then init creates a fixed-size inner FrameLayout and fills it with a header
 * image, account and password inputs, login and register buttons, an agreement checkbox and a
 * forgot-password text. Each child is sized and offset from its own section of the config. onDraw
 * paints a rounded fill and border behind the children, using the color strings and width held in
 * fields, and the setters for those three values schedule a redraw. Getters expose the child views
 * to callers.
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

public class LoginWidget extends FrameLayout {
	private static final String TAG = "LoginWidget";

	/**
	 * Stroke width in pixels for the border onDraw paints. The stroke is centered on the view's
	 * edge, so roughly half of it falls outside the canvas and is clipped.
	 */
	private int borderWidth = 4;

	private Button loginButton;
	private ImageView backgroundImage;
	private FrameLayout contentLayout;
	private InputWidget accountInput;
	private InputWidget passwordInput;
	private CheckBoxWidget agreementView;
	private Button registerButton;
	private TextView forgotView;
	private TextView titleView;
	private Activity activity;
	private LoginLayoutConfig config;
	/**
	 * Both color strings are parsed by Color.parseColor on every draw, so they must be in #RRGGBB
	 * or #AARRGGBB form or be a supported color name, or onDraw throws IllegalArgumentException.
	 * The leading 00 alpha in both defaults leaves them invisible.
	 */
	private String borderColor = "#00000000";
	private String fillColor = "#00770000";

	public LoginWidget(Activity context, LoginLayoutConfig config) {

		super(context);
		// onDraw paints the fill and border, so the layout must not skip drawing
		setWillNotDraw(false);
		this.activity = context;
		this.config = config;
		// init needs activity and config already assigned, because every child view is built from
		// them.
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		contentLayout = new FrameLayout(activity);
		DrawableUtil.setBackgroundFromAsset(contentLayout, config.title);
		// The inner panel gets exactly config.x by config.y pixels at the top-left corner. Every
		// child below is positioned inside this panel, not inside the widget itself.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(config.x, config.y,
				Gravity.LEFT | Gravity.TOP);
		// 头部图片
		backgroundImage = new ImageView(activity);
		BitmapDrawable logoBackgroundDrawable = DrawableUtil.loadBitmapDrawable(
				activity, config.header.title);
		backgroundImage.setBackgroundDrawable(logoBackgroundDrawable);
		android.widget.FrameLayout.LayoutParams back = new FrameLayout.LayoutParams(
				config.header.x, config.header.y,
				Gravity.CENTER_HORIZONTAL);
		contentLayout.addView(backgroundImage, back);

		// 账号输入框
		accountInput = new InputWidget(activity,config.leftPanel);

		// With CENTER_HORIZONTAL, FrameLayout centers the child and then shifts it by leftMargin
		// minus rightMargin. For example, margin 30 and rightMargin 10 put the input 20 px right
		// of center.
		FrameLayout.LayoutParams account = new FrameLayout.LayoutParams(
				config.leftPanel.x, config.leftPanel.y,
				Gravity.CENTER_HORIZONTAL);
		DrawableUtil.setStateBackground(accountInput, config.leftPanel.title, config.leftPanel.content);
		// Here and for the other children, the config's padding field is used as the top offset
		// and margin as the left offset.
		account.topMargin = config.leftPanel.padding;
		account.leftMargin = config.leftPanel.margin;
		account.rightMargin = config.leftPanel.rightMargin;
		// Every text size in this method is passed through ScreenUtil.scale with the current scale
		// factor before it is applied.
		accountInput.setInputTextSize(ScreenUtil.scale(config.leftPanel.body.fontSize, ScreenUtil.getScaleFactor()));
		accountInput.applyState(InputMode.ACCOUNT_EDITABLE);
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
		passwordInput.applyState(InputMode.PASSWORD_EDITABLE);
		// The password input gets a length limit of 20 through setMaxLength. The account input is
		// given no limit here.
		passwordInput.setMaxLength(20);
		contentLayout.addView(passwordInput, password);


		// 登录按钮
		loginButton = new Button(activity);
		// A malformed textColor makes Color.parseColor throw here, which aborts construction of
		// the whole widget.
		loginButton.setTextColor(Color.parseColor(config.topBar.textColor));
		DrawableUtil.setStateBackground(loginButton, config.topBar.title, config.topBar.content);
		// The login button is anchored to the panel's right edge: rightMargin pulls it inward and
		// topMargin sets its vertical position. The register button below mirrors this from the
		// left edge.
		FrameLayout.LayoutParams login = new FrameLayout.LayoutParams(config.topBar.x, config.topBar.y,
				Gravity.RIGHT);
		login.topMargin =config.topBar.padding;
		login.rightMargin = config.topBar.rightMargin;
		loginButton.setText(config.topBar.label);
		loginButton.setTextSize(ScreenUtil.scale(config.topBar.fontSize, ScreenUtil.getScaleFactor()));
		contentLayout.addView(loginButton, login);
		// 注册按钮
		registerButton = new Button(activity);
		registerButton.setTextColor(Color.parseColor(config.bottomBar.textColor));
		DrawableUtil.setStateBackground(registerButton, config.bottomBar.title, config.bottomBar.content);
		FrameLayout.LayoutParams reg = new FrameLayout.LayoutParams(
				config.bottomBar.x, config.bottomBar.y, Gravity.LEFT);
		reg.topMargin = config.bottomBar.padding;
		reg.leftMargin = config.bottomBar.margin;
		registerButton.setText(config.bottomBar.label);
		registerButton.setTextSize(ScreenUtil.scale(config.bottomBar.fontSize, ScreenUtil.getScaleFactor()));
		contentLayout.addView(registerButton, reg);
		
		// 选择框
		agreementView = new CheckBoxWidget(activity);
		// WRAP_CONTENT lets the checkbox size follow its label and icon. config.footer.x and y
		// size the icon instead of the view.
		FrameLayout.LayoutParams agree = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.LEFT);
		agreementView.setLabelText(config.footer.label);
		agreementView.setLabelTextSize(ScreenUtil.scale(config.footer.fontSize, ScreenUtil.getScaleFactor()));
		agreementView.setLabelColors(config.footer.textColor, config.footer.pressedTextColor);
		agreementView.setIconSize(config.footer.x,config.footer.y);
		agree.topMargin = config.footer.padding;
		agree.leftMargin = config.footer.margin;
		// When no typeface is configured, the checkbox label keeps its default font.
		if(config.footer.typeface!=null)
			agreementView.setLabelTypeface(config.footer.typeface);
		contentLayout.addView(agreementView, agree);

		// 忘记密码按钮
		forgotView = new TextView(activity);
		FrameLayout.LayoutParams forgot = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT);
		forgot.rightMargin = config.button1.rightMargin;
		forgot.topMargin = config.button1.padding;
		forgotView.setText(config.button1.label);
		forgotView.setTextSize(ScreenUtil.scale(config.button1.fontSize, ScreenUtil.getScaleFactor()));
		// The color list is built from two hex strings, so the text switches to pressedTextColor
		// while pressed.
		forgotView.setTextColor(DrawableUtil.createStateColorListFromHex(config.button1.textColor, config.button1.pressedTextColor));
		contentLayout.addView(forgotView, forgot);
		
		// The inner panel is attached only after all its children have been added to it.
		addView(contentLayout, params);

		android.widget.FrameLayout.LayoutParams existParamsLayout = new android.widget.FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP);
		

		// The widget wraps its inner panel. Its own measured size, which is also the area onDraw
		// paints, is therefore config.x by config.y when the parent allows it.
		setLayoutParams(existParamsLayout);
	}

	/**
	 * postInvalidate schedules a redraw and may be called from a non-UI thread. The two color
	 * setters work the same way.
	 */
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		postInvalidate();
	}

	/**
	 * View setters like this one only replace the stored reference. The view already inside
	 * contentLayout stays on screen, and the new view is not added.
	 */
	public void setLoginButton(Button loginButton) {
		this.loginButton = loginButton;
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

	public void setAgreementView(CheckBoxWidget agreementView) {
		this.agreementView = agreementView;
	}

	public void setAccountInput(InputWidget accountInput) {
		this.accountInput = accountInput;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
		postInvalidate();
	}

	public Button getLoginButton() {
		return loginButton;
	}

	public void setRegisterButton(Button registerButton) {
		this.registerButton = registerButton;
	}

	public void setForgotView(TextView forgotView) {
		this.forgotView = forgotView;
	}

	public void setPasswordInput(InputWidget passwordInput) {
		this.passwordInput = passwordInput;
	}

	public void setFillColor(String fillColor) {
		this.fillColor = fillColor;
		postInvalidate();
	}

	public Button getRegisterButton() {
		return registerButton;
	}

	/**
	 * init never creates a title view, so this returns null until setTitleView has been called.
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

	public CheckBoxWidget getAgreementView() {
		return agreementView;
	}

	public TextView getForgotView() {
		return forgotView;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {

		// Nothing is rebuilt on a configuration change. Sizes and offsets stay as init computed
		// them from the config.
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onDraw(Canvas canvas) {

		// A new Paint is made for every frame. The fill is drawn first, then the border over the
		// same rectangle with a 3 px corner radius, so the stroke covers the fill's edge.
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

		// Children are drawn afterwards in dispatchDraw, so both shapes stay behind the form's
		// content.
		super.onDraw(canvas);

	}
}
