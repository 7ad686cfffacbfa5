/*
 * Reads the active network from ConnectivityManager and reports whether it is connected and what
 * kind it is. Both public methods go through getActiveNetwork, so a missing service and no active
 * network both count as offline.
 */
package cn.uc.gamesdk.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 网络类型："wifi"，移动网络时为其子类型名(如"lte"、"umts")，无网络时为""
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// The result is lower-cased with the default locale. When the subtype name is empty the
		// type name is used instead, so "MOBILE" becomes "mobile".
		String name = info.getSubtypeName();
		if (name == null || name.length() == 0) {
			name = info.getTypeName();
		}
		return name == null ? "" : name.toLowerCase();
	}
}
