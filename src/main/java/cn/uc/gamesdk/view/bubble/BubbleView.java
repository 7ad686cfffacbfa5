/*
 * A small red rounded badge that starts hidden; the caller sets its count and then shows or hides
 * it. The constructor moves the anchor into a new FrameLayout and pins the badge to that frame's
 * top-right corner.
 */
package cn.uc.gamesdk.view.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.model.ui.menu.BubbleInfo;
import cn.uc.gamesdk.view.UiHelper;

/**
 * Unread-count badge over the top-right corner of a menu item. The constructor wraps the anchor in
 * a FrameLayout in the anchor's place, so the badge sits in the anchor's view tree and can be found
 * by its tag there.
 */
public class BubbleView extends TextView {

    public BubbleView(Context context, View anchor, BubbleInfo info) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(UiHelper.dp(8));
        background.setColor(Color.RED);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setMinWidth(UiHelper.dp(16));
        setPadding(UiHelper.dp(4), 0, UiHelper.dp(4), 0);
        setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) anchor.getParent();
        FrameLayout container = new FrameLayout(context);
        // With no parent, the frame only wraps the anchor and can be reached through
        // anchor.getParent().
        if (parent != null) {
            // The frame takes the anchor's index and layout params, so siblings keep their order
            // and the anchor's slot keeps its size rules.
            int index = parent.indexOfChild(anchor);
            ViewGroup.LayoutParams params = anchor.getLayoutParams();
            // The anchor must leave its old parent first, because adding a view that still has a
            // parent throws IllegalStateException.
            parent.removeViewAt(index);
            parent.addView(container, index, params);
        }
        container.addView(anchor);
        container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * Counts above 99 show as "99+".
     */
    public void setCount(int count) {
        // For example, 100 gives "99+", while 99, 0 and negative counts show their own digits.
        setText(count > 99 ? "99+" : String.valueOf(count));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
