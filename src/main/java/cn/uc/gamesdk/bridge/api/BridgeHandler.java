/*
 * Subclasses implement execute. WebBridge calls setContext and setView right after constructing
 * each handler, so ctx and webView are still null inside a constructor. Unless isSynch is
 * overridden, every action runs on a background thread.
 */
package cn.uc.gamesdk.bridge.api;

import android.webkit.WebView;

import cn.uc.gamesdk.bridge.WebBridge;

import org.json.JSONObject;

/**
 * 桥接服务的基类。WebBridge按服务名找到实例，把页面的调用交给execute，结果以回调交还页面。
 */
public abstract class BridgeHandler {
	protected WebBridge ctx;
	protected WebView webView;

	public abstract Card execute(String action, JSONObject args, String callbackId);

	/** 同步的action在UI线程执行，其余在后台线程执行 */
	public boolean isSynch(String action) {
		return false;
	}

	public void setContext(WebBridge ctx) {
		this.ctx = ctx;
	}

	public void setView(WebView webView) {
		this.webView = webView;
	}
}
