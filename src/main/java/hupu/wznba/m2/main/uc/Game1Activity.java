/*
 * Hosts a Cordova web page alongside a full-screen canvas game view and connects them to the UC
 * game SDK for login, logout and payment. onCreate fixes the portrait 480x800 scaling shared
 * through GameConfig and the static offsets, builds the update dialogs and starts the update
 * check. Later, initGame (reached through callInitGame) starts the SDK and loads the page.
 * Page-facing calls such as showFight, hideFight, login and createOrder only post numbered
 * messages to a main-looper handler, which does the work on the UI thread. Static fields such as
 * instance, gameController and orderLocked are shared with the helper classes.
 */
package hupu.wznba.m2.main.uc;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.umeng.analytics.MobclickAgent;

import hupu.wznba.m2.plugin.MessagePlugin;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.DroidGap;

import unnamed.FloatButtonTask;
import unnamed.GameCanvasView;
import unnamed.UpdateHandler;
import unnamed.DismissCancelListener;
import unnamed.RetryDownloadListener;
import unnamed.ExitClickListener;
import unnamed.CancelFinishListener;
import unnamed.RetryClickListener;
import unnamed.GameConfig;
import unnamed.SceneIds;
import unnamed.GameView;
import unnamed.HttpTextFetcher;
import unnamed.GameUtil;
import unnamed.UpdateState;
import unnamed.GameImages;
import unnamed.GameHandler;
import unnamed.ExitConfirmListener;
import unnamed.CancelListener;
import unnamed.RestartListener;
import unnamed.IgnoreListener;
import unnamed.QuitConfirmListener;
import unnamed.UrlSaveTask;
import unnamed.BackKeyListener;
import unnamed.FinishGameListener;
import unnamed.DialogClickListener;
import unnamed.VersionCheckTask;
import unnamed.PayCallback;
import unnamed.ExitCallback;
import unnamed.InitCallback;
import unnamed.LoginCallback;

public class Game1Activity extends DroidGap {

	public static String deviceId = null;
	/**
	 * Set in onCreate and cleared in onDestroy; loginUcSdk passes this reference rather than this
	 * to the SDK login.
	 */
	public static  Game1Activity instance = null;
	public static GameView gameController;
	public RelativeLayout gameLayout;
	public ProgressDialog loadingDialog;
	private android.app.AlertDialog.Builder exitDialogBuilder;
	/**
	 * Reset to false in each onCreate. While true, a back key release opens the exit hint, and
	 * focus changes pause or resume gameController.
	 */
	public static boolean exitDialogEnabled = false;

	/**
	 * Off-screen frame at the fixed 480x800 design size, filled black in onCreate; scale and the
	 * offsets below map it onto the real screen.
	 */
	public static Bitmap frameBitmap = null;

	public static Canvas frameCanvas = null;

	/**
	 * Letterbox margins in screen pixels; at most one of them is non-zero after onCreate.
	 */
	public static float offsetX = 0;
	public static float offsetY = 0;

	private Handler updateHandler;

	private android.app.AlertDialog.Builder updateDialogBuilder;
	private android.app.AlertDialog.Builder forceUpdateDialogBuilder;
	private android.app.AlertDialog.Builder skipUpdateDialogBuilder;
	private android.app.AlertDialog.Builder exitConfirmDialogBuilder;

	public static boolean showMiniGameOnStart = false;
	
	final String appTitle = "玩转NBA";
	
	public static int cpId = 30832;
	
	public static int gameId = 528853;
	
	public static int serverId = 2337;
	
	/**
	 * Stays -1 until showMiniGame or showFight picks a scene before posting message 0.
	 */
	public static int miniGameType = -1;
	
	public static boolean sdkDebug = false;
	
	/**
	 * orderCode and orderAmount are filled by createOrder before message 3 is posted;
	 * createPayment reads orderAmount later on the handler's thread.
	 */
	String orderCode = null;
	
