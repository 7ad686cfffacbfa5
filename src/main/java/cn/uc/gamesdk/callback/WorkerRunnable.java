/*
 * Runs the task's doInBackground with its payload on the worker thread. It then sets owner.state
 * to 0 (idle) under owner.lock, so execute can start another run.
 */
package cn.uc.gamesdk.callback;

class WorkerRunnable implements Runnable {
    final BackgroundTask owner;
    final BackgroundTask target;
    final Object payload;

    WorkerRunnable(BackgroundTask owner, BackgroundTask target, Object payload) {
        this.owner = owner;
        this.target = target;
        this.payload = payload;
    }

    public void run() {
        target.doInBackground(payload);
        synchronized (owner.lock) {
            // 恢复为空闲状态
            owner.state = 0;
        }
    }
}
