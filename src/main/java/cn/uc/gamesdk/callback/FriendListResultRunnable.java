/*
 * Delivers a friend-list result from the handler queue to CallbackDispatcher.friendListListener,
 * one time only. It records an S stat for code 0 and an A stat otherwise, calls the listener, then
 * nulls the field.
 */
package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.info.UCFriendList;
import cn.uc.gamesdk.logging.Logger;

final class FriendListResultRunnable implements Runnable {
    final int code;
    final UCFriendList friendList;

    FriendListResultRunnable(int code, UCFriendList friendList) {
        this.code = code;
        this.friendList = friendList;
    }

    public void run() {
        final UCCallbackListener listener = CallbackDispatcher.friendListListener;
        if (listener != null) {
            if (code == 0) {
                // 统计调用成功
                Logger.statNow("getUCZoneFriendList", "S", "");
            } else {
                // 统计调用失败
                Logger.statNow("getUCZoneFriendList", "A", "");
            }
            // The field is cleared only after callback returns. A listener that sets a new
            // friend-list listener inside its callback therefore has it wiped.
            listener.callback(code, friendList);
            // 回调仅执行一次
            CallbackDispatcher.friendListListener = null;
        }
    }
}
