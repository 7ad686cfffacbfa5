package cn.uc.gamesdk.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.model.ui.menu.MenuItem;
import cn.uc.gamesdk.view.UiHelper;

import hupu.wznba.m2.main.uc.R;

/**
 * 菜单项显示自定义视图
 */
public class MenuItemView extends LinearLayout {

    // ICON组件ID
    public static final int ICON_VIEW_ID = R.raw.attack;
    // 标签文字组件ID
    public static final int LABEL_VIEW_ID = R.raw.click;

    @SuppressWarnings({ "unused", "flow" })
    private Context context;

    private LinearLayout contentLayout;

    private ImageView iconView;

    private Drawable normalIcon;

    private Drawable selectedBackground;
    
    private int normalTextColor;
    
    private int selectedTextColor;

    private TextView labelView;
    
    private int itemCount;

    /**
     * Builds an item from an empty MenuItem.
     */
    public MenuItemView(Context context) {
        this(context, new MenuItem());
    }

    /**
     * 构造根据MenuData创建FloatMenuItem控件
     * 
     * @param context
     * @param menuItemData
     */
    public MenuItemView(Context context, MenuItem menuItemData) {
    	// With itemCount 0 the content keeps its FILL_PARENT width instead of the fixed 60dp.
    	this(context,menuItemData,0);
    }
    
    /**
     * 构造根据MenuData创建FloatMenuItem控件
     * 
     * @param context
     * @param menuItemData
     * @param itemCount
     */
    public MenuItemView(Context context, MenuItem menuItemData,int itemCount) {
        // itemCount must be set before buildLayout, which reads it to choose the content width.
        super(context);
        this.context = context;
        this.itemCount = itemCount;
        this.buildLayout(menuItemData);
    }
    
 /**
  * buildLayout runs before the assignment, so it sees itemCount 0 and the content keeps its
  * FILL_PARENT width.
  */
 public MenuItemView(Context context, MenuItem menuItemData,String style) {
        super(context);
        this.context = context;
        this.buildLayout(menuItemData);
        this.itemCount = 0;
    }

    /**
     * 构建布局
     */
    private void buildLayout(MenuItem menuItemData) {
        // contentLayout stacks the 30dp icon above the single-line label. Its left and right
        // padding come from the item data, with 3dp on top and 1dp at the bottom.
        contentLayout = new LinearLayout(context);
        
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置padding左右边距
        contentLayout.setPadding(UiHelper.dp(menuItemData.paddingLeft()), UiHelper.dp(3),UiHelper.dp(menuItemData.paddingRight()),UiHelper.dp(1));
        contentParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Weight 1 shares any spare width equally among sibling items.
        contentParams.weight = 1.0f;
        // 指定了列数时使用固定宽度
        if (itemCount > 0) {
            // The fixed 60dp width applies only when itemCount is above 0, i.e. in the full-width
            // menu.
            contentParams.width = UiHelper.dp(60);
        }
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // ICON
        iconView = new ImageView(context);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.setMargins(0, UiHelper.dp(1), 0,0);
        iconParams.width = UiHelper.dp(30);
        iconParams.height = UiHelper.dp(30);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;

        iconView.setLayoutParams(iconParams);
        // Fixed ids let the icon and label be found by id later.
        iconView.setId(ICON_VIEW_ID);

        // 默认图标和背景
        normalIcon = UiHelper.scale(menuItemData.normalIcon());
        // setSelectedState applies selectedBackground to this view, not to the icon.
        selectedBackground = UiHelper.scale(menuItemData.selectedBackground());

        // 设置默认图标
        iconView.setImageDrawable(normalIcon);
        contentLayout.addView(iconView);


        // LABEL
        labelView = new TextView(context);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER;

        normalTextColor = menuItemData.normalTextColor();
        selectedTextColor = menuItemData.selectedTextColor();
        // 设置文字
        labelView.setTextColor(normalTextColor);
        labelView.setSingleLine(true);
        labelView.setText(menuItemData.label());
        labelView.setLayoutParams(labelParams);
        labelView.setTextSize(menuItemData.textSize());
        labelView.setId(LABEL_VIEW_ID);
        
        
        contentLayout.addView(labelView);
        // contentLayout is this view's only child; BaseMenuController anchors the bubble on
        // getChildAt(0).
        this.addView(contentLayout);
    }
    
    /**
     * 获取屏幕较短边的长度
     * @return
     */
    private int getShortScreenSide (){
        // The result does not depend on orientation: 720x1280 and 1280x720 both give 720.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width;
        if( dm.widthPixels< dm.heightPixels ){
            width = dm.widthPixels;
        }
        else{
            width = dm.heightPixels;
        }
        return width;
    }

    public LinearLayout getContentLayout() {
		return contentLayout;
	}
    
    /**
     * 设置单位元素所占列数
     * 
     * @param columnCount
     */
    public void setColumnCount(int columnCount) {
        // Counts of 0 or less are ignored. Call only once the view has layout params, i.e. after
        // it is added to a parent; otherwise params is null.
        if (columnCount > 0) {
            ViewGroup.LayoutParams params = this.getLayoutParams();
            //设置宽度
            params.width = this.getShortScreenSide() / columnCount;
        }
    }

    /**
     * 设置是否选中
     * 
     * @param selected
     */
    public void setSelectedState(boolean selected) {
        // Selecting changes the text color and background but keeps the icon. Deselecting also
        // restores the normal icon.
        if (selected) {
            // 选中获焦，变色并设置背景
            labelView.setTextColor(selectedTextColor);
            setBackgroundDrawable(selectedBackground);
        } else {
            // 取消选中，去掉选中样式
            labelView.setTextColor(normalTextColor);
            iconView.setImageDrawable(normalIcon);
            setBackgroundDrawable(null);
        }
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getLabelView() {
        return labelView;
    }

}
