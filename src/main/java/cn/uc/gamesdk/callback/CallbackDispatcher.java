/*
 * Holds the SDK's result listeners in static fields and in a tag-keyed pool. Each result is turned
 * into a Runnable that reads those fields when it runs. Login and exit results can also be held in
 * maps until a flush call posts them, code 0 first. Most setters replace a listener outright, but
 * the sdk and guest-login setters keep the first one set. Six listeners (init, pay, uCharge, VIP
 * info, friend list and isUCVip) are nulled by their runnables after one delivery, so each must be
 * set again before its next request.
 */
package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.control.NotificationCtrl;
import cn.uc.gamesdk.control.PlatformCtrl;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.UCFriendList;
import cn.uc.gamesdk.info.VipInfo;
import cn.uc.gamesdk.logging.Logger;

import java.util.HashMap;

/**
 * Static hub with one listener per SDK operation. Results are wrapped in Runnables and posted to
 * GameConfig2.handler, so listeners run from its queue rather than inside the calling method.
 */
public class CallbackDispatcher {
    private static final String TAG = "UCCallbackListenersSets";

    /**
     * These fields are package-private so the result runnables can read them, and in the one-shot
     * cases clear them, directly.
     */
    static UCCallbackListener loginListener;
    static UCCallbackListener sdkListener;
    static UCCallbackListener exitListener;
    static UCCallbackListener initListener;
    private static UCCallbackListener guestLoginListener;
    static UCCallbackListener activateGuestListener;
    static UCCallbackListener userCenterListener;
    static UCCallbackListener payListener;
    static UCCallbackListener uChargeListener;
    static UCCallbackListener vipInfoListener;
    static UCCallbackListener friendListListener;
    static UCCallbackListener isUCVipListener;

    /**
     * Tag-keyed listeners used by callbackByTag. Registering the same tag again replaces the
     * earlier listener.
     */
    private static HashMap<String, UCCallbackListener> listenerPool = new HashMap<String, UCCallbackListener>();

    /**
     * Holds login runnables keyed by result code, and only 0 and -600 are ever stored. A second
     * held result with the same code replaces the first, so a flush posts at most one result per
     * code.
     */
    private static HashMap<Integer, Runnable> pendingLoginResult = new HashMap<Integer, Runnable>();

    /**
     * Holds exit runnables keyed by retCode. Any code can be stored, but flushPendingExitResults
     * posts only 0 and -2.
     */
    private static HashMap<Integer, Runnable> pendingExitResult = new HashMap<Integer, Runnable>();

    public static synchronized void registerListener(String tag, UCCallbackListener listener) {
        listenerPool.put(tag, listener);
    }

    public static UCCallbackListener getListener(String tag) {
        return listenerPool.get(tag);
    }

    /**
     * Codes 0 and -600 become a LoginResultRunnable, posted now or held for the flush. Any other
     * code is posted at once as LoginAgainResultRunnable. With no login listener, success goes to
     * the guest-login listener as -801, -600 only clears GameConfig2.loggingIn, and other codes are
     * dropped.
     */
    private static void callbackLoginResult(final int code, final String msg, final boolean immediately) {
        Logger.debug(TAG, "callbackLoginResult", "code=" + code + ", msg=" + msg);

        if (loginListener != null) {
            // 登录成功或调用两次暂不处理的情况，直接回调，或需要立刻回调登录结果
            if (code == 0 || code == -600) {
                Runnable doCallback = new LoginResultRunnable(code, msg);
                if (immediately) {
                    GameConfig2.handler.post(doCallback);
                } else {
                    // Waits for flushPendingLoginResults. For example, postLoginResult(0, msg)
                    // stores the runnable here, and the listener hears nothing until the flush.
                    pendingLoginResult.put(code, doCallback);
                }
            } else {
                // 登录失败，直接回调
                GameConfig2.handler.post(new LoginAgainResultRunnable(code, msg));
            }
        } else {
            // 未设置登录监听器
            if (code == 0) {
                Logger.debug(TAG, "callbackLoginResult", "login listener is null, instead with calling back to login guest result");
                // Success is rerouted through GuestLoginRunnable, which reports -801 via
                // callbackGuestLogin. It shares the code-0 slot that a held LoginResultRunnable
                // would use.
                Runnable doCallback = new GuestLoginRunnable();
                if (immediately) {
                    GameConfig2.handler.post(doCallback);
                } else {
                    pendingLoginResult.put(code, doCallback);
                }
            }
            if (code == -600) {
                GameConfig2.loggingIn = false;
            }
        }
    }

