package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import hupu.wznba.m2.main.uc.Game1Activity;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    final Game1Activity activity;

    public BackKeyListener(Game1Activity activity2) {
        this.activity = activity2;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts only on back-key release: action 1 is ACTION_UP and key 4 is KEYCODE_BACK.
        // Returning false leaves the event to the dialog's default handling.
        if (event.getAction() != 1 || keyCode != 4) {
            return false;
        }
        // An importantNote of "y" offers exit instead of skipping the update.
        if (UpdateState.importantNote.equals("y")) {
            Game1Activity.getExitConfirmDialogBuilder(this.activity).create().show();
            return false;
        }
        Game1Activity.getSkipUpdateDialogBuilder(this.activity).create().show();
        return false;
    }
}
