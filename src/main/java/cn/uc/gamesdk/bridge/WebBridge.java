/*
 * Abstract Activity that hosts the SDK pages in a WebView and exposes exec to their scripts.
 * onCreate builds the WebView, registers it as the JavaScript object _bridgeNative and registers
 * the three services. The first non-script loadUrl builds the layout through initWebUI and the
 * subclass hooks topBar and bottomBar. exec checks currentUrl against TrustDomain, picks the
 * handler, runs it on the UI thread or on a new thread, and sendResult returns the Card by loading
 * a javascript: URL. currentUrl and the two cache flags are shared between the caller, UI and
 * JavaScript threads, which is why they are volatile.
 */
package cn.uc.gamesdk.bridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.uc.gamesdk.bridge.api.BridgeHandler;
import cn.uc.gamesdk.bridge.api.Card;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.service.LoginService;
import cn.uc.gamesdk.service.PayService;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * SDK界面的宿主Activity：WebView加上JS桥接。
 * <p>
 * 页面脚本调用 window._bridgeNative.exec(service, action, argsJson, callbackId)，service为
 * "CommonService"、"LoginService"或"PayService"。信任域名(TrustDomain)内的页面才能调用；服务的isSynch(action)
 * 为真时在UI线程执行，否则在后台线程执行。结果Card以脚本交还页面：
 * javascript:try{bridge.callbackFromNative('callbackId', {"status":1|0,"message":...});}catch(e){console.log(e);};
 */
public abstract class WebBridge extends Activity {
	private static final String TAG = "WebBridge";
	public static final String JS_INTERFACE = "_bridgeNative";

	/** 正在后台执行的桥接调用数 */
	public static final AtomicInteger pendingCalls = new AtomicInteger();
	/**
	 * These flags are set by static methods from any thread, then read and reset on the UI thread
	 * in loadUrl.
	 */
	private static volatile boolean clearRamCache = false;
	private static volatile boolean clearDiskCache = false;

	protected WebView webView;
	protected LinearLayout root;
	public WebController webController;
	private ProgressDialog spinner;
	/**
	 * Written by loadUrl's caller and by onPageStarted on the UI thread, and read in exec on the
	 * JavaScript bridge thread.
	 */
	private volatile String currentUrl;
	private boolean backHistoryEnable = true;
	private boolean keyboardBackExitEnable = true;
	/**
	 * Filled only in onCreate; after that, exec only reads it, from the bridge thread.
	 */
	private final HashMap<String, BridgeHandler> services = new HashMap<String, BridgeHandler>();

