/*
 * Reads device, SIM, Wi-Fi and proxy values from Android system services and always returns a
 * string, turning null or any exception into "". getDeviceId prefers the IMEI and falls back to
 * ANDROID_ID. get() joins build and network details into one line. getProxy builds an HttpHost
 * only for a non-Wi-Fi network with a default proxy host set.
 */
package cn.uc.gamesdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.util.net.NetworkUtil;

import org.apache.http.HttpHost;

/**
 * 设备与网络信息：设备号、SIM卡、MAC地址、代理和网络状态。取不到的值返回""。
 */
public class DeviceInfo {

	private static TelephonyManager getTelephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	public static String getImei(Context context) {
		try {
			return nonNull(getTelephony(context).getDeviceId());
		} catch (Exception e) {
			// 没有读取手机状态的权限
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			return nonNull(getTelephony(context).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneNumber(Context context) {
		try {
			return nonNull(getTelephony(context).getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMac(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// No connection info also gives "" rather than null.
			return info == null ? "" : nonNull(info.getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 设备标识：IMEI，取不到时用ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		String imei = getImei(context);
		// Only an empty IMEI triggers the fallback, since getImei never returns null.
		if (imei.length() > 0) {
			return imei;
		}
		return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/**
	 * 错误日志附带的设备信息
	 */
	public static String get(Context context) {
		// For example "model:X|os:4.4|sdk:19|imei:|net:wifi" when the IMEI cannot be read.
		return "model:" + Build.MODEL + "|os:" + Build.VERSION.RELEASE + "|sdk:" + Build.VERSION.SDK_INT
				+ "|imei:" + getImei(context) + "|net:" + NetworkUtil.getNetworkType(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	/**
	 * 非WIFI且设置了代理(如cmwap)时为true
	 */
	public static boolean isProxyNetwork(Context context) {
		// Wi-Fi is recognised only by the exact type text "wifi"; any other type with a proxy host
		// set counts as a proxy network.
		return !"wifi".equals(NetworkUtil.getNetworkType(context)) && getProxyHost(context).length() > 0;
	}

	public static String getProxyHost(Context context) {
		return nonNull(android.net.Proxy.getDefaultHost());
	}

	public static int getProxyPort(Context context) {
		// Android's default proxy port is returned unchanged, with no check that a host is set.
		return android.net.Proxy.getDefaultPort();
	}

	/**
	 * 代理网络下的代理主机，否则为null
	 */
	public static HttpHost getProxy(Context context) {
		if (isProxyNetwork(context)) {
			return new HttpHost(getProxyHost(context), getProxyPort(context));
		}
		return null;
	}
}
