/*
 * Plain static fields that the whole SDK reads and writes without locking, so each value is only
 * as current as the last thread that wrote it. Every field resets when the process dies. saveState
 * and restoreState carry a subset through an activity Bundle under gc_ keys so a restored activity
 * can continue. context must be set before the AppContext and AccountManager helpers are used,
 * because they read it on every call.
 */
package cn.uc.gamesdk.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.UCUIStyle;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.state.StateHolder;

/**
 * The SDK's global state: game parameters, init/login state and settings from system.config.
 */
public class GameConfig2 {

    /** Account name of the guest entry in the login history. */
    public static final String GUEST_ACCOUNT = "guest";

    /** Main-thread handler every callback and timer is posted to. */
    public static Handler handler = new Handler(Looper.getMainLooper());

    // ---- init ----
    public static Context context;
    /**
     * Null until set; saveState skips the game and server fields while it is null.
     */
    public static GameParamInfo gameParams;
    public static boolean initialized = false;
    public static boolean debug = false;
    public static boolean devMode = false;
    public static String serverEnv = "";
    public static String channelId = "";
    /**
     * Read once, when the class loads.
     */
    public static String model = Build.MODEL;
    public static String frameworkVersion = "";
    public static int versionCode = 241;
    /**
     * An unset int field reads as 0.
     */
    public static int appId;
    public static String appKey = "";
    public static UCOrientation orientation = UCOrientation.PORTRAIT;
    public static UCUIStyle uiStyle = UCUIStyle.STANDARD;
    public static UCLoginFaceType loginFaceType = UCLoginFaceType.DEFAULT;
    /**
     * Both face-type fields start as DEFAULT and are separate, so changing one does not change the
     * other.
     */
    public static UCLoginFaceType defaultLoginFaceType = UCLoginFaceType.DEFAULT;
    public static boolean useWidgetLogin = false;
    public static boolean hasLocalConfig = false;
    public static boolean offlineGame = false;
    public static boolean needRegActivate = false;
    public static String uiRexDir;
    public static String initRexConfigOption = "";

    // ---- system.config client settings ----
    public static int apiLimitPeriod = 60;
    public static int apiLimitCount = 30;
    /**
     * These three tips settings have no initializer, so they read 0 until something sets them.
     */
    public static int firstTipsDisplayTime;
    public static int tipsInfoTime;
    public static int tipsShowBlankPeriod;
    public static int notificationDelaySeconds = 5;
    public static int tipsDelaySeconds = 5;

    // ---- login ----
    /** Login session id; empty while logged out. */
    public static String sid = "";
    /**
     * Reads 0 until a login sets it, and restoreState also gives 0 when gc_ucid is missing.
     */
    public static int ucid;
    /**
     * currentAccount, nickName and gameName start as null, and saveState writes them even when
     * null.
     */
    public static String currentAccount;
    public static String nickName;
    public static String gameName;
    public static String loginName;
    public static String loginCode;
    public static String gameUserTitle;
    public static boolean loggedIn = false;
    /** Set while a login flow (its UI) is running. */
    public static boolean loggingIn = false;
    public static boolean loginFailed = false;
    public static boolean loginFlowEnded = false;
    public static boolean loginIntercepted = false;
    public static String loginUrl;
    /**
     * Null whenever no login record has been stored.
     */
    public static StateHolder loginRecord;
    public static Activity loginActivity;
    public static boolean guestMode = false;
    public static boolean hasRandomPassword = false;
    public static String randomPassword;
    public static boolean savedInDb = false;
    public static String priorityAccount;
    public static boolean autoLogin = false;
    public static boolean welcomeEnabled = true;

    // ---- native login widgets ----
    public static boolean accountQuerying = false;
    public static boolean agreementShown = false;
    public static boolean pendingNavigation = false;
    public static boolean rememberAccount = false;
    public static String lastUsername;
    public static String savedAccount;
    public static int savedType;

    // ---- pay / role ----
    public static PaymentInfo paymentInfo;
    public static String roleId;
    public static String roleName;

    // ---- SDK UI ----
    public static boolean sdkOpened = false;
    public static boolean sdkUiActive = false;
    public static boolean promptShowing = false;
    public static boolean userCenterFromFloatButton = false;
    public static boolean exitOnBack = false;
    public static boolean backToGameActive = false;
    /**
     * Two-level map of counts keyed by two strings; it is not synchronized.
     */
    public static HashMap<String, HashMap<String, Integer>> menuCounts = new HashMap<String, HashMap<String, Integer>>();

    // ---- logging ----
    /** Stat name -> start time (Long); 0 when not running. */
    @SuppressWarnings("rawtypes")
    public static HashMap statCosts = new HashMap();
    /**
     * Starts empty; ArrayList is not synchronized, so threads that share it need their own
     * locking.
     */
    public static ArrayList<String> filterPrefixes = new ArrayList<String>();

    /**
     * Saves the login state, so an SDK activity restored after its process was killed finds it again.
     */
    public static void saveState(Bundle out) {
        // These gc_ entries share the activity's Bundle, so a matching key written by the activity
        // would overwrite them.
        out.putBoolean("gc_initialized", initialized);
        out.putBoolean("gc_loggedIn", loggedIn);
        out.putBoolean("gc_debug", debug);
        out.putString("gc_sid", sid);
        out.putInt("gc_ucid", ucid);
        out.putString("gc_currentAccount", currentAccount);
        out.putString("gc_nickName", nickName);
        out.putString("gc_gameName", gameName);
        out.putString("gc_channelId", channelId);
        // With no gameParams, the game and server entries are left out, so restoreState leaves
        // gameParams as it is.
        if (gameParams != null) {
            out.putInt("gc_cpId", gameParams.getCpId());
            out.putInt("gc_gameId", gameParams.getGameId());
            out.putInt("gc_serverId", gameParams.getServerId());
            out.putString("gc_serverName", gameParams.getServerName());
        }
    }

    /**
     * Restores what saveState wrote; fields the bundle does not hold keep their values.
     */
    public static void restoreState(Bundle in) {
        // gc_initialized marks a Bundle that saveState wrote; any other Bundle changes nothing.
        if (in == null || !in.containsKey("gc_initialized")) {
            return;
        }
        initialized = in.getBoolean("gc_initialized");
        loggedIn = in.getBoolean("gc_loggedIn");
        debug = in.getBoolean("gc_debug");
        // The two-argument getString returns "" when the key is missing or holds null, which keeps
        // sid non-null.
        sid = in.getString("gc_sid", "");
        ucid = in.getInt("gc_ucid");
        currentAccount = in.getString("gc_currentAccount");
        nickName = in.getString("gc_nickName");
        gameName = in.getString("gc_gameName");
        channelId = in.getString("gc_channelId", "");
        // Existing params in a live process take precedence; a Bundle written while gameParams was
        // null has no gc_gameId and rebuilds nothing.
        if (gameParams == null && in.containsKey("gc_gameId")) {
            gameParams = new GameParamInfo();
            gameParams.setCpId(in.getInt("gc_cpId"));
            gameParams.setGameId(in.getInt("gc_gameId"));
            gameParams.setServerId(in.getInt("gc_serverId"));
            gameParams.setServerName(in.getString("gc_serverName"));
        }
    }
}
