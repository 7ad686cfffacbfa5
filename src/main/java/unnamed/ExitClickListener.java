/*
 * A dialog button click sends empty message 0 to the activity's UpdateHandler, and that handler's
 * case 0 goes on to Game1Activity.callInitGame.
 */
package unnamed;

import android.content.DialogInterface;

import hupu.wznba.m2.main.uc.Game1Activity;

public class ExitClickListener implements DialogInterface.OnClickListener {
	final Game1Activity activity;

	public ExitClickListener(Game1Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		Game1Activity.getUpdateHandler(this.activity).sendEmptyMessage(0);
	}
}
