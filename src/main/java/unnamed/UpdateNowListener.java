package unnamed;

import android.content.DialogInterface;

import hupu.wznba.m2.main.uc.Game1Activity;

public class UpdateNowListener implements DialogInterface.OnClickListener {
	final Game1Activity activity;

	public UpdateNowListener(Game1Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Sends message 3, which opens a progress dialog and starts the download.
		Game1Activity.getUpdateHandler(this.activity).sendEmptyMessage(3);
	}
}
