package unnamed;

import android.content.DialogInterface;

import hupu.wznba.m2.main.uc.Game1Activity;

public class RetryClickListener implements DialogInterface.OnClickListener {
	final Game1Activity activity;

	public RetryClickListener(Game1Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		// Sends message 3, which shows the progress dialog and downloads the update.
		Game1Activity.getUpdateHandler(activity).sendEmptyMessage(3);
	}
}
