/*
 * Runs a queue of notifications through one LinkTip at a time on the main thread. Each showNext
 * step removes the current tip, polls the next item, shows it and schedules itself again after
 * that item's display time. All entry points are synchronized over the shared running flag and
 * queue, so stop() and start() pause and resume where the queue stands.
 */
package cn.uc.gamesdk.tips.display;

import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.model.NotificationInfo;
import cn.uc.gamesdk.view.tips.LinkTip;

import java.util.Queue;

/**
 * Shows the operator notifications one after another as LinkTip windows, each for its display
 * time, in queue order. stop() pauses the display (the tips page is open), start() goes on with
 * the next one, dismiss() ends it. All work runs on the main looper.
 */
public class TipsDisplayCtrl {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Queue<NotificationInfo> queue = null;
    private static LinkTip currentTip = null;
    private static boolean running = false;

    /**
     * One shared instance, so removeCallbacks can cancel whichever step is pending.
     */
    private static final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public static synchronized void show(Queue<NotificationInfo> infos) {
        queue = infos;
        running = true;
        // Cancels a step pending from an earlier queue so the new queue does not advance twice.
        handler.removeCallbacks(showNext);
        handler.post(showNext);
    }

    public static synchronized void start() {
        // Resumes only a paused queue; once a queue runs out it is null and start() does nothing.
        if (!running && queue != null) {
            running = true;
            handler.post(showNext);
        }
    }

    public static synchronized void stop() {
        running = false;
        handler.removeCallbacks(showNext);
    }

    public static synchronized void dismiss() {
        stop();
        queue = null;
        removeCurrent();
    }

    private static synchronized void showNext() {
        if (!running) {
            return;
        }
        // The old tip goes before the poll, so reaching the end of the queue also clears the
        // screen.
        removeCurrent();
        NotificationInfo info = queue == null ? null : queue.poll();
        if (info == null) {
            running = false;
            queue = null;
            return;
        }
        LinkTip tip = new LinkTip(GameConfig2.context);
        tip.bindListeners(info, tip);
        tip.showText(info.getContent());
        currentTip = tip;
        // For example, a display time of 5 schedules the next step 5000 ms later; the long literal
        // keeps large times from overflowing int.
        handler.postDelayed(showNext, info.getDisplayTime() * 1000L);
    }

    private static void removeCurrent() {
        if (currentTip != null) {
            currentTip.destroy();
            currentTip = null;
        }
    }
}