	String orderAmount = null;
	
	/**
	 * Static, so it outlives the activity. While set, createOrder ignores new orders. In this
	 * file only onCreate clears it.
	 */
	public  static boolean orderLocked = false;
	
	private Activity selfActivity = this;
	
	/**
	 * Only initGame sets this, so onStart skips the version check until setup has finished.
	 */
	private Boolean gameReady = false;
	
	/**
	 * Built on the main looper, so every message posted below is handled on the UI thread whatever
	 * thread posts it.
	 */
	Handler handler = new GameHandler(this, Looper.getMainLooper());
	

	/**
	 * Horizontal bar from 0 to 100 that the caller advances through the returned dialog; back
	 * cannot cancel it, and key presses go to BackKeyListener.
	 */
	public ProgressDialog showProgressDialog(String message) {
		ProgressDialog dialog = null;
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(message);
		dialog.setMax(100);
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setOnKeyListener(new BackKeyListener(this));
		return dialog;
	}

	/**
	 * requestWindowFeature only works before content is set, which is why onCreate calls this
	 * before setContentView.
	 */
	public void setupFullscreen() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * These static accessors and call methods let other classes reach this activity's inherited
	 * fields and private members through an explicit instance.
	 */
	public static LinearLayout getRoot(Game1Activity activity){
		return activity.root;
	}
	
	public static CordovaWebView getAppView(Game1Activity activity){
		return activity.appView;
	}
	
	/**
	 * 1 selects miniGame1 and 2 selects miniGame2; any other value keeps the previous miniGameType
	 * but still posts message 0.
	 */
	public void showMiniGame(int gameType) {
		GameUtil.logError(this, "showMiniGame1()");
		try {
			if(gameType == 1){
				miniGameType = SceneIds.Timing.miniGame1;
			}else if(gameType == 2){
				miniGameType = SceneIds.Timing.miniGame2;
			}
			Message message = new Message();
			message.what=0;
			handler.sendMessage(message);
			
		} catch (RuntimeException ex) {
			GameUtil.logError(this, "show():" + ex);
		}
	}
	
	public void startMiniGame() {
		showMiniGame(2);
	}
	
	public static void callLoginUcSdk(Game1Activity activity){
		activity.loginUcSdk();
	}

	public static void callCreatePayment(Game1Activity activity){
		activity.createPayment();
	}
	
	public static void callInitGame(Game1Activity activity){
		activity.initGame();
	}
	
	public static void callInitSdk(Game1Activity activity){
		activity.initSdk();
	}
	
	public static void callLogoutUcSdk(Game1Activity activity){
		activity.logoutUcSdk();
	}
	
	public static void callRunFloatButtonTask(Game1Activity activity){
		activity.runFloatButtonTask();
	}
	
	public static AlertDialog.Builder getForceUpdateDialogBuilder(Game1Activity activity){
		return activity.forceUpdateDialogBuilder;
	}
	
	public static AlertDialog.Builder getUpdateDialogBuilder(Game1Activity activity){
		return activity.updateDialogBuilder;
	}
	
	public static AlertDialog.Builder getExitConfirmDialogBuilder(Game1Activity activity){
		return activity.exitConfirmDialogBuilder;
	}
	
	public static AlertDialog.Builder getSkipUpdateDialogBuilder(Game1Activity activity){
		return activity.skipUpdateDialogBuilder;
	}
	
	public static Activity getSelfActivity(Game1Activity activity){
		return activity.selfActivity;
	}
	
	public static Handler getUpdateHandler(Game1Activity activity){
		return activity.updateHandler;
	}
	
