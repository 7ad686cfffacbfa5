/*
 * Keeps the scope-to-address table used by all request code, plus an optional debug address that
 * overrides every lookup. All table access goes through the class lock. Lookups take the scope
 * from a service name. Clearing keeps only the system entry, so startup requests still have an
 * address.
 */
package cn.uc.gamesdk.http;

import java.util.HashMap;

/**
 * SDK Server的地址配置.
 * 每个服务按服务名的前缀（第一个"."之前的部分，如 ucid.user.login -> ucid）找到所属scope的url.
 * scope -> url 由SystemConfigCtrl从system.config返回或本地配置（uc_systemConfig.json）的host列表填入.
 * scope为"system"的url是SDK Server的启动地址（system.config、system.sdklog），清空host时保留.
 */
public class ConfigStore {

	private static final String SERVER_SCOPE = "system";

	private static HashMap<String, String> hosts = new HashMap<String, String>();

	// 联调时替换所有地址的url
	private static String debugHost = null;

	private static String msg = "";

	public static synchronized void clearHosts() {
		// The system address survives clearing. If it was never set, the table ends up empty.
		String serverUrl = hosts.get(SERVER_SCOPE);
		hosts.clear();
		if (serverUrl != null) {
			hosts.put(SERVER_SCOPE, serverUrl);
		}
	}

	public static synchronized void addHost(String scope, String url) {
		hosts.put(scope, url);
	}

	/**
	 * 取scope对应的url；设置了debugHost时总是返回debugHost.
	 */
	public static synchronized String get(String scope) {
		// An empty debug host counts as unset, so setDebugHost("") also restores normal lookups.
		if (debugHost != null && debugHost.length() > 0) {
			return debugHost;
		}
		return hosts.get(scope);
	}

	/**
	 * 服务所属scope的url，如 "pay" 或 "pay.page.wap.create" 都取scope "pay".
	 */
	public static String getServiceUrl(String service) {
		if (service == null) {
			return null;
		}
		// Example: "pay.page.wap.create" looks up "pay", and "pay" has no dot so it is used whole.
		// An unknown scope returns null.
		int dot = service.indexOf('.');
		return get(dot < 0 ? service : service.substring(0, dot));
	}

	/**
	 * SDK Server本身的服务地址，同getServerUrl.
	 */
	public static String getServiceUrl() {
		return getServerUrl();
	}

	/**
	 * SDK Server的启动地址（system.config与日志上传使用）.
	 */
	public static String getServerUrl() {
		return get(SERVER_SCOPE);
	}

	/**
	 * 联调时用另一个服务器地址（完整url）替换所有地址，传入空值则取消.
	 */
	public static synchronized void setDebugHost(String host) {
		debugHost = host;
	}

	public static String getMsg() {
		return msg;
	}

	public static void setMsg(String message) {
		msg = message;
	}
}
