/*
 * Builds a notification banner with a game icon, a centred text area and a close button, and
 * styles the text between the first and last '#' as an underlined orange link. bindListeners must
 * be called after construction to tie the views to a NotificationInfo. Pressing the text
 * highlights the given tip, clicking it opens the content URL and stops tip display, and the close
 * button hides the banner. showText and setMessage both truncate the message, strip the markers
 * and pass the result to BaseTip's show or update path.
 */
package cn.uc.gamesdk.view.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.CommonCtrl;
import cn.uc.gamesdk.control.NotificationCtrl;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.NotificationInfo;
import cn.uc.gamesdk.view.ViewUtils;

public class LinkTip extends BaseTip {

    private static final String logTag = "UCNotification";

    private final String bgSelectedPath = "conf/tipsBackgroundSelected.9.png";
    private final String iconPath = "conf/tipsGameIcon.png";
    private final String closePath = "conf/tipsClose.png";
    private final String closeActivePath = "conf/tipsCloseActive.png";

    private final int linkColor = 0xfffd7b35;
    private final int textSize = 15;

    private ImageButton closeButton;
    private ImageView iconView;

    public LinkTip(Context context) {
        super(context, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    /**
     * Runs from init inside BaseTip's constructor and adds icon, text and close button in that
     * order. The 80 dp that updateLayout reserves covers the two 26 dp images with their 2 dp side
     * margins (60 dp) plus 20 dp.
     */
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
        // textView must exist before updateLayout, which sets its width.
        updateLayout();
        addView(textView);

        // add closeButton
        closeButton = new ImageButton(context);
        int closeButtonWidth = ViewUtils.dp(26);
        int closeButtonHeight = ViewUtils.dp(26);
        LayoutParams closeButtonParams = new LayoutParams(closeButtonWidth,
                closeButtonHeight);
        closeButtonParams.setMargins(ViewUtils.dp(2), ViewUtils.dp(8),
                ViewUtils.dp(2), ViewUtils.dp(8));
        closeButton.setLayoutParams(closeButtonParams);

        @SuppressWarnings("deprecation")
        Drawable closeDrawable = ViewUtils.stateDrawable(
                ViewUtils.loadBitmap(closePath),
                ViewUtils.loadBitmap(closeActivePath));
        closeButton.setBackgroundDrawable(closeDrawable);
        addView(closeButton);
    }

    @Override
    protected void init() {
        initViews(getContext());
    }

    /**
     * Call only after construction, because textView and closeButton are created in init; both
     * click handlers read info without a null check.
     */
    public void bindListeners(final NotificationInfo info, final BaseTip tip) {
        // 绑定罩子按下自身监听
        textView.setOnTouchListener(new OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swaps tip's background to the selected nine-patch on press and back on release.
                // Returning false leaves the event unconsumed, so the click listener still fires.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 按下
                        if (tip != null) {
                            tip.setBackgroundDrawable(ViewUtils
                                    .loadNinePatch(bgSelectedPath));
                        }
                        break;
                    case MotionEvent.ACTION_UP: // 弹起
                        if (tip != null) {
                            tip.setBackgroundDrawable(ViewUtils
                                    .loadNinePatch(backgroundPath));
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // 绑定罩子点击监听
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no content URL the click is only logged. Otherwise the click is counted,
                // the page opens, this banner hides and NotificationCtrl stops further tips.
                if (StringUtils.isNotEmpty(info.getContentUrl())) {
                    Logger.statEvent("tips_link_l{" + info.getMsgId() + "}",
                            "", "");
                    CommonCtrl.openSdkWebPage("tipsPage", info.getContentUrl());
                    hide();
                    NotificationCtrl.stopTipsDisplay();
                } else {
                    Logger.debug(logTag, "setViewClickListener",
                            "tips contentUrl is empty .........");
                }
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Logger.statEvent("tips_close_b{" + info.getMsgId() + "}", "",
                        "");
                hide();
                // A message whose getMsgRate() is 1 is not passed to markNotificationShown when
                // closed.
                if (info.getMsgRate() != 1) {
                    NotificationCtrl.markNotificationShown(info.getId());
                }
            }
        });
    }

    @Override
    public void showText(String message) {
        updateLayout();
        // Markers are looked for in the truncated text, so if truncation removes the closing '#',
        // the message is shown plainly.
        String newMsg = StringUtils.truncate(message, 16, "...");

        int index = newMsg.indexOf('#');
        int lastIndex = newMsg.lastIndexOf('#');
        StringBuilder sb = new StringBuilder();
        // Needs two different '#' positions; with none or one, the message is shown as plain text,
        // '#' included. For "ab#cd#ef", index is 2, lastIndex is 5 and sb becomes "abcdef".
        if (index != -1 && lastIndex != -1 && index != lastIndex) {
            sb.append(newMsg.substring(0, index));
            sb.append(newMsg.substring(index + 1, lastIndex));
            // Skips the tail when the last '#' is the final character.
            if (newMsg.length() > lastIndex + 1) {
                sb.append(newMsg.substring(lastIndex + 1));
            }
        }

        if (index != -1 && lastIndex != -1 && index != lastIndex) {
            SpannableString spannable = new SpannableString(sb.toString());
            // Removing the first '#' shifts the link left by one, so it spans index to lastIndex -
            // 1: for "ab#cd#ef" that is 2 to 4, the "cd" in "abcdef".
            spannable.setSpan(new ForegroundColorSpan(linkColor), index,
                    lastIndex - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new UnderlineSpan(), index, lastIndex - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.showSpannable(spannable);
        } else {
            super.showText(newMsg);
        }
    }

    @Override
    protected void updateLayout() {
        // The width is read again on every call, so a configuration change gives the new width. On
        // a 1080-pixel screen where dp(80) is 240, the text area is 840 pixels wide and fills the
        // banner's height.
        int screenWidth = GameConfig2.context.getResources().getDisplayMetrics().widthPixels;
        int textViewWidth = screenWidth - ViewUtils.dp(80);
        LayoutParams textParams = new LayoutParams(textViewWidth,
                LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
    }

    @Override
    public void setMessage(String message) {
        // Uses the same marker handling as showText, but goes to BaseTip.setMessage, so the text
        // changes only while the banner is attached.
        updateLayout();
        String newMsg = StringUtils.truncate(message, 16, "...");

        int index = newMsg.indexOf('#');
        int lastIndex = newMsg.lastIndexOf('#');
        StringBuilder sb = new StringBuilder();
        if (index != -1 && lastIndex != -1 && index != lastIndex) {
            sb.append(newMsg.substring(0, index));
            sb.append(newMsg.substring(index + 1, lastIndex));
            if (newMsg.length() > lastIndex + 1) {
                sb.append(newMsg.substring(lastIndex + 1));
            }
        }
        if (index != -1 && lastIndex != -1 && index != lastIndex) {
            SpannableString spannable = new SpannableString(sb.toString());
            spannable.setSpan(new ForegroundColorSpan(linkColor), index,
                    lastIndex - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new UnderlineSpan(), index, lastIndex - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setMessage(spannable);
        } else {
            super.setMessage(newMsg);
        }
    }

}
