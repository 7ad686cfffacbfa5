/*
 * Keeps one static ProgressDialog. show, dismiss and release post Runnables to the main looper, so
 * they run in the order called. finish only sets a volatile flag, which a show still in the queue
 * checks when it runs.
 */
package cn.uc.gamesdk.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * The SDK's one "loading" spinner. Every call may come from any thread; the dialog work is posted
 * to the main looper in call order.
 */
public class LoadingDialog {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static ProgressDialog dialog = null;
	// set by finish(): a show still queued is dropped
	private static volatile boolean finished = false;

	public static void show(final Context context) {
		// The flag is cleared here, on the calling thread, so a show after an earlier finish is
		// not dropped. A finish between this line and the posted run still cancels it.
		finished = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A dialog already on screen is kept, so repeated shows give a single spinner.
				if (finished || (dialog != null && dialog.isShowing())) {
					return;
				}
				dialog = new ProgressDialog(context);
				dialog.setMessage(SdkWebActivity.STRING_LOADING);
				dialog.setCancelable(false);
				if (!(context instanceof Activity)) {
					// an application context has no window of its own
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}
				dialog.show();
			}
		});
	}

	public static void dismiss() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	public static void hide() {
		dismiss();
	}

	/**
	 * Dismisses and drops the dialog with its context.
	 */
	public static void release() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = null;
			}
		});
	}

	/**
	 * Marks the loading as done; safe on any thread.
	 */
	public static void finish() {
		// Does not dismiss a dialog already showing; only a show still waiting in the queue is
		// skipped.
		finished = true;
	}
}
