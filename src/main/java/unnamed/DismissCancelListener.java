/*
 * Cancelling the dialog sends empty message 0 to the activity's UpdateHandler, whose case 0 calls
 * Game1Activity.callInitGame.
 */
package unnamed;

import android.content.DialogInterface;

import hupu.wznba.m2.main.uc.Game1Activity;

public class DismissCancelListener implements DialogInterface.OnCancelListener {
	final Game1Activity activity;

	public DismissCancelListener(Game1Activity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		Game1Activity.getUpdateHandler(this.activity).sendEmptyMessage(0);
	}
}
