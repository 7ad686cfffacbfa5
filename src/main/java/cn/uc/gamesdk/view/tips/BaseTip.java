/*
 * Shows a nine-patch banner at the top of the screen in its own WindowManager window, with child
 * views supplied by the subclass's init and text sizing by its updateLayout. The show methods and
 * hide post their addView and removeView calls to a main-looper Handler, and the attached flag
 * records whether the window is up. setMessage rewrites the text only while the banner is
 * attached. destroy detaches at once and clears attachedView, after which every show and hide does
 * nothing.
 */
package cn.uc.gamesdk.view.tips;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.manager.window.TipRegistry;
import cn.uc.gamesdk.view.ViewUtils;

public abstract class BaseTip extends LinearLayout {

    private static final String logTag = "UCTip";
    protected final String backgroundPath = "conf/tipsBackground.9.png";

    /**
     * Every posted window change runs on the main thread, whichever thread called show, showText,
     * showSpannable or hide.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected TextView textView;
    WindowManager windowManager;
    WindowManager.LayoutParams windowParams;
    /**
     * Refers to this tip from the end of the constructor until destroy sets it to null, and each
     * window operation checks it, so null means destroyed.
     */
    BaseTip attachedView = null;
    /**
     * Set after addView and cleared after removeView, so a second show while attached adds
     * nothing.
     */
    boolean attached = false;

    protected abstract void init();

    public BaseTip(Context context, int layoutStyle) {
        super(context);

        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        setBackgroundDrawable(ViewUtils.loadNinePatch(backgroundPath));
        setGravity(Gravity.CENTER_VERTICAL);

        // Uses the global GameConfig2.context, not the context argument, so that field must be set
        // before any tip is built.
        windowManager = (WindowManager) GameConfig2.context
                .getSystemService("window");
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.type = layoutStyle;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.format = PixelFormat.TRANSLUCENT;

        // init runs inside this superclass constructor, before the subclass's field initializers.
        // A field it assigns must have no initializer, or that initializer would overwrite it.
        // textView must be created here, or the show and setMessage methods do nothing.
        init();

        this.attachedView = this;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the text width on a later main-thread turn, and is skipped while init has not
        // yet created textView.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (textView != null) {
                    updateLayout();
                }
            }
        });
    }

    protected abstract void updateLayout();

    /**
     * The text is set at once, but the window is added later on the main thread and then
     * registered in TipRegistry; if the tip is already attached, only the text changes.
     */
    public synchronized void showSpannable(SpannableString message) {
        updateLayout();
        if (textView != null) {
            textView.setText(message);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (!attached && attachedView != null) {
                        windowManager.addView(attachedView, windowParams);
                        attached = true;
                        TipRegistry.setCurrentTip(attachedView);
                    }
                }
            });
        }
    }

    public synchronized void showText(String message) {
        updateLayout();
        if (textView != null) {
            textView.setText(message);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (!attached && attachedView != null) {
                        windowManager.addView(attachedView, windowParams);
                        attached = true;
                        TipRegistry.setCurrentTip(attachedView);
                    }
                }
            });
        }
    }

    // tip 消息更新
    public synchronized void setMessage(SpannableString message) {
        // Does nothing until the tip is attached, so a message sent before a show call is dropped,
        // not queued.
        Log.d(logTag, "setMessage msg = " + message);
        // 弹出框需要重画,消息才能刷新
        if (attached && textView != null) {
            updateLayout();
            textView.setText(message);
        }
    }

    public synchronized void setMessage(String message) {
        Log.d(logTag, "setMessage msg = " + message);
        // 弹出框需要重画,消息才能刷新
        if (attached && textView != null) {
            updateLayout();
            textView.setText(message);
        }
    }

    // tip 显示
    public synchronized void show() {
        if (attachedView != null) {
            updateLayout();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (!attached && attachedView != null) {
                        windowManager.addView(attachedView, windowParams);
                        attached = true;
                    }
                }
            });
        }
    }

    public synchronized boolean isAttached() {
        return attached;
    }

    // tip 隐藏
    public synchronized void hide() {
        if (attachedView != null) {
            // Removal is posted, so isAttached still returns true until the main thread has run
            // it.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (attached && attachedView != null) {
                        windowManager.removeView(attachedView);
                        attached = false;
                    }
                }
            });
        }
    }

    // tip 消失
    public synchronized void destroy() {
        if (attachedView != null) {
            Logger.debug(logTag, "destroy", "将要停止_ucTip的显示 ");
            // Removes the view directly on the calling thread, not through handler. It then clears
            // attachedView so any show or hide still queued finds null, and it passes that null to
            // TipRegistry.setCurrentTip.
            if (attached && attachedView != null) {
                windowManager.removeView(attachedView);
                attached = false;
            }
            attachedView = null;
            TipRegistry.setCurrentTip(attachedView);
            // Only the logout banner resets GameConfig2.promptShowing.
            if (this instanceof LogoutTip) {
                GameConfig2.promptShowing = false;
            }
        }
    }

}
