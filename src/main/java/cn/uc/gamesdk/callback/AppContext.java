/*
 * Static helpers that read GameConfig2.context at call time, so they follow whatever context is
 * set at that moment. The toast methods return quietly when there is no context and post to
 * GameConfig2.handler, while openAsset throws if the context is missing.
 */
package cn.uc.gamesdk.callback;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers around the application context the game handed to the SDK (GameConfig2.context).
 */
public class AppContext {

    public static Context getContext() {
        return GameConfig2.context;
    }

    /**
     * Short toast, posted to the main thread so any thread may call it.
     */
    public static void showToast(final String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Long toast for longer notices (developer tips, pay results).
     */
    public static void showMessage(final String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        final Context context = getContext();
        // With no context the toast is dropped without any error.
        if (context == null) {
            return;
        }
        // Posting to the main-looper handler lets worker threads show toasts, since Toast needs a
        // Looper thread.
        GameConfig2.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    public static boolean isLandscape() {
        Context context = getContext();
        // A missing context counts as not landscape.
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static InputStream openAsset(String path) throws IOException {
        // A null context throws NullPointerException here.
        return getContext().getAssets().open(path);
    }

    /**
     * Free space of the internal storage in MB.
     */
    public static long getFreeStorageMb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The cast to long comes before the multiply so the product cannot overflow int. For
        // example, 2,000,000 blocks of 4096 bytes is 8,192,000,000 bytes, and dividing by
        // 1,048,576 gives 7812 MB.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize() / (1024 * 1024);
    }

    public static boolean hasFreeSpace(int mb) {
        // The test is strict: exactly 100 MB free with mb set to 100 returns false.
        return getFreeStorageMb() > mb;
    }
}
