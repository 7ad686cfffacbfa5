/*
 * Dialog button listener that cancels the UpdateState download and then finishes the activity, in
 * that order.
 */
package unnamed;

import android.content.DialogInterface;

import hupu.wznba.m2.main.uc.Game1Activity;

public class ExitConfirmListener implements DialogInterface.OnClickListener {
    final Game1Activity activity;

    public ExitConfirmListener(Game1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        UpdateState.cancelDownload();
        this.activity.finish();
    }
}
