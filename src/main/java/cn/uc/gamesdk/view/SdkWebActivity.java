/*
 * Hosts the SDK's web pages and routes each intent into them. Extras either name a direct URL for
 * the uCharge and tipsPage businesses, or an entry key that is resolved to a resource path. That
 * path may first wait on a resource download, unzip or update callback before loadUrlByH5EntryKey
 * builds the final URL. Every page start and finish reapplies orientation, runs queued menu tasks
 * and parses a per-URL UI config, which setUIConfig applies to the top bar, its two buttons and
 * the web view. finish reports a result per uiBusiness through CallbackDispatcher and resets
 * shared GameConfig2 state.
 */
package cn.uc.gamesdk.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.callback.AppContext;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.callback.ThreadHelper;
import cn.uc.gamesdk.callback.UserLoginState;
import cn.uc.gamesdk.control.MenuCtrl;
import cn.uc.gamesdk.control.NotificationCtrl;
import cn.uc.gamesdk.control.UploadLogCtrl;
import cn.uc.gamesdk.resupdate.FileLoader;
import cn.uc.gamesdk.control.resupdate.OrientationRules;
import cn.uc.gamesdk.resupdate.RexUpdater;
import cn.uc.gamesdk.control.resupdate.UiConfigParser;
import cn.uc.gamesdk.resupdate.UiRexController;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.ui.menu.PageRoute;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.util.ScreenUtil;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.util.UrlMatcher;
import cn.uc.gamesdk.view.menu.BaseMenuController;
import cn.uc.gamesdk.view.menu.CenterMenuController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SdkWebActivity extends WebBridge {
	public static final String SDK_REX_ACTION = "rex_action";
	public static final int SDK_REX_ACTION_INIT = 1;
	public static final int SDK_REX_ACTION_UPDATE = 2;
	/**
	 * This int extra selects the work type; a missing extra reads as 0. Only
	 * ACTIVITY_WORK_TYPE_WEBVIEW changes behaviour here: it creates the bottom bar and loads the
	 * entry key.
	 */
	public static final String ACTIVITY_WORK_TYPE = "activity_work_type";
	public static final int ACTIVITY_WORK_TYPE_REX_UPDATE = 1;
	public static final int ACTIVITY_WORK_TYPE_WEBVIEW = 2;
	public static final int ACTIVITY_WORK_TYPE_WEBVIEW_WAP_PAY = 3;
	public static final int ACTIVITY_WORK_TYPE_NATIVE_UI = 4;
	private static final String TAG = "SdkWebActivity";
	/**
	 * These are btnAction values matched by setupBackPageAction and setupBackGameAction;
	 * backToLogin is compared with each button's current action in the click handlers.
	 */
	private static final String BACK_PAGE_ACTION = "backPage";
	private static final String BACK_GAME_ACTION = "backGame";
	private static final String BACK_TO_LOGIN_ACTION = "backToLogin";
	private int workType;
	/**
	 * Package-visible because the helper runnables and listeners read it. It stays null until
	 * topBar runs, which onUpdateWebviewHistory checks.
	 */
	Card backPageButton;
	Card backGameButton = null;
	/**
	 * A fixed view id assigned to the bottom menu view each time bottomBar builds it.
	 */
	private static final int bottomBarId = 2296136;
	private TextView titleView = null;
	private View topBarView = null;
	private View bottomBarView = null;
	/**
	 * Created only for the web view work type, either in onCreate or lazily in bottomBar.
	 */
	private CenterMenuController bottomBarManager = null;
	/**
	 * The four ui fields below are copied from intent extras in enterSdkUI and shape the URL built
	 * by loadUrlByH5EntryKey.
	 */
	private String h5EntryKey;
	private String uiBusiness;
	private String uiHash;
	private String uiGetParams;
	/**
	 * Set from the visiblePersist config key. Once true, onUpdateWebviewHistory stops adjusting
	 * the back-page button.
	 */
	private boolean backPagePersist = false;
	private OrientationRules orientationRules = new OrientationRules();
	/**
	 * Filled by the menu listener. Entries run on every page start and again on page finish, and
	 * the list is cleared only on finish.
	 */
	ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();

	public static final String STRING_LOADING = "正在加载";
	public static final String STRING_UPDATING = "正在更新";
	/**
	 * 使用传递过来的intend内容，显示sdk的各个界面。优先处理Rex更新。
	 * 
	 * @param intent
	 *            ：参数内容
	 * @param isNewIntent
	 *            :是否是新的intent，即activity是否还在继续运行中。
	 */
	private void enterSdkUI(Intent intent, boolean isNewIntent) {
		// Called with false from onCreate and true from onNewIntent. A running activity loads
		// immediately, while a fresh one checks resource state first.
		Logger.debug(TAG, "enterSdkUI", "isNewIntent=" + isNewIntent);
		Bundle bundle = intent.getExtras();
		// Without extras both keys are cleared and no page is loaded; workType, uiHash and
		// uiGetParams keep their old values.
		if (bundle == null) {
			h5EntryKey = null;
			uiBusiness = null;
		} else {
			FileLoader.prepare();
			GameConfig2.sdkUiActive = true;
			workType = bundle.getInt(ACTIVITY_WORK_TYPE);
			h5EntryKey = bundle.getString("h5EntryKey");
			uiBusiness = bundle.getString("uiBusiness");
			uiHash = bundle.getString("uiHash");
			uiGetParams = bundle.getString("uiGetParams");
			// The bar exists only on a repeat intent or after onCreate built it. It is told which
			// route is now shown so the menu can select it.
			if (bottomBarManager != null) {
				// 更新bottomBar内容
				bottomBarManager
						.getHandler()
						.sendMessage(
								Message.obtain(bottomBarManager.getHandler(),
										BaseMenuController.MSG_SELECT_ACTION,
										new PageRoute(h5EntryKey, uiHash,uiGetParams)));
			}
			// Orientation is set from the entry's resource path before loading, so the first page
			// appears in the right mode.
			if (workType == ACTIVITY_WORK_TYPE_WEBVIEW) {
				String path = UiRexController.getResourcePath(h5EntryKey);
				orientChange(path);
				if (isNewIntent) {
					loadUrlByH5EntryKey(h5EntryKey, null);
				} else {
					loadUrlByH5EntryKeyAfterCheckRex(bundle);
				}
			} else {
				Logger.debug(TAG, "onCreate", "soucepageinfo = " + CommonService.currentNativeSourcePageInfo);
			}
		}
	}

	/**
	 * 是否为空白地址
	 * 
	 * @param url
	 * @return true or false
	 */
	private boolean isUrlBlank(String url) {
		// Null, or anything starting with about:blank, counts as blank, and the page hooks then
		// skip their work.
		if (url == null) {
			return true;
		} else {
			return url.startsWith("about:blank");
		}
	}

	private void loadUrlByH5EntryKey(Bundle bundle) {
		// The web UI must be built with the entry's resource path before loading. Unlike the
		// two-argument overload, this path is always set first.
		String h5Key = this.h5EntryKey;
		// 必须在此处设置好新的路径
		initWebUI(UiRexController.getResourcePath(h5Key));
		loadUrlByH5EntryKey(h5Key, bundle);
	}

	/**
	 * 按界面入口key拼接地址并加载页面。
	 * 
	 * @param h5Key
	 * @param bundle
	 */
	final void loadUrlByH5EntryKey(String h5Key, Bundle bundle) {
		// For example, with path P, uiGetParams "a=1" and uiHash "x" the URL becomes P?a=1#!x. A
		// null or empty part is left out, and the bundle argument is not read.
		String url = UiRexController.getResourcePath(h5Key);
		if (uiGetParams != null && uiGetParams.length() > 0) {
			url += "?" + uiGetParams;
		}
		if (uiHash != null && uiHash.length() > 0) {
			url += "#!" + uiHash;
		}
		Logger.debug(TAG, "onCreate", "进入界面，界面入口key="+h5Key+"，界面url=" + url);
		loadUrl(url);
	}

	/**
	 * 根据Rex的下载和更新状态选择页面的加载方式。
	 * 
	 * @param bundle
	 */
	private void loadUrlByH5EntryKeyAfterCheckRex(Bundle bundle) {
		Logger.debug(TAG, "loadUIHtmlByEntryKey",
				"是否正在下载：" + UiRexController.isRexDownloading()+ ", 下载使用的更新频率：" + UiRexController.updateFreq);
		// First case: a download is in progress with updateFreq 0, so the load waits for the
		// download listener.
		if (UiRexController.isRexDownloading() && UiRexController.updateFreq == 0) {// 正在下载
			loadUrlByH5EntryKeyAfterWaitForRexDownUnzip(bundle);
		} else if ((UiRexController.updateFreq == 0 || UiRexController.updateFreq == 0) && !RexUpdater.isUpdating()) {// 没有正在下载，且处于启动时更新。
			loadUrlByH5EntryKeyAfterCheckRexUpdate(bundle);
		} else if (RexUpdater.updating) {
			loadUrlByH5EntryKeyAfterUnzip(bundle);
		} else {
			loadUrlByH5EntryKey(bundle);
		}
	}

	/**
	 * 检查Rex更新后进行页面加载。
	 * 
	 * @param bundle
	 */
	private void loadUrlByH5EntryKeyAfterCheckRexUpdate(Bundle bundle) {
		String h5Key = this.h5EntryKey;
		// The UI is built and the handler message sent before the asynchronous init, so the page
		// frame exists while the check runs.
		initWebUI(UiRexController.getResourcePath(h5Key));
		Message.obtain(mHandler, 0, Integer.valueOf(20)).sendToTarget();
		UiRexController.initAsync(UiRexController.isForceInit(), new SdkWebActivity$5(this, this, h5Key, bundle));
	}

	/**
	 * 解压成功后，进行页面加载。
	 * 
	 * @param bundle
	 */
	private void loadUrlByH5EntryKeyAfterUnzip(Bundle bundle) {
		String h5Key = this.h5EntryKey;
		initWebUI(UiRexController.getResourcePath(h5Key));
		Message.obtain(mHandler, 0, Integer.valueOf(20)).sendToTarget();
		// Registers with the running update rather than starting a new one; the callback loads the
		// page when unzipping ends.
		RexUpdater.registerCallback(UiRexController.isForceInit(), new SdkWebActivity$6(this, this, h5Key, bundle));
	}

	private void loadUrlByH5EntryKeyAfterWaitForRexDownUnzip(Bundle bundle) {
		// No web UI is built here. The spinner shows until the download listener stops it and
		// loads the page.
		spinnerStart(STRING_UPDATING, 1);
		String h5Key = this.h5EntryKey;
		UiRexController.setRexDownloadListener(new SdkWebActivity$7(this, this, h5Key, bundle));
	}

	private void orientChange(String url) {
		Logger.debug(TAG, "orientChange", "url=" + url);
		// Landscape is used only when the rules allow it for this URL and the app itself is
		// landscape; every other case forces portrait.
		if (orientationRules.allowsLandscape(url)) {
			if (AppContext.isLandscape()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/** 覆写backHistory，没有可后退的历史且允许退出时关闭界面 */
	@Override
	public boolean backHistory() {
		// A false result from the bridge means there was no history to go back to. The activity
		// then closes if exitOnBack is set, and the result is returned unchanged.
		boolean ret = super.backHistory();
		if (!ret && GameConfig2.exitOnBack) {
			finish();
		}
		return ret;
	}

	/*
	 * 底部menu栏
	 * 
	 * @see cn.uc.gamesdk.bridge.WebBridge#bottomBar()
	 */
	@Override
	protected View bottomBar() {
		// Other work types return the field as it is, which stays null because it is assigned only
		// here.
		if (workType == ACTIVITY_WORK_TYPE_WEBVIEW) {
			if (bottomBarManager == null) {
				bottomBarManager = new CenterMenuController(getContext());
			}
			bottomBarView = bottomBarManager.getMenuView();
			bottomBarView.setId(bottomBarId);
			// The bar stays hidden until checkBottomBarVisible finds a matching URL pattern.
			bottomBarView.setVisibility(View.GONE);
			bottomBarManager.getHandler().sendEmptyMessage(BaseMenuController.MSG_UPDATE_BUBBLE);
		}
		return bottomBarView;
	}

	public void checkAndSetUIConfig(final String url, boolean isForce) {
		// The non-forced path applies a config only when one was parsed. The forced path parses on
		// the calling thread and posts even a null config.
		if (!isForce) {
			ThreadHelper.startThread(new SdkWebActivity$8(this, url, this));
		} else {
			JSONObject uiConfig = UiConfigParser.parseUiConfig(url);
			Logger.debug(TAG, "checkAndSetUIConfig", "url = " + url + 
					",uiConfig = " + (uiConfig != null ? uiConfig.toString() : ""));
			runOnUiThread(new SdkWebActivity$9(this, this, uiConfig, url));
		}
	}
	
	public void checkBottomBarVisible(String url) {
		Logger.debug(TAG, "checkBottomBarVisible", "url = "
				+ url);
		// With no menu controller, which is the case outside the web view type, visibility is
		// never changed.
		if (bottomBarManager != null) {
			String matchUrl = UiConfigParser.normalizeUrl(url);
			boolean visible = false;
			List<String> urlsPatternList = bottomBarManager.getMenuData().getUrlPatterns();
			// An empty pattern list hides the bar and returns before registerUpdateReceiver is
			// reached.
			if (urlsPatternList.size() == 0) {// 没有urlsPatternList配置时隐藏bottombar
				if (bottomBarView != null) {
					bottomBarView.setVisibility(View.GONE);
				}
				return;
			}
			Logger.debug(TAG, "checkBottomBarVisible", "urlsPatternList = "
					+ urlsPatternList);
			for (String urlsPatternString : urlsPatternList) {
				// Empty patterns are skipped, and the first match makes the bar visible.
				if (urlsPatternString.length()>0 && UrlMatcher.matches(matchUrl, urlsPatternString)) {
					Logger.debug(TAG, "checkBottomBarVisible",
							"matchUrl = " + matchUrl + "  urlsPatternString = " + urlsPatternString);
					visible = true;
					break;
				}  
			} 
			if (bottomBarView != null) {
				if (visible) {
					bottomBarView.setVisibility(View.VISIBLE);
				} else {
					bottomBarView.setVisibility(View.GONE);
				}
			}
			bottomBarManager.registerUpdateReceiver();
		}
	}

	@Override
	public void finish() {
		// exitOnBack is reset on every close, so the next page must set it again.
		super.finish();
		GameConfig2.exitOnBack = false;
		LoadingDialog.dismiss();
		LoadingDialog.release();
		// login, alpha_code and game_not_open all report login result -600. bindGuest reports -900
		// with the guest-bound flag, pay reports -500 with a null order, userCenter reports 0,
		// uCharge reports -701, and tipsPage restarts the tips display.
		if ("login".equals(uiBusiness)) {
			CallbackDispatcher.postLoginResult(-600,
					"登录退出");
		} else if ("alpha_code".equals(uiBusiness)) {
			CallbackDispatcher.postLoginResult(-600,
					"登录退出");
		} else if ("game_not_open".equals(uiBusiness)) {
			CallbackDispatcher.postLoginResult(-600,
					"登录退出");
		} else if ("bindGuest".equals(uiBusiness)) {
			CallbackDispatcher
					.postActivateGuestResult(
							-900,
							"激活绑定退出",
							UserLoginState.guestBound);
		} else if ("pay".equals(uiBusiness)) {
			CallbackDispatcher.postPayResult(-500,
					(OrderInfo) null);
		} else if ("userCenter".equals(uiBusiness)) {
			CallbackDispatcher.postUserCenterResult(0, "");
		} else if ("uCharge".equals(uiBusiness)) {
			CallbackDispatcher.postUChargeResult(-701, "将要返回游戏界面");
		} else if("tipsPage".equals(uiBusiness)){
			NotificationCtrl.startTipsDisplay();
		}else {
			// Any other business, including null, goes to callbackByTag with code 0 under that
			// business name.
			CallbackDispatcher.callbackByTag(uiBusiness,
					0, "界面退出");
		}
		CallbackDispatcher.flushPendingLoginResults();
		CallbackDispatcher.flushPendingExitResults();
		Logger.pageClose();
		Logger.endCost();
		UploadLogCtrl.startUpload();
		// Clearing shared state here lets the next opening start from scratch. Resource checks
		// then resume in the background and the controller is released.
		CommonService.currentNativeSourcePageInfo = null;
		GameConfig2.sdkUiActive = false;
		h5EntryKey = null;
		RexUpdater.startBackgroundCheck();
		UiRexController.release();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(TAG, "onCreate", "soucepageinfo=" + CommonService.currentNativeSourcePageInfo);
		if (savedInstanceState != null) {
			// Shared config is restored before GameConfig2.context is set and before the intent is
			// read.
			GameConfig2.restoreState(savedInstanceState);
		}
		GameConfig2.context = getApplicationContext();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Missing extras become an empty bundle, so the lookups below give 0 or null instead of
		// failing.
		if (bundle == null) {
			bundle = new Bundle();
		}
		workType = bundle.getInt(ACTIVITY_WORK_TYPE);
		if (workType == ACTIVITY_WORK_TYPE_WEBVIEW) {
			// The bottom bar manager exists before the base class asks for bottomBar. Its
			// menu-change listener queues tasks into pendingTasks.
			bottomBarManager = new CenterMenuController(getContext());
			bottomBarManager.setListener(new SdkWebActivity$1(this));
		}
		String url = bundle.getString("url");
		String uiBusiness = bundle.getString("uiBusiness");
		// A uCharge or tipsPage request with a non-blank URL loads that URL directly, and only
		// then is the local uiBusiness stored in the field. Every other request goes through
		// enterSdkUI.
		if (("uCharge".equals(uiBusiness) || "tipsPage".equals(uiBusiness)) && StringUtils.isNotBlank(url)) {
			this.uiBusiness = uiBusiness;
			loadUrl(url);
		}else {
			enterSdkUI(intent, false);
		}
		
	}

	@Override
	public void onDestroy() {
		spinnerStop();
		PageRegistry.clear();
		// The receiver registered in checkBottomBarVisible is released here. A tipsPage business
		// also restarts the tips display, which finish does as well.
		MenuCtrl.start("menu", false);
		if (bottomBarManager != null) {
			// 取消注册接收器
			bottomBarManager.unregisterUpdateReceiver();
		}
		if("tipsPage".equals(uiBusiness)){
			NotificationCtrl.startTipsDisplay();
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back key press is logged as a page close, and the base class then handles the
			// navigation.
			Logger.pageClose();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		/* 处理UI请求 */
		super.onNewIntent(intent);
		Logger.debug(TAG, "onNewIntent", " 当activiy已经存在的时候 enterSdkUI ");
		// Routing matches onCreate, but enterSdkUI gets true, so the entry loads without any
		// resource check.
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		String url = bundle.getString("url");
		String uiBusiness = bundle.getString("uiBusiness");
		if (("uCharge".equals(uiBusiness) || "tipsPage".equals(uiBusiness)) && StringUtils.isNotBlank(url)) {
			this.uiBusiness = uiBusiness;
			loadUrl(url);
		}  else {
			enterSdkUI(intent, true);
		}

	}

	/**
	 * 页面加载完成
	 */
	@Override
	public void onPageFinished(String url) {
		Logger.debug(TAG, "onPageFinished", "url = " + url);
		// The loading dialog is closed even for blank pages, before the blank check returns.
		LoadingDialog.dismiss();
		LoadingDialog.release();
		if (isUrlBlank(url)) {
			return;
		}
		orientChange(url);
		// Queued menu tasks run after orientation is set, and the list is then cleared.
		for (Runnable r : pendingTasks) {
			r.run();
		}
		pendingTasks.clear();
		Logger.debug(TAG, "onPageFinished", "url = " + url);
		// 读取并应用界面配置
		checkAndSetUIConfig(url, false);
		// The page is told whether the top bar is showing. The view's current visibility is read
		// here, before the asynchronous config started just above can change it.
		if (topBarView != null) {
			if (topBarView.getVisibility() == View.GONE) {
				loadUrl("javascript:try{bridge.fireDocumentEvent('topBarChanged', { visible : false, }); }catch(e){console.log(e);};");
			} else {
				loadUrl("javascript:try{bridge.fireDocumentEvent('topBarChanged', { visible : true, }); }catch(e){console.log(e);};");
			}
		}
		if ("forget_pwd".equals(h5EntryKey)) {// forget_pwd
			// 加载到找回密码页面时清除javascript的历史
			if (url.startsWith("http:") && url.indexOf("findPasswd.html") >= 0 && url.indexOf("#") < 0) {
				clearBridgeHistory();
			}
		}
		super.onPageFinished(url);
	}

	@Override
	public void onPageStarted(String url) {
		// Here the base class runs first. Queued tasks run but are not cleared, so they run again
		// on finish.
		super.onPageStarted(url);
		
		LoadingDialog.dismiss();
		LoadingDialog.release();
		if (isUrlBlank(url)) {
			return;
		}
		// control the rotate
		orientChange(url);
		for (Runnable r : pendingTasks) {
			r.run();
		}
		// 读取并应用界面配置
		checkAndSetUIConfig(url, false);
	}

	@Override
	protected void onRestoreInstanceState(Bundle icicle) {
		super.onRestoreInstanceState(icicle);

		// After a restore the shared config is reloaded and the activity closes instead of
		// rebuilding its pages.
		GameConfig2.restoreState(icicle);
		GameConfig2.context = getApplicationContext();
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle icicle) {
		super.onSaveInstanceState(icicle);
		// Shared GameConfig2 state is written with the instance state so onCreate or
		// onRestoreInstanceState can read it back.
		GameConfig2.saveState(icicle);
	}

	@Override
	public synchronized void onUpdateWebviewHistory() {
		// 按钮状态需在UI线程中更新
		if (backPageButton == null || backPagePersist) {
			return;
		}
		runOnUiThread(new SdkWebActivity$4(this, this));
	}

	public void setUIConfig(JSONObject uiConfig) {
		// One try block covers every key, so any exception is logged and the keys after it are
		// skipped. This includes a null sub-object or an unparseable backgroundColor. Example:
		// {"topBar":{"text":"T","visible":true}} sets the title and shows the bar.
		try {
			Logger.debug(TAG, "setUIConfig", "uiConfig=" + uiConfig);
			if (uiConfig.has("topBar")) {
				JSONObject conf = uiConfig.optJSONObject("topBar");
				if (conf.has("text")) {
					String value = conf.optString("text", "");
					titleView.setText(value);
				}
				if (conf.has("visible")) {
					boolean value = conf.optBoolean("visible");
					if (value) {
						topBarView.setVisibility(View.VISIBLE);
					} else {
						topBarView.setVisibility(View.GONE);
					}
				}
				if (conf.has("backgroundColor")) {
					String value = conf
							.optString("backgroundColor", "");
					topBarView
							.setBackgroundColor(android.graphics.Color.parseColor(value));
				}
			}
			if (uiConfig.has("topBarBtnBackPage")) {
				JSONObject conf = uiConfig
						.optJSONObject("topBarBtnBackPage");
				backPageButton.setConfig(conf);
				if (conf.has("visible")) {
					boolean value = conf.optBoolean("visible");
					// A visible backPage button with no history is disabled. If exitOnBack is set
					// it is re-enabled just below, so a click reaches backHistory and closes the
					// activity.
					if (value
							&& StringUtils.isEqual(BACK_PAGE_ACTION, backPageButton.getAction())&& !hasBackHistory()) {// 针对登录界面特别设置
						backPageButton.setEnabled(false);
					} else {
						backPageButton.setEnabled(value);
					}
					if (value
							&& StringUtils.isEqual(BACK_PAGE_ACTION, backPageButton
									.getAction()) && GameConfig2.exitOnBack) {// 做一个登录界面的特殊处理
						backPageButton.setEnabled(value);
					}

				}
				if (conf.has("visible")) {
					// The bridge's back-history flag follows the button's final enabled state,
					// which visible settles first. visiblePersist and btnAction are read only when
					// visible is present.
					boolean value = backPageButton.isEnabled();
					super.setBackHistoryEnable(value);
					if (conf.has("visiblePersist")) {
						backPagePersist = conf.optBoolean("visiblePersist");
						if (backPagePersist) {
							// A persistent button also sets whether the keyboard back key may
							// exit.
							super.setKeyboardBackExitEnable(value);
						}
					}
					if (conf.has("btnAction")) {
						setupBackPageAction(conf.optString("btnAction"));
					}
				}
			}
			if (uiConfig.has("topBarBtnBackGame")) {
				JSONObject conf = uiConfig
						.optJSONObject("topBarBtnBackGame");
				backGameButton.setConfig(conf);
				// The click action is bound before visibility, and backGame restores the default
				// finish behaviour.
				if (conf.has("btnAction")) {
					setupBackGameAction(conf.optString("btnAction"));
				}
				if (conf.has("visible")) {
					boolean value = conf.optBoolean("visible");
					backGameButton.setEnabled(value);
				}
			}
			if (uiConfig.has("webview")) {
				JSONObject conf = uiConfig.optJSONObject("webview");
				if(webController != null){
					webController.setConfig(conf);
				}
			}
		} catch (Exception e) {
			Logger.warnWithException(TAG, "setUIConfig", "setUIConfig出现异常", e);
		}
	}

	public void setupBackGameAction(String behavior) {
		// The default action gets the finish handler and any other non-blank value fires a page
		// event. A blank value leaves the current listener in place.
		if (BACK_GAME_ACTION.equals(behavior)) {// btnAction: backGame
			backGameButton.setOnClickListener(new SdkWebActivity$11(this));
		} else if (StringUtils.isNotBlank(behavior)) {
			backGameButton.setOnClickListener(new SdkWebActivity$12(this, this, behavior));
		}
	}

	public void setupBackPageAction(String behavior) {
		// backPage gets the history handler and any other non-blank value fires a page event. A
		// blank value keeps the existing listener.
		if (BACK_PAGE_ACTION.equals(behavior)) {
			// btnAction backPage
			backPageButton.setOnClickListener(new SdkWebActivity$2(this));
		} else if (StringUtils.isNotBlank(behavior)) {
			backPageButton.setOnClickListener(new SdkWebActivity$3(this, this, behavior));
		}
	}

	/**
	 * TOP BAR
	 */
	@Override
	protected View topBar(String entryKey) {
		// Builds the top bar, then applies the entry's config synchronously through the forced
		// path. Every view setUIConfig touches is assigned before that call.
		int topBarColor = Color.parseColor("#2C2C2C");
		int menuHeight = ScreenUtil.dp(37);
		
		/* outer layout */
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(topBarColor);
		/* BACK PAGE */
		RelativeLayout.LayoutParams buttonParams = null;

		buttonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		// API levels above 3 centre the button vertically. Older ones use a fixed top margin
		// instead, and margins are in raw pixels.
		if (Integer.valueOf(Build.VERSION.SDK).intValue() > 3) {
			buttonParams.setMargins(13, 0, 0, 0);
			buttonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		} else {
			buttonParams.setMargins(13, 9, 0, 0);
		}

		backPageButton = new Card(this);
		backPageButton.setText("后退");
		backPageButton.setHeight(menuHeight);
		/* 后退按钮默认不可用 */
		backPageButton.setEnabled(false);
		backPageButton
				.setIconSize(menuHeight - 10);

		/* 绑定事件 */
		setupBackPageAction(BACK_PAGE_ACTION);
			
		/* expand touch area */
		layout.post(new SdkWebActivity$10(this, layout));

		layout.addView(backPageButton, buttonParams);

		/* BACK GAME */
		buttonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (Integer.parseInt(Build.VERSION.SDK) > 3) {
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			buttonParams.setMargins(0, 0, 13, 0);
			buttonParams.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
		} else {
			
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			buttonParams.setMargins(0, 5, 13, 0);
		}
		backGameButton = new Card(this);
		backGameButton.setText("返回游戏");
		setupBackGameAction(BACK_GAME_ACTION);
		JSONObject sourcePageInfo = CommonService.currentNativeSourcePageInfo;
		// When the entry came from a native page, the label is rebuilt from that page's pageTitle.
		if(sourcePageInfo != null){//界面的入口信息，用户文案显示。
			backGameButton.setText("返回" + sourcePageInfo.optString("pageTitle"));
		}
		backGameButton.setHeight(menuHeight);
		layout.addView(backGameButton, buttonParams);
		/* TITLE */
		int titlePadding = ScreenUtil.dp(3);
		titleView = new TextView(this);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setText("九游");
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.setPadding(0, titlePadding, 0, titlePadding);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (Integer.parseInt(Build.VERSION.SDK) > 3) {
			titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		} else {
			titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			titleParams.setMargins(0, 5, 0, 0);
		}
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(titleView, titleParams);

		topBarView = layout;
		// The bar stays hidden unless the parsed config sets visible true. The entry key is passed
		// as the URL to parse.
		topBarView.setVisibility(View.GONE);
		checkAndSetUIConfig(entryKey, true);
		return topBarView;

	}

}
