/*
 * Runs the system config request on a separate thread, then fires and clears any callback that
 * SystemConfigCtrl.waitSystemConfigResult left behind, which wakes the thread waiting on it.
 */
package cn.uc.gamesdk.control;

final class AsyncRequestThread extends Thread {
    AsyncRequestThread(String threadName) {
        super(threadName);
    }

    public void run() {
        SystemConfigCtrl.requestSystemConfig();
        if (SystemConfigCtrl.callback != null) {
            SystemConfigCtrl.callback.callback(true);
            SystemConfigCtrl.callback = null;
        }
    }
}
