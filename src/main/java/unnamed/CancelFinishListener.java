/*
 * When the dialog is cancelled, this stops the pending download through UpdateState and then
 * closes the owning Game1Activity.
 */
package unnamed;

import android.content.DialogInterface;

import hupu.wznba.m2.main.uc.Game1Activity;

public class CancelFinishListener implements DialogInterface.OnCancelListener {
	final Game1Activity activity;

	public CancelFinishListener(Game1Activity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		UpdateState.cancelDownload();
		activity.finish();
	}
}
