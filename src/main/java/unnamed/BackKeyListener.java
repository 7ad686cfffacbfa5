/*
 * Handles the back key on a dialog: on key release it opens a second dialog from the activity's
 * static builders and still returns false. UpdateState.importantNote picks between the
 * exit-confirm dialog and the skip-update dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import hupu.wznba.m2.main.uc.Game1Activity;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    final Game1Activity activity;

    public BackKeyListener(Game1Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts only on back-key release.
        // Returning false leaves the event to the dialog's default handling.
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // importantNote must be non-null here, since equals is called on it.
        if (UpdateState.importantNote.equals("y")) {
            Game1Activity.getExitConfirmDialogBuilder(this.activity).create().show();
            return false;
        }
        Game1Activity.getSkipUpdateDialogBuilder(this.activity).create().show();
        return false;
    }
}
