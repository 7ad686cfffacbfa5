/*
 * Runs doInBackground on a fresh thread for each execute call. A call made while a run is in
 * progress is ignored. WorkerRunnable sets state back to idle under the same lock once
 * doInBackground returns.
 */
package cn.uc.gamesdk.callback;

public abstract class BackgroundTask {

    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;

    Object lock = new Object();
    int state = STATE_IDLE;


    public abstract void doInBackground(Object payload);

    public void execute(Object payload) {
        synchronized (lock) {
            if (state != STATE_RUNNING) {
                new Thread(new WorkerRunnable(this, this, payload)).start();
                // The check and this set happen under the lock, so two callers racing on execute
                // start at most one thread.
                state = STATE_RUNNING;
            }
        }
    }

    public boolean isRunning() {
        synchronized (lock) {
            return (state == STATE_RUNNING);
        }
    }
}