	/**
	 * Registers the logout listener first, then configures and starts the SDK. A null-listener
	 * error on the first step is swallowed, and any failure in the second is only printed.
	 */
	private void initSdk(){
		try {
			UCGameSDK.defaultSDK().setLogoutNotifyListener(new ExitCallback(this));
		} catch (UCCallbackListenerNullException e) {
		}
		try{
			GameParamInfo gpi = new GameParamInfo();
			gpi.setCpId(cpId); 
			gpi.setGameId(gameId); 
			gpi.setServerId(serverId); 
			gpi.setFeatureSwitch(new FeatureSwitch(true, true)); 
			
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
			// Log level is fixed at DEBUG, debug mode follows sdkDebug, and the ids come from the
			// static cpId, gameId and serverId.
			UCGameSDK.defaultSDK().initSDK(getApplicationContext(), UCLogLevel.DEBUG, sdkDebug, gpi, new InitCallback(this));
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
		catch (Exception e) {  
            e.printStackTrace();  
        }  
	}
	
	/**
	 * Runs in this order: dismiss the loading dialog, stop any download, start the SDK, then load
	 * the page. gameReady is set last so onStart sees a finished setup.
	 */
	private void initGame() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		UpdateState.cancelDownload();
		
		initSdk();
		
		
		super.loadUrl("file:///android_asset/www/index.html", 2000);

		gameLayout = new RelativeLayout(this);


		GameImages.loadAvatarImages();
		
		if(showMiniGameOnStart){
			startMiniGame();
		}
		
		// The exit dialog exists only after this point; if showExitHint runs earlier, the null
		// builder throws, and the exception is caught and logged there.
		exitDialogBuilder = new AlertDialog.Builder(Game1Activity.this);
		exitDialogBuilder.setTitle("返回主游戏？");
		exitDialogBuilder.setPositiveButton(R.string.OK, new FinishGameListener(this));
		exitDialogBuilder.setNegativeButton(R.string.cancel, new DialogClickListener(this));
		this.gameReady = true;
	}

	/**
	 * Posts message 1, the counterpart of the message 0 sent by showFight and showMiniGame.
	 */
	public void hideFight(){
		GameUtil.logError(this, "hideFight()");
		GameUtil.logError(this, "0000000000000000000000000_numberJia:" + MessagePlugin.playsUsed);
		try{
			Message message = new Message();
			message.what=1;
			handler.sendMessage(message);
		} catch (RuntimeException ex) {
			GameUtil.logError(this, "hide():" + ex);
		}
	}
	
	public void showExitHint(){
		try {
			exitDialogBuilder.create().show();
		} catch (Exception ex) {
			GameUtil.logError(this, "showExitHint():" + ex);
		}
	}
	
	private void runFloatButtonTask(){
		// Runs the task on the UI thread, so it is safe to call from a non-UI thread.
		runOnUiThread(new FloatButtonTask(this));
	}
	
