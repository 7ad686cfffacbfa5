/*
 * Forwards a button id and action to the owning SpriteButton's listener while holding that
 * listener's monitor, so these calls never overlap one another.
 */
package unnamed;

class SynchronizedCallTask implements Runnable {
    final SpriteButton owner;
    private final int buttonId;
    private final int action;

    SynchronizedCallTask(SpriteButton button, int buttonId, int action) {
        this.owner = button;
        this.buttonId = buttonId;
        this.action = action;
    }

    @Override
    public void run() {
        synchronized (this.owner.listener) {
            this.owner.listener.onAction(this.buttonId, this.action);
        }
    }
}
