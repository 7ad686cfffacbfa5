/*
 * Drives a draggable SDK button in an application window of the activity, with a PopupWindow menu
 * beside it. create must be called first: it builds the views and layout params on the UI thread,
 * and show, destroy and the touch handler all use those fields. Clicks toggle the menu, dragging
 * hides it, and the MenuListener hides it once an item opens its page. added records whether the
 * button is in the window manager, so show can choose between adding and updating it.
 */
package cn.uc.gamesdk.view.floating;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.view.menu.FloatMenuController;
import cn.uc.gamesdk.view.menu.MenuListener;
import cn.uc.gamesdk.view.resource.DrawableUtil;

/**
 * The SDK button floating over a game activity, in its own window of the activity. It can be
 * dragged; a tap opens the float menu beside it, and a tap on a menu item closes the menu again.
 * All view work runs on the activity's UI thread.
 */
public class FloatButton {
    private static final String TAG = "FloatButton";

    private Activity activity;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private ImageView button;
    private FloatMenuController menuController;
    private PopupWindow menuWindow;
    /**
     * Changed only on the UI thread; true from a successful addView until destroy.
     */
    private boolean added = false;

    public void create(final Activity activity) {
        this.activity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                windowManager = activity.getWindowManager();
                menuController = new FloatMenuController(activity);
                menuController.setListener(new MenuListener() {
                    @Override
                    public void onMenuChanged() {
                        hideMenu();
                    }
                });
                menuWindow = new PopupWindow(menuController.getMenuView(),
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                menuWindow.setOutsideTouchable(true);

                button = new ImageView(activity);
                button.setImageDrawable(DrawableUtil.createStateDrawable(
                        menuController.getFloatNormalIcon(), menuController.getFloatPressedIcon()));
                // The touch listener consumes every event and calls performClick itself, so the
                // click listener below fires only for a touch that never became a drag.
                button.setOnTouchListener(new DragListener());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuWindow.isShowing()) {
                            hideMenu();
                        } else {
                            showMenu();
                        }
                    }
                });

                // FLAG_NOT_FOCUSABLE lets key events reach the game window underneath.
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                // With top-left gravity, params.x and params.y are pixel offsets from the screen's
                // top-left corner; both show and the drag code write them.
                params.gravity = Gravity.TOP | Gravity.LEFT;
            }
        });
    }

    /**
     * x and y are percent of the free screen width and height (0 = left/top, 100 = right/bottom).
     */
    public void show(final double x, final double y, final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (button == null) {
                    return;
                }
                // Hiding also closes the menu. The button stays attached with GONE, so a later
                // show only updates its layout.
                if (!visible) {
                    hideMenu();
                    button.setVisibility(View.GONE);
                    return;
                }
                button.setVisibility(View.VISIBLE);
                button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                // Example: screen 1080 wide, button 120, x = 50 gives (1080 - 120) * 50 / 100 =
                // 480, which centres the button; x = 100 puts its right edge at the screen edge.
                params.x = (int) ((dm.widthPixels - button.getMeasuredWidth()) * x / 100);
                params.y = (int) ((dm.heightPixels - button.getMeasuredHeight()) * y / 100);
                try {
                    if (added) {
                        windowManager.updateViewLayout(button, params);
                    } else {
                        windowManager.addView(button, params);
                        added = true;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "show", "INNER", "显示悬浮按钮失败。", e, 2);
                }
            }
        });
    }

    public void destroy() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (button == null) {
                    return;
                }
                hideMenu();
                if (added) {
                    try {
                        windowManager.removeView(button);
                    } catch (Exception e) {
                        Logger.error(TAG, "destroy", "INNER", "移除悬浮按钮失败。", e, 2);
                    }
                    added = false;
                }
                // A second destroy returns at the button check, so the receiver is unregistered
                // only once.
                menuController.unregisterUpdateReceiver();
                // A null button makes later show and destroy calls do nothing until create runs
                // again.
                button = null;
            }
        });
    }

    /**
     * The menu opens on the side of the button with more room.
     */
    private void showMenu() {
        View menuView = menuController.getMenuView();
        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        button.getLocationOnScreen(location);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int menuX;
        // Example: screen 1080 wide, button 120 wide at x = 0. Its centre, 60, is left of 540, so
        // the menu opens at x = 120, right of the button. Otherwise the menu's right edge meets
        // the button's left edge.
        if (location[0] + button.getWidth() / 2 < screenWidth / 2) {
            menuX = location[0] + button.getWidth();
        } else {
            menuX = location[0] - menuView.getMeasuredWidth();
        }
        // Centres the menu on the button: a button 120 high at y = 300 and a menu 400 high give
        // 300 + (120 - 400) / 2 = 160.
        int menuY = location[1] + (button.getHeight() - menuView.getMeasuredHeight()) / 2;
        menuWindow.showAtLocation(button, Gravity.TOP | Gravity.LEFT, menuX, menuY);
    }

    private void hideMenu() {
        // Does nothing before create has built the popup or when the menu is already closed.
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
    }

    /**
     * Moves the button with the finger; a touch that does not move is a click.
     */
    private class DragListener implements View.OnTouchListener {
        private float downX, downY;
        private int startX, startY;
        /**
         * Set once the finger travels past the touch slop and kept until the next ACTION_DOWN, so
         * small wobble later in a drag still moves the button.
         */
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
                // Example: slop 24 and a finger moved 10 px is still a possible tap. At 30 px the
                // drag starts and the button jumps by the full 30, not by 6.
                if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    dragging = true;
                    hideMenu();
                    params.x = startX + dx;
                    params.y = startY + dy;
                    windowManager.updateViewLayout(button, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    v.performClick();
                }
                break;
            }
            // pressed look of the state drawable
            v.setPressed(event.getAction() == MotionEvent.ACTION_DOWN
                    || (event.getAction() == MotionEvent.ACTION_MOVE && !dragging));
            // The pressed look shows on down and on moves before a drag, and clears on up, on
            // cancel and once a drag begins.
            return true;
        }
    }
}
