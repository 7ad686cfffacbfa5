/*
 * A single-line input row built entirely from an InputConfig: a left icon, a weighted EditText
 * that takes the leftover width, and a right action button, all in an inner horizontal container.
 * The constructor reads sizes, text, colors, fonts and the button background from the config, so
 * config and its icon, input and button parts must be non-null. After construction, applyState
 * switches the input type, enabled state and button visibility for account or password modes. The
 * stroke and fill setters store values that onDraw turns into a rounded background and border.
 */
package cn.uc.gamesdk.view.c.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.uc.gamesdk.util.ScreenUtil;
import cn.uc.gamesdk.view.widget.config.InputConfig;
import cn.uc.gamesdk.view.widget.config.InputMode;
import cn.uc.gamesdk.view.resource.DrawableUtil;
import cn.uc.gamesdk.view.resource.FontUtil;

/**
 * 可复用的输入组件，默认为圆角矩形背景，左侧为图标区块，中间为输入区，右侧可为行为按钮
 * 
 */
public class InputWidget extends LinearLayout {
	/**
	 * 组件类别
	 */
	public final static int KIND_SINGLE = 1, KIND_DOUBLE = 2, KIND_TRIPLE = 3;
	private final static String TAG = "InputWidget";
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 基布局容器
	 */
	private LinearLayout container;
	/**
	 * 图标
	 */
	private ImageView icon;
	/**
	 * 输入框
	 */
	private EditText input;
	/**
	 * 行为按钮
	 */
	private Button button;
	/**
	 * 配置项
	 */
	private InputConfig config;
	/**
	 * 布局参数
	 */
	private LinearLayout.LayoutParams containerParams;
	/**
	 * 边框颜色
	 */
	private String strokeColor = "#00000000";
	/**
	 * 背景颜色
	 */
	private String fillColor = "#00000000";
	/**
	 * 边框宽度，像素为单位
	 */
	private int strokeWidth = 4;

	public InputWidget(Context context, InputConfig config) {
		super(context);
		// onDraw paints the fill and border, so the layout must not skip drawing
		setWillNotDraw(false);
		this.context = context;
		this.config = config;
		// 使用软件绘制层
		if (Build.VERSION.SDK_INT >= 14)
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		container = new LinearLayout(context);
		// The container's width and height come straight from config.x and config.y, so these can
		// be pixel sizes or LayoutParams constants.
		containerParams = new LinearLayout.LayoutParams(this.config.x, this.config.y);
		containerParams.gravity = Gravity.CENTER_VERTICAL;
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		// Zero padding lets the inner container start right at the painted border.
		this.setPadding(0, 0, 0, 0);
		// 图标
		icon = new ImageView(context);
		// Set as the background, not the image, so the drawable stretches to the icon view's
		// bounds.
		icon.setBackgroundDrawable(DrawableUtil.loadDrawableFromAsset(context, this.config.icon.title));
		// Width comes from config.icon.x; the height fills the row, minus the top and bottom
		// margins set next.
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(this.config.icon.x, LinearLayout.LayoutParams.FILL_PARENT);
		iconParams.leftMargin = this.config.icon.margin;
		iconParams.topMargin = this.config.icon.padding;
		// The top margin is read from config.icon.padding and the bottom margin from
		// config.icon.gravity, so both fields hold pixel values here.
		iconParams.bottomMargin = this.config.icon.gravity;
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		container.addView(icon, iconParams);

		// 输入框
		input = new EditText(context);
		// WRAP_CONTENT together with weight 1 makes the EditText take all the width left after the
		// icon and the button.
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, this.config.input.y);
		inputParams.weight = 1.0f;
		inputParams.gravity = Gravity.CENTER_VERTICAL;
		input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		input.setPadding(10, 0, 0, 0);
		// A null background removes the stock EditText frame, so only this widget's painted border
		// shows.
		input.setBackgroundDrawable(null);
		input.setHint(this.config.input.hint);
		// Color.parseColor throws on a string it cannot read, which would abort construction.
		input.setTextColor(Color.parseColor(this.config.input.textColor));
		input.setText(this.config.input.text);
		// config.input.fontSize is scaled by the screen scale factor and then applied as sp.
		input.setTextSize(ScreenUtil.scale(this.config.input.fontSize, ScreenUtil.getScaleFactor()));

		// The hint color is optional; when it is null the EditText keeps its default hint color.
		if (this.config.input.hintColor != null) {
			input.setHintTextColor(Color.parseColor(this.config.input.hintColor));
		}

		container.addView(input, inputParams);

