package unnamed;

import android.content.DialogInterface;

import hupu.wznba.m2.main.uc.Game1Activity;

public class RestartListener implements DialogInterface.OnClickListener {
    final Game1Activity activity;

    public RestartListener(Game1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Skips the update by posting message 0, which starts the game.
        Game1Activity.getUpdateHandler(this.activity).sendEmptyMessage(0);
    }
}
