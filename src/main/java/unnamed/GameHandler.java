/*
 * Runs on the given Looper and switches the activity between its app view and a mini-game by
 * message code. Code 0 builds a GameView for the current miniGameType, stacks it over the root and
 * hides the app view; code 1 reverses that and releases the controller. Codes 2 and 3 forward to
 * the activity's login and payment calls, and other codes are ignored. Shared state lives in
 * Game1Activity statics such as exitDialogEnabled and gameController.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import hupu.wznba.m2.main.uc.Game1Activity;

public class GameHandler extends Handler {
    final Game1Activity owner;

    public GameHandler(Game1Activity owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Set first, so a FinishGameListener click during the game hides the fight view
                // without finishing the activity.
                Game1Activity.exitDialogEnabled = true;
                Game1Activity.gameController = GameView.create(Game1Activity.instance, Game1Activity.miniGameType);
                Game1Activity.gameController.init();
                Game1Activity.gameController.setFocusable(false);
                Game1Activity.gameController.setFocusableInTouchMode(false);
                // The game view is attached before the app view is hidden.
                this.owner.gameLayout.addView(Game1Activity.gameController);
                Game1Activity.getRoot(this.owner).addView(this.owner.gameLayout);
                Game1Activity.getAppView(this.owner).setVisibility(View.INVISIBLE);
                return;
            case 1:
                // Focus and button bindings go back to the app view before the game layout is
                // detached.
                Game1Activity.exitDialogEnabled = false;
                Game1Activity.getAppView(this.owner).setVisibility(View.VISIBLE);
                Game1Activity.getAppView(this.owner).setFocusable(true);
                Game1Activity.getAppView(this.owner).setFocusableInTouchMode(true);
                Game1Activity.getAppView(this.owner).bindButton(true);
                this.owner.gameLayout.removeAllViews();
                Game1Activity.getRoot(this.owner).removeView(this.owner.gameLayout);
                // Clears the fight phase timer so the next game does not start from the old value.
                FightScene.phaseTimer = 0;
                // gameController is not cleared after release; the null check covers message 1
                // arriving before any message 0.
                if (Game1Activity.gameController != null) {
                    Game1Activity.gameController.release();
                    return;
                }
                return;
            case 2:
                Game1Activity.callLoginUcSdk(this.owner);
                return;
            case 3:
                Game1Activity.callCreatePayment(this.owner);
                return;
            default:
                return;
        }
    }
}
