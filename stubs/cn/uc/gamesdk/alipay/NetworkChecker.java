/*
 * Part of the stand-in for the third-party secure-pay plugin (see AlipayPlugin): a plain check
 * that a network connection is up, before the plugin would be opened.
 */
package cn.uc.gamesdk.alipay;

import android.content.Context;

import cn.uc.gamesdk.util.net.NetworkUtil;

public class NetworkChecker {

    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
