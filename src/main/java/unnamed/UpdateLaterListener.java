package unnamed;

import android.content.DialogInterface;

import hupu.wznba.m2.main.uc.Game1Activity;

public class UpdateLaterListener implements DialogInterface.OnClickListener {
	final Game1Activity activity;

	public UpdateLaterListener(Game1Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Sends message 0, so the game starts without updating.
		Game1Activity.getUpdateHandler(this.activity).sendEmptyMessage(0);
	}
}