	/** what=0，obj为秒数：显示加载框，最多显示该秒数 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is handled. obj must be an Integer or the cast throws; for example, obj
			// 3 dismisses the spinner after 3000 ms unless a page finishes loading first.
			if (msg.what == 0) {
				spinnerStart("正在加载", ProgressDialog.STYLE_SPINNER);
				postDelayed(new Runnable() {
					public void run() {
						spinnerStop();
					}
				}, ((Integer) msg.obj).intValue() * 1000L);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// On newer Android versions only methods annotated with @JavascriptInterface are reachable
		// from the page, and in this class that is exec alone.
		webView.addJavascriptInterface(this, JS_INTERFACE);
		webView.setWebViewClient(new BridgeClient());
		webController = new WebController();
		// Registration comes after the WebView is created, because addService hands each handler
		// the view and would otherwise pass null.
		addService("CommonService", new CommonService());
		addService("LoginService", new LoginService());
		addService("PayService", new PayService());
	}

	private void addService(String name, BridgeHandler handler) {
		handler.setContext(this);
		handler.setView(webView);
		services.put(name, handler);
	}

	/** 布局：topBar、WebView、bottomBar */
	protected void initWebUI(String url) {
		root.removeAllViews();
		// A view can have only one parent, so the WebView is detached before it is added to root
		// again; otherwise addView throws IllegalStateException.
		if (webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		View top = topBar(url);
		if (top != null) {
			root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// A height of 0 with weight 1 gives the WebView whatever space the bars leave.
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
		View bottom = bottomBar();
		if (bottom != null) {
			root.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setContentView(root);
	}

	protected View topBar(String url) {
		// Returning null means no bar is added; subclasses override this to supply one.
		return null;
	}

	protected View bottomBar() {
		return null;
	}

	/** 加载页面或javascript:脚本，可在任意线程调用 */
	public void loadUrl(final String url) {
		// A null url throws here, and script URLs never replace currentUrl, so callbacks cannot
		// change the trust check.
		final boolean script = url.startsWith("javascript:");
		if (!script) {
			// currentUrl is set before the load is posted, so an exec that arrives in between is
			// checked against the new page.
			currentUrl = url;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				if (!script) {
					// The layout is built lazily, only when root is still empty at the first page
					// load.
					if (root.getChildCount() == 0) {
						initWebUI(url);
					}
					// clearCache(true) also removes disk files, while clearCache(false) clears
					// only memory. For example, if only clearRamCache is set, clearCache(false)
					// runs. Both flags are then reset, so the clear happens once.
					if (clearRamCache || clearDiskCache) {
						webView.clearCache(clearDiskCache);
						clearRamCache = false;
						clearDiskCache = false;
					}
				}
				webView.loadUrl(url);
			}
		});
	}

	/** 页面调用本地服务的入口 */
	@JavascriptInterface
	public void exec(final String service, final String action, final String args, final String callbackId) {
		final BridgeHandler handler = services.get(service);
		// A null currentUrl is never trusted, so exec before any page load always answers with an
		// error card.
		if (!TrustDomain.isTrusted(currentUrl)) {
			Logger.warn(TAG, "exec", "页面不在信任域名内，url=" + currentUrl);
			sendResult(callbackId, new Card(Card.ERROR, "untrusted domain"));
			return;
		}
		if (handler == null) {
			sendResult(callbackId, new Card(Card.ERROR, "service not found: " + service));
			return;
		}
		Runnable call = new Runnable() {
			public void run() {
				Card result;
				try {
					// Null or empty args become {}; malformed JSON throws a JSONException, which
					// the catch below turns into an error card holding the exception text.
					result = handler.execute(action, new JSONObject(args == null || args.length() == 0 ? "{}" : args),
							callbackId);
				} catch (Exception e) {
					Logger.warnWithException(TAG, "exec", service + "." + action, e);
					result = new Card(Card.ERROR, String.valueOf(e));
				}
				// A null Card from execute is reported as an unknown action.
				sendResult(callbackId, result != null ? result : new Card(Card.ERROR, "action not found: " + action));
			}
		};
		// exec runs on the bridge thread, so runOnUiThread posts synchronous actions to the UI
		// thread instead of running them here.
		if (handler.isSynch(action)) {
			runOnUiThread(call);
		} else {
			// The count is raised before the thread starts and lowered in finally, so even calls
			// that throw Errors are counted and then released.
			pendingCalls.incrementAndGet();
			new Thread(new Runnable() {
				public void run() {
					try {
						call.run();
					} finally {
						pendingCalls.decrementAndGet();
					}
				}
			}, "bridge-" + service).start();
		}
	}

	private void sendResult(String callbackId, Card result) {
		// JSONObject.quote makes callbackId a double-quoted, escaped JavaScript string, so quotes
		// inside it cannot end the literal. The script's try/catch keeps a missing bridge object
		// from raising an error in the page.
		loadUrl("javascript:try{bridge.callbackFromNative(" + JSONObject.quote(callbackId) + ","
				+ result.toJsonString() + ");}catch(e){console.log(e);};");
	}

	public Context getContext() {
		return this;
	}

	/** 当前页面的域名，本地页面为空串 */
	public String getCurrentDomain() {
		// Local file URLs have no host and so yield the empty string.
		String host = currentUrl == null ? null : Uri.parse(currentUrl).getHost();
		return host == null ? "" : host;
	}

	public boolean backHistory() {
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	public boolean hasBackHistory() {
		return webView.canGoBack();
	}

	public void setBackHistoryEnable(boolean enable) {
		backHistoryEnable = enable;
	}

	public void setKeyboardBackExitEnable(boolean enable) {
		keyboardBackExitEnable = enable;
	}

	public void clearBridgeHistory() {
		webView.clearHistory();
	}

	public void onPageStarted(String url) {
		// Updates currentUrl for navigations the page starts itself, such as links and redirects,
		// so exec checks the page that is actually loading.
		currentUrl = url;
	}

	public void onPageFinished(String url) {
	}

	public synchronized void onUpdateWebviewHistory() {
	}

	public void spinnerStart(final String text, final int style) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The dialog is created once and reused; setCancelable(false) keeps the back key
				// from dismissing it.
				if (spinner == null) {
					spinner = new ProgressDialog(WebBridge.this);
					spinner.setCancelable(false);
				}
				spinner.setProgressStyle(style);
				spinner.setMessage(text);
				spinner.show();
			}
		});
	}

	public void spinnerStop() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Does nothing if the spinner was never created or is already hidden.
				if (spinner != null && spinner.isShowing()) {
					spinner.dismiss();
				}
			}
		});
	}

	/** 返回键：可后退时后退页面，否则允许时关闭界面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first steps back through page history when that is allowed and possible.
			if (backHistoryEnable && backHistory()) {
				return true;
			}
			if (keyboardBackExitEnable && !isFinishing()) {
				finish();
			}
			// The back key is consumed even when exit is disabled, so the default Activity back
			// handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed before the Activity goes away, which avoids a leaked-window
		// error.
		if (spinner != null && spinner.isShowing()) {
			spinner.dismiss();
		}
		// The WebView is taken out of the layout before destroy() is called on it.
		root.removeAllViews();
		webView.destroy();
		super.onDestroy();
	}

	/** 清除WebView缓存(appCache配置为1时)，下次加载页面时生效 */
	public static void clearWebviewCache(Context context) {
		// Besides deleting the database file, this sets the disk flag, which the next non-script
		// loadUrl acts on.
		context.deleteDatabase("webviewCache.db");
		clearDiskCache = true;
	}

	/** 资源项目有变化，下次加载页面前清除内存缓存一次 */
	public static void toClearWebviewRAMCacheOnce() {
		clearRamCache = true;
	}

	/** 按界面配置的"webview"节设置WebView：ua、zoom、cache(false为不用缓存) */
	public class WebController {
		public void setConfig(JSONObject conf) {
			WebSettings settings = webView.getSettings();
			// Keys that are absent leave the matching settings unchanged; zoom sets both zoom
			// support and the built-in controls from one value.
			if (conf.has("ua")) {
				settings.setUserAgentString(conf.optString("ua"));
			}
			if (conf.has("zoom")) {
				settings.setSupportZoom(conf.optBoolean("zoom"));
				settings.setBuiltInZoomControls(conf.optBoolean("zoom"));
			}
			if (conf.has("cache")) {
				// true maps to LOAD_DEFAULT and false to LOAD_NO_CACHE.
				settings.setCacheMode(conf.optBoolean("cache") ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
			}
		}
	}

	private class BridgeClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			WebBridge.this.onPageStarted(url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Stops the spinner when a page finishes, which can be before mHandler's timed
			// dismiss.
			spinnerStop();
			WebBridge.this.onPageFinished(url);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			onUpdateWebviewHistory();
		}
	}
}
