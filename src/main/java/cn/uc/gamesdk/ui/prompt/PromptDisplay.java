/*
 * Keeps a single LogoutTip for login prompts. show() creates it on first use and otherwise
 * replaces its text, and dismiss() destroys it so the next show() builds a new one. Both post to
 * the main looper, so a dismiss() called after a show() runs after it.
 */
package cn.uc.gamesdk.ui.prompt;

import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.view.tips.LogoutTip;

/**
 * The login / welcome prompt at the top of the screen, one LogoutTip at a time. Calls come from
 * login threads and timers, so the work is posted to the main looper in call order.
 */
public class PromptDisplay {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside posted runnables on the main thread, so it needs no lock.
     */
    private static LogoutTip tip = null;

    public static void show(String message) {
        show(message, false);
    }

    /**
     * A prompt already showing gets the new text.
     */
    public static void show(final String message, final boolean withLogoutButton) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tip == null) {
                    tip = new LogoutTip(GameConfig2.context);
                }
                GameConfig2.promptShowing = true;
                tip.showTextWithButton(message, withLogoutButton);
            }
        });
    }

    /**
     * Removes the prompt; LogoutTip.destroy clears GameConfig2.promptShowing.
     */
    public static void dismiss() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tip != null) {
                    tip.destroy();
                    tip = null;
                }
            }
        });
    }
}
