package unnamed;

import android.content.DialogInterface;

import hupu.wznba.m2.main.uc.Game1Activity;

public class ForcedUpdateListener implements DialogInterface.OnClickListener {
	final Game1Activity activity;

	public ForcedUpdateListener(Game1Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Sends message 3, which shows the progress dialog and downloads the update.
		Game1Activity.getUpdateHandler(activity).sendEmptyMessage(3);
	}
}