    /**
     * Holds 0 and -600 results until flushPendingLoginResults. When a login listener exists, other
     * failure codes are still posted at once.
     */
    public static void postLoginResult(final int code, final String msg) {
        Logger.debug(TAG, "postCallbackLoginResult", "code=" + code + ", msg=" + msg);
        callbackLoginResult(code, msg, false);
    }

    public static void callbackLoginResultImmediately(final int code, final String msg) {
        Logger.debug(TAG, "callbackLoginResult", "callbackLoginResult immediately: code=" + code + ", msg=" + msg);
        callbackLoginResult(code, msg, true);
    }

    /**
     * Posts held results in a fixed order, 0 before -600, then empties the map. A second flush
     * with nothing newly held posts nothing.
     */
    public static void flushPendingLoginResults() {
        Runnable result = pendingLoginResult.get(0);
        if (result != null) {
            GameConfig2.handler.post(result);
        }
        result = pendingLoginResult.get(-600);
        if (result != null) {
            GameConfig2.handler.post(result);
        }
        pendingLoginResult.clear();
    }

    /**
     * Goes through SecondaryResultRunnable, which drops the result if sdkListener is null when it
     * runs.
     */
    public static void postSdkResult(int retCode, String msg) {
        GameConfig2.handler.post(new SecondaryResultRunnable(retCode, msg));
    }

    /**
     * Keeps the first non-null listener, and later calls leave it unchanged while it is set.
     */
    public static void setSdkListenerIfAbsent(UCCallbackListener callbackListener) {
        if (sdkListener == null) {
            sdkListener = callbackListener;
        }
    }

    /**
     * With no exit listener, nothing is posted or held. Setting one afterward cannot recover this
     * result, even through a flush.
     */
    private static void callbackExitResult(final int retCode, final String msg, final boolean immediately) {
        if (exitListener != null) {
            Runnable doCallback = new ExitResultRunnable(retCode, msg);
            if (immediately) {
                GameConfig2.handler.post(doCallback);
            } else {
                pendingExitResult.put(retCode, doCallback);
            }
        }
    }

    public static void queueExitResult(final int retCode, final String msg) {
        callbackExitResult(retCode, msg, false);
    }

    public static void callbackExitResultImmediately(final int retCode, final String msg) {
        callbackExitResult(retCode, msg, true);
    }

    /**
     * Posts held exit results in the order 0 then -2 and clears the map. Results held under any
     * other code are dropped here without being posted.
     */
    public static void flushPendingExitResults() {
        Runnable result = pendingExitResult.get(0);
        if (result != null) {
            GameConfig2.handler.post(result);
        }
        result = pendingExitResult.get(-2);
        if (result != null) {
            GameConfig2.handler.post(result);
        }
        pendingExitResult.clear();
    }

    /**
     * InitResultRunnable nulls this after one delivery. A later init result finds no listener
     * unless this is called again.
     */
    public static void setInitListener(UCCallbackListener callbackListener) {
        initListener = callbackListener;
    }

    public static void postInitResult(int retCode, String msg) {
        GameConfig2.handler.post(new InitResultRunnable(retCode, msg));
    }

    /**
     * Runs on the caller's thread rather than being posted. The notification steps for -801 follow
     * the listener call. With no guest-login listener, nothing happens: no stat and no
     * notification change.
     */
    public static void callbackGuestLogin(int retCode, String msg) {
        if (guestLoginListener != null) {
            // 游客登录统计
            Logger.statNow("loginGuest", "S", msg);
            guestLoginListener.callback(retCode, msg);
            if (retCode==-801) {
                NotificationCtrl.enable();
                NotificationCtrl.scheduleFetch();
            }
        }
    }