		// 按钮
		button = new Button(context);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(this.config.button.x, this.config.button.y);
		buttonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		buttonParams.rightMargin = this.config.button.marginRight;
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.parseColor(this.config.button.textColor));
		button.setText(this.config.button.label);
		button.setTextSize(ScreenUtil.scale(this.config.button.fontSize, ScreenUtil.getScaleFactor()));
		DrawableUtil.setStateBackground(button, this.config.button.title, this.config.button.content);
		container.addView(button, buttonParams);

		// 设置字体
		if (this.config.typeface != null) {// 若设置了全局字体
			this.setTypeface(this.config.typeface);
		} else {// 若未设置，则分别设置独立的字体
			if (this.config.input.typeface != null) {
				this.input.setTypeface(FontUtil.loadTypefaceFromAsset(context, this.config.input.typeface));
			}
			if (this.config.button.typeface != null) {
				this.button.setTypeface(FontUtil.loadTypefaceFromAsset(context, this.config.button.typeface));
			}
		}
		// The container is attached only after all three children have been added to it.
		this.addView(container, containerParams);
	}

	/**
	 * TYPE_TEXT_VARIATION_PASSWORD masks the typed characters, while plain TYPE_CLASS_TEXT shows
	 * them; only applyState calls this.
	 */
	private void setPasswordMode(boolean masked) {
		if (masked) {
			this.input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			this.input.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	/**
	 * 获取输入框引用
	 * 
	 * @return 输入框
	 */
	public EditText getInput() {
		return input;
	}

	/**
	 * 设置边框宽度，像素为单位
	 * 
	 * @param w
	 *            边框宽度
	 */
	public void setStrokeWidth(int w) {
		strokeWidth = w;
		postInvalidate();
	}

	/**
	 * 设置行为按钮引用
	 * 
	 * @param button
	 *            the button to set
	 */
	public void setButton(Button button) {
		// Only the field changes; the button already inside the container stays there, and later
		// calls such as hideButton act on the button passed in here.
		this.button = button;
	}

	/**
	 * 设置输入区块引用
	 * 
	 * @param input
	 *            the input to set
	 */
	public void setInput(EditText input) {
		// Only the field changes; the EditText placed by the constructor stays in the layout.
		this.input = input;
	}

	/**
	 * 设置图标引用
	 * 
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(ImageView icon) {
		// Only the field changes; getIcon then returns this view, not the one in the layout.
		this.icon = icon;
	}

	/**
	 * 根据业务状态设置配置项
	 * 
	 * @param inputMode
	 */
	public void applyState(InputMode inputMode) {
		// ACCOUNT_EDITABLE only enables the input and leaves the input type and button visibility
		// as they were; every other mode sets the button's visibility explicitly, and only the
		// PASSWORD modes change the input type.
		switch (inputMode) {
		case ACCOUNT_EDITABLE:
			this.input.setEnabled(true);
			break;
		case ACCOUNT_DISEDITABLE:
			this.button.setVisibility(View.GONE);
			this.input.setEnabled(false);
			break;
		case PASSWORD_EDITABLE:
			this.setPasswordMode(true);
			this.button.setVisibility(View.GONE);
			this.input.setEnabled(true);
			break;
		case PASSWORD_DISEDITABLE:
			this.setPasswordMode(true);
			this.button.setVisibility(View.GONE);
			this.input.setEnabled(false);
			break;
		case PASSWORD_PLAIN_EDITABLE:
			this.setPasswordMode(false);
			this.button.setVisibility(View.VISIBLE);
			// Switching to plain-text editing clears the old text and shows the length hint.
			this.input.setHint("请输入6-20位字母或数字密码");
			this.input.setText("");
			this.button.setText("取消");
			this.input.setEnabled(true);
			break;
		case PASSWORD_PLAIN_DISEDITABLE:
			this.setPasswordMode(false);
			this.button.setVisibility(View.VISIBLE);
			// The read-only plain mode keeps the current text and only relabels the button.
			this.button.setText("修改");
			this.input.setEnabled(false);
			break;
		}
	}

	/**
	 * 设置边框颜色
	 * 
	 * @param color
	 *            边框颜色，#RRGGBB或#AARRGGBB格式
	 */
	public void setStrokeColor(String color) {
		strokeColor = color;
		postInvalidate();
	}

	public ImageView getIcon() {
		return this.icon;
	}

	public void setInputTextSize(int sp) {
		// The value is applied as sp.
		this.input.setTextSize(sp);
	}

	public void setButtonReference(Button button) {
		this.button = button;
	}

	/**
	 * 设置填充颜色
	 * 
	 * @param color
	 *            填充颜色，#RRGGBB或#AARRGGBB格式
	 */
	public void setFillColor(String color) {
		fillColor = color;
		postInvalidate();
	}

	public Button getButton() {
		return this.button;
	}

	/**
	 * 设置输入限制长度
	 * 
	 * @param len
	 */
	public void setMaxLength(int len) {
		// Replaces any existing filters with a single length filter; setMaxLength(20) cuts typed
		// or pasted text to 20 characters.
		this.input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(len) });
	}

	public void setTypeface(String assetPath) {
		this.input.setTypeface(FontUtil.loadTypefaceFromAsset(context, assetPath));
		// The typeface asset is loaded a second time for the button.
		this.button.setTypeface(FontUtil.loadTypefaceFromAsset(context, assetPath));
	}

	/**
	 * Returns the same field as getButton.
	 */
	public Button getActionButton() {
		return button;
	}

	public void hideButton() {
		// GONE takes the button out of the layout, so the weighted input widens into its space.
		button.setVisibility(View.GONE);
	}

	public void showButton() {

		button.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);

		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.parseColor(fillColor));
		// Same drawing as CheckBoxWidget: a 3 px radius fill, then a stroke over it.
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 3, 3, p);

		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(strokeWidth);
		p.setColor(Color.parseColor(strokeColor));
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 3, 3, p);

		super.onDraw(canvas);
	}

}
