/*
 * Keeps a single static reference to the current tip; the setter is synchronized, so concurrent
 * callers replace it one at a time.
 */
package cn.uc.gamesdk.manager.window;

import cn.uc.gamesdk.view.tips.BaseTip;

/**
 * Remembers the tip window that is on screen; null when none is.
 */
public class TipRegistry {
    private static BaseTip currentTip = null;

    public static synchronized void setCurrentTip(BaseTip tip) {
        currentTip = tip;
    }
}
