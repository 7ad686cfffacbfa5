/*
 * Static holder for the game's two hooks and the guest-binding flags. The hooks stay null until
 * the game registers them, so readers must check for null. Nothing here is synchronized, so each
 * thread sees whatever was last written.
 */
package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.IUCBindGuest;

/**
 * The game's login hooks and the guest-binding state.
 */
public class UserLoginState {
    /** Set when the guest account was bound to a UC account. */
    public static boolean guestBound = false;
    /** Set when the binding was started from the login flow rather than from bindGuest. */
    public static boolean bindFromLogin = false;

    /**
     * Null until setBindGuest is called; a later call replaces the earlier hook.
     */
    private static IUCBindGuest bindGuest;
    private static IGameUserLogin gameUserLogin;

    public static IUCBindGuest getBindGuest() {
        return bindGuest;
    }

    public static void setBindGuest(IUCBindGuest bind) {
        bindGuest = bind;
    }

    /**
     * The game's old-account login hook; null when the game has none.
     */
    public static IGameUserLogin getGameUserLogin() {
        return gameUserLogin;
    }

    /**
     * Passing null removes a hook that was registered before.
     */
    public static void setGameUserLogin(IGameUserLogin login) {
        gameUserLogin = login;
    }
}