	private void logoutUcSdk(){
		try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
		}
	}
	
	private void loginUcSdk() {
		GameUtil.logErrorMessage("ucSdkLogin");
		try {
			UCCallbackListener ul = new LoginCallback(this);
			UCGameSDK.defaultSDK().login(instance, ul);
		} catch (UCCallbackListenerNullException e) {
			GameUtil.logErrorMessage("ucSdkLogin() error:"+ e);
		} 
	}
	

	/**
	 * Same message 0 as showMiniGame, but with the fight scene selected.
	 */
	public void showFight(){
		GameUtil.logError(this, "showFight()");
		try {
			miniGameType = SceneIds.Timing.fight;
			Message message = new Message();
			message.what=0;
			handler.sendMessage(message);
		} catch (RuntimeException ex) {
			GameUtil.logError(this, "show():" + ex);
		}
	}
	
	/**
	 * Posts message 2; the SDK login itself is started through callLoginUcSdk.
	 */
	public void login(){			
		GameUtil.logError(this, "login()");
		try{
			Message message = new Message();
			message.what=2;
			handler.sendMessage(message);
		} catch (RuntimeException ex) {
			GameUtil.logError(this, "login():" + ex);
		}
	}
	

	  
	  /**
	   * Only the first call after onCreate gets through; later calls return at the lock and their
	   * bill number and amount are dropped.
	   */
	  public void createOrder(String billNo, String amount){
		  if(orderLocked){
			  GameUtil.logError(this, "createOrder() lock");
			  return;
		  }
		  
		  // The lock is taken before the message is posted, so a second call arriving before the
		  // handler runs is already refused.
		  orderLocked = true;
		  GameUtil.logError(this, "createOrder()");
			orderCode = billNo;
			orderAmount = amount;
			try {
				Message message = new Message();
				message.what=3;
				handler.sendMessage(message);
			} catch (RuntimeException ex) {
				GameUtil.logError(this, "createOrder():" + ex);
			}
	  }
	  
	  private UCCallbackListener payCallback = new PayCallback(this);
	  
	  /**
	   * Reads orderAmount saved by createOrder. A null or non-numeric amount makes parseInt throw
	   * NumberFormatException, which is not caught here.
	   */
	  private void createPayment(){
			final PaymentInfo data = new PaymentInfo(); 
			// Custom info is the current time in milliseconds as a decimal string, so two orders
			// in the same millisecond share a value.
			data.setCustomInfo((new StringBuilder(String.valueOf(System.currentTimeMillis())).toString()));
			data.setServerId(serverId);
			data.setAmount(Integer.parseInt(orderAmount));
			try {
				UCGameSDK.defaultSDK().pay(getApplicationContext(), data, payCallback);
			} catch (UCCallbackListenerNullException e) {
			}	
	  }
	  
	
	
	/**
	 * Builds a GET URL from screen size, device model, OS release and IMEI, in that order; only
	 * the model is URL-encoded.
	 */
	public String buildSystemInfoUrl(){
		Display display = getWindowManager().getDefaultDisplay();
		int w =display.getWidth();
		int h = display.getHeight();
		// For example, a 720 by 1280 display gives resolution=720x1280, in the orientation
		// reported at call time.
		String resolution = w+"x"+h;
		
		String model=android.os.Build.MODEL;
		String sdk =android.os.Build.VERSION.SDK;
		String os = android.os.Build.VERSION.RELEASE;
		String imie = HttpTextFetcher.getImei(getApplication());

		String requestUrl = "http://m5.api.example/phone/info.do?resolution="+resolution+"&model="+URLEncoder.encode(model)+"&os="+os+"&imie="+imie;

		return requestUrl;
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reads the activity's current resources rather than newConfig and only logs the result;
		// nothing is re-laid out.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			GameUtil.logInfo(this, "onConfigurationChanged() LANDSCAPE");
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			GameUtil.logInfo(this, "onConfigurationChanged() PORTRAIT");
		} else {
			GameUtil.logInfo(this, "onConfigurationChanged() ?");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		GameUtil.logInfo(this, "onCreate()");
		
		// Cleared on every create, so a lock left by an earlier instance does not block orders.
		orderLocked = false;
		
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		GameConfig.screenWidth = screenWidth;
		GameConfig.screenHeight = screenHeight;

		// Width is forced to the shorter side, so a 1280x720 landscape report is treated as
		// 720x1280.
		if (screenWidth > screenHeight) {
			GameConfig.screenWidth = screenHeight;
			GameConfig.screenHeight = screenWidth;
		}

		// Fit the 480x800 portrait design onto the screen, centring it along the longer axis
		GameConfig.scaleX = GameConfig.screenWidth / 480.0F;
		GameConfig.scaleY = GameConfig.screenHeight / 800.0F;

		offsetX = 0;
		offsetY = 0;

		// Mode 0 is exact 480x800. Mode 1 keeps the 3:5 ratio, for example 720x1200 since 720*800
		// equals 1200*480, giving scale 1.5.
		if (GameConfig.screenWidth == 480.0F && GameConfig.screenHeight == 800.0F) {
			GameConfig.fitMode = 0;
			GameConfig.scale = 1.0f;
		} else if (GameConfig.screenWidth * 800.0F == GameConfig.screenHeight * 480.0F) {
			GameConfig.fitMode = 1;
			GameConfig.scale = GameConfig.scaleX;
		} else if (GameConfig.scaleX < GameConfig.scaleY) {
			GameConfig.fitMode = 2;
			GameConfig.scale = GameConfig.scaleX;
			offsetY = (GameConfig.screenHeight - (GameConfig.scale * 800.0F)) / 2;
		} else {
			GameConfig.fitMode = 3;
			GameConfig.scale = GameConfig.scaleY;
			offsetX = (GameConfig.screenWidth - (GameConfig.scale * 480.0F)) / 2;
		}

		
		frameBitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		frameCanvas = new Canvas(frameBitmap);
		frameCanvas.drawRGB(0, 0, 0);

		UpdateState.resetState();
		
		MobclickAgent.onError(this);
		
      
		// The canvas view becomes the content view below, before the web page is loaded by
		// initGame.
		GameCanvasView gameCanvasView = new GameCanvasView(this, this);

		exitDialogEnabled = false;
		instance = this;

		// Cordova reads these properties, so they are set before the full-screen window flags are
		// applied.
		this.setBooleanProperty("showTitle", false);
		this.setBooleanProperty("setFullscreen", true);

		this.setupFullscreen();

		setContentView(gameCanvasView);
		
        

		// Blocks the calling UI thread for 1.5 seconds before the rest of setup continues.
		try {
			Thread.sleep(1500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The thread policy only logs disk and network access. The VM policy kills the process
		// when a leaked SQLite object is detected.
		try {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
		            .penaltyLog().build();
		    StrictMode.setThreadPolicy(policy);

		    StrictMode.VmPolicy policy2 = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build();
		    StrictMode.setVmPolicy(policy2);
		}catch (Exception ex){
			ex.printStackTrace();
			GameUtil.logError(this, "StrictMode");
		}
			

		// The update dialogs are built before the update check starts and are reached from other
		// classes through the static getters above.
		updateHandler   = new UpdateHandler(this);
		updateDialogBuilder = new AlertDialog.Builder(Game1Activity.this);
		updateDialogBuilder.setOnCancelListener(new DismissCancelListener(this));
		updateDialogBuilder.setTitle("游戏有新的更新!是否立即更新？");
		updateDialogBuilder.setPositiveButton("更新", new RetryDownloadListener(this));
		updateDialogBuilder.setNegativeButton("下次", new ExitClickListener(this));

		forceUpdateDialogBuilder = new AlertDialog.Builder(Game1Activity.this);
		 forceUpdateDialogBuilder.setOnCancelListener(new CancelFinishListener(this));
		forceUpdateDialogBuilder.setTitle("游戏有重要的更新!需要更新后才能继续游戏，是否更新？");
		forceUpdateDialogBuilder.setPositiveButton("更新", new RetryClickListener(this));
		forceUpdateDialogBuilder.setNegativeButton("退出", new ExitConfirmListener(this));

		skipUpdateDialogBuilder = new AlertDialog.Builder(Game1Activity.this);
		skipUpdateDialogBuilder.setTitle("游戏正在更新，是否跳过更新?");
		skipUpdateDialogBuilder.setPositiveButton("继续", new CancelListener(this));
		skipUpdateDialogBuilder.setNegativeButton("跳过", new RestartListener(this));

		exitConfirmDialogBuilder = new AlertDialog.Builder(Game1Activity.this);
		exitConfirmDialogBuilder.setTitle("游戏正在进行重要更新，是否退出游戏?");
		exitConfirmDialogBuilder.setPositiveButton("继续", new IgnoreListener(this));
		exitConfirmDialogBuilder.setNegativeButton("退出", new QuitConfirmListener(this));

		UpdateState.startUpdateCheck(selfActivity, updateHandler);
		
		// The systemInfor flag in the user preferences limits the device report to installs where
		// it is still false; UrlSaveTask receives the preferences.
		SharedPreferences personalData = getSharedPreferences("user", 0);
		boolean have_send_systeminfor = personalData.getBoolean("systemInfor", false);
		if(!have_send_systeminfor){
			 try{
				String  requestUrl = buildSystemInfoUrl();
				// The report runs on its own thread, so the network request stays off the UI
				// thread.
				new Thread(new UrlSaveTask(this, requestUrl, personalData)).start();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onDestroy() {
		
		// Any exception in this block is printed and skips the remaining steps, but
		// super.onDestroy below still runs.
		try{
			if (gameController != null) {
				gameController.release();
				gameController = null;
			}

			if (GameImages.avatarImages != null)
				GameImages.releaseAvatarImages();

			// Cleared so static callers stop reaching a destroyed activity.
			instance = null;
			exitDialogBuilder = null;

			UCGameSDK.defaultSDK().exitSDK();
			ActivityManager am = (ActivityManager) Game1Activity.this.getSystemService(Context.ACTIVITY_SERVICE);
			am.killBackgroundProcesses("hupu.wznba.m2.main.uc");
			GameUtil.logInfo(this, "onDestroy()");
		}catch (Exception ex){
			ex.printStackTrace();
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handed to the web view and always consumed; Menu advances the blink counter and
		// then takes the default handling.
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameUtil.logInfo(this, "onKeyDown()_KEYCODE_BACK");
			this.appView.onKeyDown(keyCode, event);
			res = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				GameUtil.tickBlink();
			}
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		GameUtil.logErrorMessage("onKeyUp():" + keyCode);

		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameUtil.logInfo(this, "onKeyUp()_KEYCODE_BACK");

			// Back release shows the exit hint only while exitDialogEnabled is true, otherwise the
			// web view gets it; Menu release resets the blink counter.
			if (exitDialogEnabled) {
				showExitHint();
			} else {
				this.appView.onKeyUp(keyCode, event);
			}
			res = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				GameUtil.resetBlink();
			}
			res = super.onKeyUp(keyCode, event);
		}
		return res;
	}

	@Override
	protected void onPause() {
		GameUtil.logInfo(this, "onPause()");

		super.onPause();
		 MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		GameUtil.logInfo(this, "onRestart()");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		GameUtil.logInfo(this, "onResume()");
		super.onResume();
		 MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		
		// On the first start gameReady is still false, so the check only runs on later starts
		// after initGame has finished.
		if(this.gameReady){
		
			// A single-thread pool runs one VersionCheckTask and is shut down on both the success
			// and the failure path.
			ExecutorService exec = Executors.newFixedThreadPool(1);
			try {	
				
				Future<String> task = exec.submit(new VersionCheckTask(this));
				
				
				// Blocks for up to 3000 ms; a timeout, interruption or task exception all land in
				// the catch below.
				String result = task.get(3000, TimeUnit.MILLISECONDS);	
				System.out.println("任务成功返回:" + result);
				exec.shutdown();
				
		
			} catch (Exception e) {
				// Every failure is treated as no network: a long toast is shown and the activity
				// finishes.
				e.printStackTrace(); 
				exec.shutdown();
				Toast.makeText(getApplicationContext(), "老大~您还没有联网，赶快检查一下吧", Toast.LENGTH_LONG).show();
				this.finish();
			}
		
		}
		
		GameUtil.logInfo(this, "onStart()");
		super.onStart();
	}

	@Override
	protected void onStop() {
		GameUtil.logInfo(this, "onStop()");
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		GameUtil.logInfo(this, "onWindowFocusChanged()_" + hasFocus);
		super.onWindowFocusChanged(hasFocus);

		// Pausing and resuming follow window focus only while the exit dialog mode is on and a
		// controller exists.
		if (exitDialogEnabled && gameController != null) {
			if (hasFocus) {
				gameController.resume();
			} else {
				gameController.pause();
			}
		}
		
	}
	
	
}
