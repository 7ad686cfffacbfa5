/*
 * One row of the login history list: a RelativeLayout holding a fixed-size inner layout with a
 * small current-account mark on the left, a two-line text block and a delete image on the right.
 * bind fills one part per key, using the same keys 1 to 3 that LoginHistoryDialog builds its rows
 * with. A tap on the delete image sends action ID_DELETE with this item's position to the
 * listener, which the dialog handles as a delete request. The static ITEM_HEIGHT sets the height
 * of each row and also the dialog's list height, so setItemHeight affects both for anything built
 * afterwards.
 */
package cn.uc.gamesdk.view.c.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.util.ScreenUtil;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.view.login.WidgetCallback;
import cn.uc.gamesdk.view.resource.DrawableUtil;

/**
 * 登录历史项
 */
public class LoginHistoryItem extends RelativeLayout {
	private static final String TAG = "LoginHistoryItem";
	/**
	 * 布局组件Id定义
	 */
	private final static int ID_DELETE = 1, ID_CURRENT = 2, ID_NAME = 3, ID_TIME = 4;
	private final static String DELETE_ICON_PATH = "ucgamesdk/loginwidget/images/del_user.9.png";// 删除图标
	private final static String CURRENT_ICON_PATH = "ucgamesdk/loginwidget/images/cur_user.png";// 当前图标
	/**
	 * An unscaled height; the root layout and the dialog both pass it through ScreenUtil.scale.
	 */
	public static int ITEM_HEIGHT = 65;

	private Context context;
	private RelativeLayout root = null;
	private ImageView deleteButton;
	private RelativeLayout.LayoutParams deleteParams;
	private ImageView currentMark;
	private RelativeLayout.LayoutParams currentParams;
	/**
	 * Each item loads its own drawables, so no drawable outlives the item's views.
	 */
	private Drawable currentDrawable = null;
	private Drawable deleteDrawable = null;
	private TextView nameView;
	private TextView timeView;
	private RelativeLayout.LayoutParams textParams;
	/**
	 * Set once at construction and reported as-is by the delete callback.
	 */
	int position;
	/**
	 * Null until setListener is called; delete taps before then do nothing.
	 */
	WidgetCallback listener = null;

	public LoginHistoryItem(Context context, final int position) {
		super(context);
		this.context = context;
		this.position = position;
		root = new RelativeLayout(this.context);
		// Shared by both text views, but addView with textContainerParams later replaces these
		// params.
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		this.deleteButton = new ImageView(this.context);
		// The ids let the RelativeLayout rules point at children; the text block is placed LEFT_OF
		// ID_DELETE.
		this.deleteButton.setId(ID_DELETE);

		this.currentMark = new ImageView(this.context);
		this.currentMark.setId(ID_CURRENT);

		this.nameView = new TextView(this.context);
		this.nameView.setLayoutParams(labelParams);
		this.nameView.setGravity(Gravity.LEFT);
		this.nameView.setId(ID_NAME);
		this.nameView.setTextColor(Color.BLACK);

		this.timeView = new TextView(this.context);
		this.timeView.setLayoutParams(labelParams);
		this.timeView.setId(ID_TIME);
		this.timeView.setGravity(Gravity.LEFT);
		this.timeView.setTextColor(Color.GRAY);

		if (currentDrawable == null) {
			currentDrawable = DrawableUtil.loadDrawableFromAsset(this.context, CURRENT_ICON_PATH);
		}
		if (deleteDrawable == null) {
			deleteDrawable = DrawableUtil.loadDrawableFromAsset(this.context, DELETE_ICON_PATH);
		}

		// Scaled 75 wide, full row height, and pinned to the right edge.
		this.deleteParams = new RelativeLayout.LayoutParams(ScreenUtil.scale(75), LayoutParams.FILL_PARENT);
		deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
		deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		deleteButton.setImageDrawable(deleteDrawable);
		deleteButton.setScaleType(ImageView.ScaleType.FIT_XY);
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onResult(ID_DELETE, LoginHistoryItem.this.position);
				}
			}
		});

		root.addView(this.deleteButton, deleteParams);

		// The mark is 13 scaled units square, while its 12 px margins are not scaled.
		this.currentParams = new RelativeLayout.LayoutParams(ScreenUtil.scale(13), ScreenUtil.scale(13));
		currentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		currentParams.rightMargin = 12;
		currentParams.leftMargin = 12;
		currentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		root.addView(this.currentMark, currentParams);

		final LinearLayout textContainer = new LinearLayout(this.context);
		LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textContainerParams.gravity = Gravity.CENTER_VERTICAL;
		textContainer.setOrientation(LinearLayout.VERTICAL);
		textContainer.setGravity(Gravity.CENTER_VERTICAL);
		// The 18 goes through ScreenUtil.scale and then through scale with the screen factor
		// before being applied as sp; the time size does the same with 16.
		this.nameView.setTextSize(ScreenUtil.scale(ScreenUtil.scale(18), ScreenUtil.getScaleFactor()));
		this.timeView.setTextSize(ScreenUtil.scale(ScreenUtil.scale(16), ScreenUtil.getScaleFactor()));
		textContainer.addView(this.nameView, textContainerParams);
		textContainer.addView(this.timeView, textContainerParams);

		textParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// LEFT_OF keeps the text clear of the delete image; the 37 px left margin equals 12 + 13 +
		// 12 for the mark and its margins when the scale is 1.
		textParams.addRule(RelativeLayout.LEFT_OF, ID_DELETE);
		textParams.leftMargin = 37;
		root.addView(textContainer, textParams);

		// Fixed at scaled 460 wide, the same scaled width as the dialog window.
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ScreenUtil.scale(460), ScreenUtil.scale(ITEM_HEIGHT));
		this.addView(root, rootParams);
	}

	/**
	 * 设置列表项高度
	 * 
	 * @param h
	 *            列表项高度
	 */
	public static void setItemHeight(int h) {
		ITEM_HEIGHT = h;
	}

	public void bind(int key, Object value) {
		switch (key) {
		case 1:// 帐号
			this.nameView.setText((String) value);
			break;
		case 2:// 最近登录
			// A null or empty value is shown as "无".
			String time=value!=null&&!StringUtils.isEqual("",(String) value)?(String) value:"无";
			this.timeView.setText("最近登录:"+time);
			break;
		case 3:// 当前标识
			// The cast needs a Boolean; false leaves the mark's background unchanged.
			boolean current = (Boolean) value;
			if(current){
				currentMark.setBackgroundDrawable(currentDrawable);
			}
			break;
		}
	}

	public void setListener(WidgetCallback listener) {
		this.listener = listener;
	}
}
