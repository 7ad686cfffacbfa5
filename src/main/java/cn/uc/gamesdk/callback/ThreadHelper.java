/*
 * Starts the runnable on a new default-named thread and returns that thread.
 */
package cn.uc.gamesdk.callback;

public class ThreadHelper {
    public static Thread startThread(Runnable runnable) {
        Thread t = new Thread(runnable);
        t.start();
        return t;
    }

}
