/*
 * Static facade over one private SharedPreferences file, which is looked up through AppContext's
 * context on every call, so a context must be in place before any method here runs. Every write
 * opens its own editor and commits synchronously, so each put is on disk when it returns, but
 * several puts are not atomic together. A missing string reads as the empty string. Several
 * methods are aliases: login type and account type share one key, session id and si share another,
 * and canAutoLogin, isLoginWindowShown and isRememberPassword all read auto_login. The two static
 * flags are never stored, so a new process starts with both false.
 */
package cn.uc.gamesdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.callback.AppContext;

/**
 * SDK的首选项存储(SharedPreferences)，保存帐号、登录、配置及资源项目的设置。
 * The auto-login skip flag and the account-hidden flag live only for the running process.
 */
public class AccountManager {

	/**
	 * Every value lives under this file name, so renaming it would leave all earlier values
	 * unreadable.
	 */
	private static final String PREFS_NAME = "ucgamesdk_prefs";

	private static final String KEY_LAST_ACCOUNT = "last_account";
	private static final String KEY_LAST_GAME_ACCOUNT = "last_game_account";
	private static final String KEY_LAST_ACCOUNT_TYPE = "last_account_type";
	private static final String KEY_AUTO_LOGIN = "auto_login";
	private static final String KEY_LOGIN_URL = "login_url";
	private static final String KEY_GUEST_ID = "guest_id";
	private static final String KEY_LAST_ORDER_TIME = "last_order_time";
	private static final String KEY_ORIENTATION = "orientation";
	private static final String KEY_SI = "si";
	private static final String KEY_VERIFY_CODE = "verify_code";
	private static final String KEY_LOCAL_CONFIG = "local_config_content";
	private static final String KEY_APP_CACHE = "app_cache";
	private static final String KEY_PACK_TIME = "rex_pack_time";
	private static final String KEY_PROJ_SIZE = "rex_proj_size";
	private static final String KEY_LAST_UPDATE_TIME = "rex_last_update_time";
	private static final String KEY_CHANNEL_ID = "channel_id";

	// 本次运行中跳过自动登录(凭据缺失或已退出登录)
	private static boolean autoLoginSkipped = false;

	// 本次运行中自动登录失败后已转为手动登录
	private static boolean accountHidden = false;

