/*
 * A clickable checkbox row: an inner horizontal container holds an icon followed by a text label,
 * and the widget itself paints a rounded fill and border behind them. toggle and setChecked change
 * the checked flag and the icon image together, so the shown image follows the flag. The border
 * and fill setters store a width or a hex color string and call postInvalidate. onDraw parses
 * those strings again on every pass, so a color Color.parseColor cannot read makes drawing throw
 * rather than the setter.
 */
package cn.uc.gamesdk.view.c.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.view.resource.DrawableUtil;
import cn.uc.gamesdk.view.resource.FontUtil;

/**
 * 带边框及字符串标签的选择框
 * 
 */
public class CheckBoxWidget extends LinearLayout {
	private final static String TAG = "CheckBoxWidget";
	private final static String CHECK_ICON_PATH = "ucgamesdk/loginwidget/images/icon_check.png";// 未选中图标路径
	private final static String CHECK_PRESSED_ICON_PATH = "ucgamesdk/loginwidget/images/icon_check_press.png";// 选中图标路径
	/**
	 * 选择状态
	 */
	private boolean checked = false;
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
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 布局容器
	 */
	private LinearLayout container;
	/**
	 * 选择框图标
	 */
	private ImageView icon;
	/**
	 * 标签文字
	 */
	private TextView label;
	/**
	 * 图标布局参数
	 */
	LinearLayout.LayoutParams iconParams;
	/**
	 * Both are loaded once in the constructor from assets; toggle and setChecked only swap between
	 * these two instances.
	 */
	private Drawable uncheckedDrawable, checkedDrawable;

	public CheckBoxWidget(Context context) {
		super(context);
		// onDraw paints the fill and border, so the layout must not skip drawing
		setWillNotDraw(false);
		this.context = context;
		container = new LinearLayout(context);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		containerParams.gravity = Gravity.CENTER_HORIZONTAL;
		icon = new ImageView(context);
		label = new TextView(context);
		// 设置图标
		uncheckedDrawable=DrawableUtil.loadBitmapDrawable(context, CHECK_ICON_PATH);
		checkedDrawable=DrawableUtil.loadBitmapDrawable(context, CHECK_PRESSED_ICON_PATH);
		// FIT_XY stretches the bitmap to whatever size setIconSize later gives, without keeping
		// its aspect ratio.
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setImageDrawable(uncheckedDrawable);

		// 图标大小
		iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		// The icon is added before the label, so it sits on the left in the container's default
		// horizontal orientation.
		container.addView(icon, iconParams);
		// 标签字符串
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelParams.gravity = Gravity.CENTER_VERTICAL;
		label.setGravity(Gravity.CENTER_VERTICAL);
		container.addView(label, labelParams);
		// 添加容器
		addView(container, containerParams);

		// 添加事件
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon and label set no click listeners, so a tap anywhere on the widget
				// reaches this listener and flips the state.
				toggle();
			}
		});
	}

	/**
	 * 改变选择状态，反转选择状态
	 */
	public void toggle() {
		// The image is chosen from the new value, so two calls in a row return to the starting
		// image.
		checked = !checked;
		if (checked) {
			icon.setImageDrawable(checkedDrawable);
		} else {
			icon.setImageDrawable(uncheckedDrawable);
		}
	}

	/**
	 * 设置标签字号
	 * 
	 * @param sp
	 */
	public void setLabelTextSize(int sp) {
		// TextView.setTextSize treats this int as scaled pixels (sp).
		label.setTextSize(sp);
	}

	/**
	 * 设置图标大小，像素为单位
	 * 
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	public void setIconSize(int width, int height) {
		// The new params replace the old ones and carry no gravity, so from here on the icon uses
		// the row's default alignment; setIconSize(30, 30) gives a 30x30 px icon.
		iconParams = new LinearLayout.LayoutParams(width, height);
		container.updateViewLayout(icon, iconParams);
	}

	/**
	 * 设置标签字符串，如"记住密码"
	 * 
	 * @param text
	 */
	public void setLabelText(String text) {
		label.setText(text);
	}

	/**
	 * 设置标签字体颜色
	 * 
	 * @param normalColor
	 *            常态颜色
	 * @param pressedColor
	 *            触摸状态颜色
	 */
	public void setLabelColors(String normalColor, String pressedColor) {
		// Builds a ColorStateList from the two hex strings, so the label takes the second color
		// while pressed.
		label.setTextColor(DrawableUtil.createStateColorListFromHex(normalColor, pressedColor));
	}

	/**
	 * 设置选中状态
	 * 
	 * @param checked
	 *            选中状态
	 */
	public void setChecked(boolean checked) {
		// Same image update as toggle, but with an explicit value; passing the current value just
		// sets the same drawable again.
		this.checked = checked;
		if (this.checked) {
			icon.setImageDrawable(checkedDrawable);
		} else {
			icon.setImageDrawable(uncheckedDrawable);
		}
	}

	/**
	 * 设置边框宽度，像素为单位
	 * 
	 * @param w
	 *            边框宽度
	 */
	public void setStrokeWidth(int w) {
		strokeWidth = w;
		// postInvalidate can be called from any thread; the new width is read on the next onDraw.
		postInvalidate();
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

	/**
	 * 获取选中状态
	 * 
	 * @return true为选中,false为未选
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * 设置填充颜色
	 * 
	 * @param hexColor
	 *            填充颜色，#RRGGBB或#AARRGGBB格式
	 */
	public void setFillColor(String hexColor) {
		fillColor = hexColor;
		postInvalidate();
	}

	public void setLabelTypeface(String assetPath) {
		this.label.setTypeface(FontUtil.loadTypefaceFromAsset(context, assetPath));
	}

	@Override
	public void onDraw(Canvas canvas) {
		// A new Paint on each draw; the fill and the stroke share it by switching style.
		Paint p = new Paint();
		p.setAntiAlias(true);

		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.parseColor(fillColor));
		// The fill covers the whole view with a 3 px corner radius and is drawn first, so the
		// stroke lies on top of it.
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 3, 3, p);

		p.setStyle(Paint.Style.STROKE);
		// A stroke is centered on its path, so with the default width of 4 only about 2 px fall
		// inside the view bounds.
		p.setStrokeWidth(strokeWidth);
		p.setColor(Color.parseColor(strokeColor));
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 3, 3, p);

		// Children are drawn after onDraw, so the icon and label appear over the painted
		// background.
		super.onDraw(canvas);
	}
}
