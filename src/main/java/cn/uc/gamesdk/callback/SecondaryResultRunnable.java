/*
 * Passes a generic SDK result to CallbackDispatcher.sdkListener, read when this runs. No stat is
 * recorded and the listener is not cleared.
 */
package cn.uc.gamesdk.callback;

final class SecondaryResultRunnable implements Runnable {
    final int retCode;
    final String msg;

    SecondaryResultRunnable(int retCode, String msg) {
        this.retCode = retCode;
        this.msg = msg;
    }

    public void run() {
        if (CallbackDispatcher.sdkListener != null) {
            CallbackDispatcher.sdkListener.callback(retCode, msg);
        }
    }
}
