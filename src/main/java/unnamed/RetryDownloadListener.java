package unnamed;

import android.content.DialogInterface;

import hupu.wznba.m2.main.uc.Game1Activity;

public class RetryDownloadListener implements DialogInterface.OnClickListener {
	final Game1Activity activity;

	public RetryDownloadListener(Game1Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		// Sends message 3, which opens a progress dialog and starts the download.
		Game1Activity.getUpdateHandler(this.activity).sendEmptyMessage(3);
	}
}
