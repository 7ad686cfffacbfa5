/*
 * Dialog button listener that stops the GameView loop and hides the fight view. It finishes the
 * activity only while Game1Activity.exitDialogEnabled is false.
 */
package unnamed;

import android.content.DialogInterface;

import hupu.wznba.m2.main.uc.Game1Activity;

public class FinishGameListener implements DialogInterface.OnClickListener {
    final Game1Activity activity;

    public FinishGameListener(Game1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        GameView.stopRunning();
        this.activity.hideFight();
        // GameHandler sets exitDialogEnabled to true while a mini-game is shown, so the activity
        // stays open in that case.
        if (!Game1Activity.exitDialogEnabled) {
            this.activity.finish();
        }
    }
}