	/**
	 * The file is looked up on every call rather than cached, so a null context from AppContext
	 * fails here with a NullPointerException.
	 */
	private static SharedPreferences getPrefs() {
		return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String getString(String key) {
		// Defaulting to the empty string means callers never get null for a key that was never
		// written.
		return getPrefs().getString(key, "");
	}

	private static void putString(String key, String value) {
		// commit() writes synchronously and blocks the calling thread on disk I/O.
		getPrefs().edit().putString(key, value).commit();
	}

	private static void putBoolean(String key, boolean value) {
		getPrefs().edit().putBoolean(key, value).commit();
	}

	private static void putLong(String key, long value) {
		getPrefs().edit().putLong(key, value).commit();
	}

	private static void putInt(String key, int value) {
		getPrefs().edit().putInt(key, value).commit();
	}

	// ---- 登录帐号 ----

	public static String getLastAccount() {
		return getString(KEY_LAST_ACCOUNT);
	}

	public static void setLastAccount(String account) {
		putString(KEY_LAST_ACCOUNT, account);
	}

	public static void setLastGameAccount(String account) {
		putString(KEY_LAST_GAME_ACCOUNT, account);
	}

	/**
	 * 按帐号类型取上次登录的帐号：0为UC帐号，1为游戏帐号。
	 */
	public static String getAccountName(int accountType) {
		// Any type other than 1, including 0 and unknown values such as 2, reads the UC account
		// key.
		return accountType == 1 ? getString(KEY_LAST_GAME_ACCOUNT) : getString(KEY_LAST_ACCOUNT);
	}

	/**
	 * 上次登录的帐号类型：0为UC帐号，1为游戏帐号。
	 */
	public static int getLastAccountType() {
		// A value that was never stored reads as 0, the UC account type.
		return getPrefs().getInt(KEY_LAST_ACCOUNT_TYPE, 0);
	}

	public static void setLastAccountType(int accountType) {
		putInt(KEY_LAST_ACCOUNT_TYPE, accountType);
	}

	/**
	 * Alias of getLastAccountType; both read the same key.
	 */
	public static int getLoginType() {
		return getLastAccountType();
	}

	/**
	 * Alias of setLastAccountType, so it overwrites the same stored type.
	 */
	public static void setAccountType(int accountType) {
		setLastAccountType(accountType);
	}

	// ---- 自动登录 ----

	public static boolean isAutoLogin() {
		// The default is true, so auto-login is on until something stores false.
		return getPrefs().getBoolean(KEY_AUTO_LOGIN, true);
	}

	public static void setAutoLogin(boolean autoLogin) {
		putBoolean(KEY_AUTO_LOGIN, autoLogin);
	}

	public static boolean canAutoLogin() {
		// Same key as isAutoLogin, isLoginWindowShown and isRememberPassword, so they always
		// agree.
		return isAutoLogin();
	}

	/**
	 * 自动登录开启时，登录失败会提示并转为登录界面。
	 */
	public static boolean isLoginWindowShown() {
		return isAutoLogin();
	}

	public static boolean isAutoLoginSkipped() {
		return autoLoginSkipped;
	}

	public static void setAutoLoginSkipped(boolean skipped) {
		// Held only in static memory, and only for the current process.
		autoLoginSkipped = skipped;
	}

	/**
	 * 退出登录后本次运行不再自动登录。
	 */
	public static void setLoggedOut(boolean loggedOut) {
		// Writes the same flag as setAutoLoginSkipped, so setLoggedOut(false) also clears a skip
		// that was set for missing credentials.
		autoLoginSkipped = loggedOut;
	}

	public static boolean isAccountHidden() {
		return accountHidden;
	}

	public static void setAccountHidden(boolean hidden) {
		// Like autoLoginSkipped, this flag is held only in memory and is never stored.
		accountHidden = hidden;
	}

	/**
	 * The login widget's one checkbox: it is stored through setAutoLogin.
	 */
	public static boolean isRememberPassword() {
		return isAutoLogin();
	}

	public static String getLoginUrl() {
		return getString(KEY_LOGIN_URL);
	}

	// ---- 游客 ----

	public static String getGuestId() {
		return getString(KEY_GUEST_ID);
	}

	public static void setGuestId(String guestId) {
		putString(KEY_GUEST_ID, guestId);
	}

	// ---- 充值 ----

	public static long getLastOrderTime() {
		// -1 marks that no order time was ever stored.
		return getPrefs().getLong(KEY_LAST_ORDER_TIME, -1L);
	}

	public static void setLastOrderTime(long time) {
		putLong(KEY_LAST_ORDER_TIME, time);
	}

	// ---- 屏幕方向 ----

	public static boolean hasOrientation() {
		// Uses contains, so a stored empty string still counts as present, unlike hasSi.
		return getPrefs().contains(KEY_ORIENTATION);
	}

	public static String getOrientation() {
		return getString(KEY_ORIENTATION);
	}

	public static void setOrientation(String orientation) {
		putString(KEY_ORIENTATION, orientation);
	}

	// ---- 系统配置 ----

	public static boolean hasSi() {
		// A stored empty string counts as absent, the same as a key that was never written.
		return getString(KEY_SI).length() > 0;
	}

	public static String getSi() {
		return getString(KEY_SI);
	}

	public static void setSi(String si) {
		putString(KEY_SI, si);
	}

	public static void setAppCache(int appCache) {
		putInt(KEY_APP_CACHE, appCache);
	}

	public static String getLocalConfigContent() {
		return getString(KEY_LOCAL_CONFIG);
	}

	public static void setLocalConfigContent(String content) {
		putString(KEY_LOCAL_CONFIG, content);
	}

	public static String getChannelId() {
		return getString(KEY_CHANNEL_ID);
	}

	public static void saveChannelId(String channelId) {
		putString(KEY_CHANNEL_ID, channelId);
	}

	/**
	 * The client session id every request sends as client.si: the si system.config hands out.
	 */
	public static String getSessionId() {
		// Reads the si key, so a new si from system.config changes the session id with it.
		return getSi();
	}

	public static void setSessionId(String sessionId) {
		setSi(sessionId);
	}

	// ---- 设备验证码 ----

	public static String getStoredVerifyCode() {
		return getString(KEY_VERIFY_CODE);
	}

	public static void saveVerifyCode(String verifyCode) {
		putString(KEY_VERIFY_CODE, verifyCode);
	}

	public static void clearStoredVerifyCode() {
		// The key is removed rather than emptied; getStoredVerifyCode then returns the empty
		// string.
		getPrefs().edit().remove(KEY_VERIFY_CODE).commit();
	}

	// ---- 资源项目(rex) ----

	public static String getPackTime() {
		return getString(KEY_PACK_TIME);
	}

	public static void setPackTime(String packTime) {
		putString(KEY_PACK_TIME, packTime);
	}

	public static boolean hasProjSize() {
		// getProjSize defaults to 0, so only this method tells a stored 0 from a size that was
		// never stored.
		return getPrefs().contains(KEY_PROJ_SIZE);
	}

	public static long getProjSize() {
		return getPrefs().getLong(KEY_PROJ_SIZE, 0L);
	}

	public static void setProjSize(long size) {
		putLong(KEY_PROJ_SIZE, size);
	}

	public static long getLastUpdateTime() {
		// A value that was never stored reads as 0.
		return getPrefs().getLong(KEY_LAST_UPDATE_TIME, 0L);
	}

	public static void setLastUpdateTime(long time) {
		putLong(KEY_LAST_UPDATE_TIME, time);
	}
}
