/*
 * Sorts the active connection into wifi, a mobile access point name taken from the network's extra
 * info, or none. A missing ConnectivityManager counts as no network.
 */
package cn.uc.gamesdk.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 接入点类型
 */
public class ApnUtil {

	/**
	 * "wifi"；移动网络时为接入点名(如"cmwap"、"cmnet")，取不到时为"mobile"；无网络时为""
	 */
	public static String getApnType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String apn = info.getExtraInfo();
		// Lower-cased, so "CMNET" and "cmnet" give the same value.
		return apn == null || apn.length() == 0 ? "mobile" : apn.toLowerCase();
	}
}
