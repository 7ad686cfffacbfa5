/*
 * Stand-in for the Umeng analytics SDK (an outside analytics service that is not rebuilt here).
 * It keeps the session events that the app reports, in memory, instead of sending them anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    /** The events reported so far, oldest first, as "event:ContextClass". */
    public static final List<String> events = new ArrayList<String>();

    private static synchronized void record(String event, Context context) {
        events.add(event + ":" + context.getClass().getSimpleName());
    }

    /** Turns on error reporting for the session. */
    public static void onError(Context context) {
        // This stub only records the call, whereas Umeng's SDK starts catching crashes for its
        // error reports.
        record("error", context);
    }

    public static void onPause(Context context) {
        record("pause", context);
    }

    public static void onResume(Context context) {
        record("resume", context);
    }
}
