package unnamed;

class SynchronizedCallTask implements Runnable {
    final SpriteButton owner;
    private final int startX;
    private final int startY;

    SynchronizedCallTask(SpriteButton button, int x, int y) {
        this.owner = button;
        this.startX = x;
        this.startY = y;
    }

    @Override
    public void run() {
        // Holds the listener's monitor, so this callback never overlaps other code synchronized on
        // the same listener.
        synchronized (this.owner.listener) {
            this.owner.listener.onAction(this.startX, this.startY);
        }
    }
}
