package unnamed;

import android.content.DialogInterface;

import hupu.wznba.m2.main.uc.Game1Activity;

public class RestartListener implements DialogInterface.OnClickListener {
    final Game1Activity activity;

    public RestartListener(Game1Activity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Restarts by posting message 0 to the update handler.
        Game1Activity.getUpdateHandler(this.activity).sendEmptyMessage(0);
    }
}
