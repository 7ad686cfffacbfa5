/*
 * Builds the login-status banner: a game icon, a centred text area and, if the change-account
 * feature switch was on when the class loaded, a hidden logoutText button. That button hides the
 * prompt, disables notifications and logs the user out. showTextWithButton and showDeferred make
 * the button visible before setting text, and updateLayout then narrows the text area to make room
 * for it. BaseTip.destroy also resets GameConfig2.promptShowing for this class.
 */
package cn.uc.gamesdk.view.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.LoginCtrl;
import cn.uc.gamesdk.control.NotificationCtrl;
import cn.uc.gamesdk.control.PromptCtrl;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.view.ViewUtils;

public class LogoutTip extends BaseTip {

    private static final String logTag = "UCPrompt";

    private final String iconPath = "conf/tipsGameIcon.png";
    private final String buttonBgPath = "conf/tips_button.9.png";
    private final String buttonPressedBgPath = "conf/tipsBackground.9.png";
    private final int textSize = 13;
    /**
     * 在换账号开关打开的情况下，当前用户被挤掉线时 使用
     */
    Button logoutButton;

    private static final String logoutText = "取消登录";
    /**
     * 换账号开关 是否开启
     */
    private static boolean userChangeEnabled = false;
    /**
     * Dp widths taken from the screen width for the text: currentOffset starts at 30 and becomes
     * 115 once the button is visible.
     */
    private final int wideOffset = 115;
    private final int narrowOffset = 30;
    private int currentOffset = 30;
    static {
        // Read once at class load, so GameConfig2.gameParams must be set by then; later changes to
        // the switch do not reach tips built afterwards.
        userChangeEnabled = GameConfig2.gameParams.getFeatureSwitch().isEnableUserChange();
    }

    // 游戏头
    private ImageView iconView;

    public LogoutTip(Context context) {
        super(context, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    private void initViews(Context context) {
        // add iconView
        iconView = new ImageView(context);
        int iconWidth = ViewUtils.dp(26);
        int iconHeight = ViewUtils.dp(26);
        LayoutParams iconParams = new LayoutParams(iconWidth, iconHeight);
        iconParams.setMargins(ViewUtils.dp(2), ViewUtils.dp(8), ViewUtils.dp(2),
                ViewUtils.dp(8));
        iconView.setLayoutParams(iconParams);
        BitmapDrawable iconDrawable = ViewUtils.loadBitmap(iconPath);
        iconView.setImageDrawable(iconDrawable);
        addView(iconView);

        // add textView
        textView = new TextView(context);
        textView.setTextSize(textSize);
        textView.setTextColor(Color.WHITE);
        updateLayout();
        addView(textView);

        // Without the switch logoutButton stays null, and each later use checks for that.
        if (userChangeEnabled) {
            logoutButton = new Button(context);
            int logoutButtonWidth = ViewUtils.dp(65);
            int logoutButtonHeight = ViewUtils.dp(26);
            LayoutParams logoutButtonParams = new LayoutParams(
                    logoutButtonWidth, logoutButtonHeight);
            logoutButtonParams.setMargins(ViewUtils.dp(2),
                    ViewUtils.dp(8), ViewUtils.dp(2), ViewUtils.dp(8));
            logoutButton.setLayoutParams(logoutButtonParams);
            Drawable logoutDrawable = ViewUtils.stateDrawable(
                    ViewUtils.loadNinePatch(buttonBgPath),
                    ViewUtils.loadNinePatch(buttonPressedBgPath));
            logoutButton.setBackgroundDrawable(logoutDrawable);

            logoutButton.setGravity(Gravity.CENTER);
            logoutButton.setPadding(0, 0, 0, 0);
            logoutButton.setTextColor(0xffffffff);
            logoutButton.setTextSize(textSize);
            logoutButton.setText(logoutText);
            // Starts GONE so it takes no width until made visible.
            logoutButton.setVisibility(View.GONE);
            addView(logoutButton);
        }
    }

    private void bindLogoutListener() {
        if (logoutButton != null) {
            logoutButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hides the prompt and disables notifications before logging out, and counts
                    // the click in between.
                    PromptCtrl.hidePrompt();
                    NotificationCtrl.disable();
                    Logger.statEvent("tips_welcome_logout_b", "", "");
                    LoginCtrl.logout();
                }
            });

        }
    }

    @Override
    protected void init() {
        initViews(getContext());
        bindLogoutListener();
    }

    // 显示带按钮的提示框
    public void showTextWithButton(String message, boolean showButton) {
        // Visibility is set before showText, so the updateLayout call inside showText already
        // reserves the wide offset.
        if (showButton) {
            if (logoutButton != null) {
                logoutButton.setVisibility(View.VISIBLE);

            }
        }
        showText(message);
    }

    // 改变显示区域大小
    @Override
    protected void updateLayout() {
        int screenWidth = GameConfig2.context.getResources().getDisplayMetrics().widthPixels;
        // Once the button is visible, currentOffset is set to wideOffset. For example, if dp(115)
        // is 345 on a 1080-pixel screen, the text gets 735 pixels.
        if (logoutButton != null
                && logoutButton.getVisibility() == View.VISIBLE) {
            currentOffset = wideOffset;
        }
        int textViewWidth = screenWidth - ViewUtils.dp(currentOffset);
        LayoutParams textParams = new LayoutParams(textViewWidth,
                LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * Posts to the main thread. The button becomes visible either way, but BaseTip.setMessage
     * changes the text only if the tip is already attached.
     */
    public void showDeferred(final String stringWithArgs) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (logoutButton != null) {
                    logoutButton.setVisibility(View.VISIBLE);

                }
                setMessage(stringWithArgs);
            }
        });
    }
}