    /**
     * The runnable's constructor takes its arguments in a different order: (result, msg, retCode).
     */
    public static void postActivateGuestResult(int retCode, String msg, boolean result) {
        // 激活游客的回调，用于统计
        GameConfig2.handler.post(new ActivateGuestRunnable(result, msg,retCode));
    }

    /**
     * First non-null listener wins. getGuestLoginListener exposes the current one because the
     * field is private.
     */
    public static void setGuestLoginListenerIfAbsent(UCCallbackListener callbackListener) {
        if (guestLoginListener == null) {
            guestLoginListener = callbackListener;
        }
    }

    public static UCCallbackListener getGuestLoginListener() {
        return guestLoginListener;
    }

    public static void setActivateGuestListener(UCCallbackListener callbackListener) {
        activateGuestListener = callbackListener;
    }

    public static void setUserCenterListener(UCCallbackListener callbackListener) {
        userCenterListener = callbackListener;
    }

    public static void postUserCenterResult(int retCode, String msg) {
        GameConfig2.handler.post(new UserCenterResultRunnable(retCode, msg));
    }

    /**
     * PayResultRunnable nulls this after one delivery, so later pay results are dropped until it
     * is set again.
     */
    public static void setPayListener(UCCallbackListener callbackListener) {
        payListener = callbackListener;
    }

    public static void postPayResult(int retCode, OrderInfo info) {
        GameConfig2.handler.post(new PayResultRunnable(retCode, info));
    }

    public static void setUChargeListener(UCCallbackListener callbackListener) {
        uChargeListener = callbackListener;
    }

    public static void postUChargeResult(int retCode, String msg) {
        GameConfig2.handler.post(new UChargeResultRunnable(retCode,msg));
    }

    public static void setFriendListListener(UCCallbackListener callbackListener) {
        friendListListener = callbackListener;
    }

    public static void postFriendListResult(int retCode, UCFriendList friendList) {
        GameConfig2.handler.post(new FriendListResultRunnable(retCode,friendList));
    }

    public static void setVipInfoListener(UCCallbackListener callbackListener) {
        vipInfoListener = callbackListener;
    }

    public static void postVipInfoResult(int retCode, VipInfo vipInfo) {
        GameConfig2.handler.post(new VipInfoResultRunnable(retCode,vipInfo));
    }

    public static void setIsUCVipListener(UCCallbackListener callbackListener) {
        isUCVipListener = callbackListener;
    }

    public static void postIsUCVipResult(int retCode, Boolean isUCVip) {
        GameConfig2.handler.post(new IsUCVipResultRunnable(retCode, isUCVip));
    }

    /**
     * Posts to the listener registered under tag. If there is none, it falls back to the listener
     * registered under PlatformCtrl.lastRoute's service name, still passing the original tag for
     * the stat. For example, with tag x unregistered and a listener under service name y, y's
     * listener receives retCode and msg. If neither exists, the result is dropped.
     */
    public static void callbackByTag(String tag, int retCode, String msg) {
        UCCallbackListener listener = getListener(tag);
        if (listener != null)
            GameConfig2.handler.post(new TagCallbackRunnable(tag,listener,retCode,msg));
        else if (PlatformCtrl.lastRoute!=null) {
            UCCallbackListener secondListener =  getListener(PlatformCtrl.lastRoute.serviceName());
            if (secondListener!=null)
                GameConfig2.handler.post(new TagFallbackCallbackRunnable(tag,secondListener,retCode,msg));
        }
    }

    public static UCCallbackListener getExitListener() {
        return exitListener;
    }

    /**
     * ExitResultRunnable reads this when it runs and does not clear it.
     */
    public static void setExitListener(UCCallbackListener listener) {
        exitListener = listener;
    }

    /**
     * LoginResultRunnable and LoginAgainResultRunnable read this when they run and leave it set.
     */
    public static void setLoginListener(UCCallbackListener callbackListener) {
        loginListener = callbackListener;
    }


}
