/*
 * Dialog button listener whose onClick does nothing; the activity it is given is stored but never
 * read.
 */
package unnamed;

import android.content.DialogInterface;

import hupu.wznba.m2.main.uc.Game1Activity;

public class IgnoreListener implements DialogInterface.OnClickListener {
    final Game1Activity activity;

    public IgnoreListener(Game1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
