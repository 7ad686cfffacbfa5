/*
 * Reports a normal login to the guest-login listener with code -801.
 */
package cn.uc.gamesdk.callback;

final class GuestLoginRunnable implements Runnable {
    public void run() {
        CallbackDispatcher.callbackGuestLogin(-801, "状态:普通登录");
    }
}
