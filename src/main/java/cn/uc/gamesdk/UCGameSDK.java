/*
 * The public singleton entry point through which a game drives the SDK: initialization, login and
 * guest login, logout, user center and business pages, VIP and friend queries, payment, U-point
 * charge, the floating button and extra game data. Most calls first ask ApiCallGuard whether they
 * may run, then throw if the listener is null. Next they store the application context and
 * register the listener with CallbackDispatcher. If GameConfig2 shows the SDK is not initialized
 * (-10) or not logged in (-11), they report that through the dispatcher rather than throwing;
 * otherwise they hand off to a controller. All state is static and shared through GameConfig2,
 * UserLoginState, CallbackDispatcher and FloatButtonRegistry, so initSDK must succeed first, and
 * login must succeed before user center, VIP, friends, pay, U-point charge, notifyZone and logout.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.callback.FloatButtonRegistry;
import cn.uc.gamesdk.callback.UserLoginState;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.control.ApiCallGuard;
import cn.uc.gamesdk.resupdate.UiRexController;
import cn.uc.gamesdk.control.LoginGuestCtrl;
import cn.uc.gamesdk.control.PlatformCtrl;
import cn.uc.gamesdk.control.PromptCtrl;
import cn.uc.gamesdk.control.SnsCtrl;
import cn.uc.gamesdk.control.UChargeCtrl;
import cn.uc.gamesdk.control.VipCtrl;
import cn.uc.gamesdk.control.ExternalDataCtrl;
import cn.uc.gamesdk.control.InitCtrl;
import cn.uc.gamesdk.control.LoginCtrl;
import cn.uc.gamesdk.control.RoleInfoCtrl;
import cn.uc.gamesdk.control.NotificationCtrl;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.data.CacheManager;
import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.info.ExInfo;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.view.ViewNavigator;
import cn.uc.gamesdk.view.floating.FloatButton;
import cn.uc.gamesdk.login.LoginFacade;
import cn.uc.gamesdk.http.ConfigStore;
import cn.uc.gamesdk.util.DbRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance has no fields of its own; every setting and listener lives in the static holders,
 * so all callers share one state.
 */
public class UCGameSDK
{
  private static final String TAG = "UCGameSDK";
  /**
   * Created lazily by defaultSDK. notifyZone calls submitExtendData through this field, which
   * works because the private constructor means an instance method can only run once this field is
   * set.
   */
  private static UCGameSDK instance = null;

  private UCGameSDK()
  {
  }

  /**
   * Synchronized so that two threads making the first call cannot each create and publish a
   * separate instance.
   */
  public static synchronized UCGameSDK defaultSDK()
  {
    if (instance == null) {
      instance = new UCGameSDK();
    }
    return instance;
  }

  /**
   * The guard runs before the null check, so a blocked call returns silently even with a null
   * listener. The listener is registered before the init check so that the -10 result reaches it.
   */
  public void bindGuest(UCCallbackListener listener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("bindGuest", "")) {
      return;
    }
    Logger.statNow("activateGuest", "enter", "");
    if (listener == null)
    {
      throw new UCCallbackListenerNullException("游客激活侦听器 (listener) 为空！");
    }
    else {
      CallbackDispatcher.setActivateGuestListener(listener);
 
      if (!GameConfig2.initialized)
      {
        Logger.error("UCGameSDK", "bindGuest", "在未成功初始化的状态下调用 bindGuest 方法！");
        CallbackDispatcher.postActivateGuestResult(-10, "没有进行初始化，请在初始化成功后再调用绑定游客功能！", false);
        return;
      }
    }
    // Cleared here, before the registration-and-activate page opens under the tag "bindGuest".
    UserLoginState.bindFromLogin = false;
    ViewNavigator.openPage("user", "user/regActivate", null, "bindGuest");
  }

  /**
   * Unlike most entry points, failures here throw instead of calling back, and there is no
   * ApiCallGuard check. There is at most one button per activity: a second call for an activity
   * already in the registry does nothing, not even registering the listener.
   */
  public void createFloatButton(Activity activity, UCCallbackListener listener)
    throws UCCallbackListenerNullException, UCFloatButtonCreateException
  {
    if (listener == null)
      throw new UCCallbackListenerNullException("SDK界面消息侦听器 (sdkListener) 为空！");
    if (!GameConfig2.initialized)
      throw new UCFloatButtonCreateException("请在初始化成功后在调用createFloatButton方法！");
    if (!FloatButtonRegistry.buttons.containsKey(activity))
    {
      CallbackDispatcher.setSdkListenerIfAbsent(listener);
      FloatButton floatButton = new FloatButton();
      floatButton.create(activity);
      FloatButtonRegistry.buttons.put(activity, floatButton);
    }
  }

  /**
   * Removes the registry entry before destroying the button, so showFloatButton finds nothing
   * afterwards; an activity without a button is ignored.
   */
  public void destoryFloatButton(Activity activity)
  {
    FloatButton floatButton = FloatButtonRegistry.buttons.get(activity);
    if (floatButton != null)
    {
      FloatButtonRegistry.buttons.remove(activity);
      floatButton.destroy();
    }
  }

  /**
   * The listener is stored under the business tag, and callbackByTag routes the -10 (not
   * initialized) or -2 (no resource for that business) result back to it. Only when
   * UiRexController reports a resource does PlatformCtrl open the page.
   */
  public void enterUI(Context context, String business, UCCallbackListener listener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("enterUI", "business")) {
      return;
    }
    Logger.statNow(business, "enter", "");
    // Used in the exception and log text, for example business "pay" gives "业务(pay )".
    String businessLabel = "业务(" + business + " )";

    if (listener == null)
    {
      throw new UCCallbackListenerNullException(businessLabel + "回调侦听器（listener）为空！");
    }
    else {
      GameConfig2.context = context.getApplicationContext();
      
      CallbackDispatcher.registerListener(business, listener);
 
      if (!GameConfig2.initialized)
      {
        Logger.error("UCGameSDK", "enterUI", "在未成功初始化的状态下调用 enterUI方法." + businessLabel);
        CallbackDispatcher.callbackByTag(business, -10, "没有进行初始化，请在初始化成功再调用enterUI功能！" + businessLabel);
      }
      else {
        if (!UiRexController.existsResource(business))
        {
          Logger.error("UCGameSDK", "enterUI", "业务功能不存在!" + businessLabel);
          CallbackDispatcher.callbackByTag(business, -2, "业务功能不存在!");
 
        }
        else
        {
          PlatformCtrl.openPage(business, "", "", "");
        }
 
      }
 
    }
  }

  /**
   * Unlike the other account features, guest mode is enough here: the -11 result is posted only
   * when the user is neither a guest nor logged in.
   */
  public void enterUserCenter(Context context, UCCallbackListener listener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("enterUserCenter", "")) {
      return;
    }
    Logger.statNow("userCenter", "enter", "");
    if (listener == null)
    {
      throw new UCCallbackListenerNullException("九游社区回调侦听器（listener）为空！");
    }
    else {
      GameConfig2.context = context.getApplicationContext();
      
      CallbackDispatcher.setUserCenterListener(listener);
 
      if (!GameConfig2.initialized)
      {
        Logger.error("UCGameSDK", "enterUserCenter", "在未成功初始化的状态下调用 enterUserCenter 方法！");
        CallbackDispatcher.postUserCenterResult(-10, "没有初始化，请在初始化成功后再调用enterUserCenter功能！");
        return;
      }if ((!GameConfig2.guestMode) && (!GameConfig2.loggedIn))
    {
      Logger.error("UCGameSDK", "enterUserCenter", "在未成功登录的状态下调用 enterUserCenter 方法！");
      CallbackDispatcher.postUserCenterResult(-11, "没有进登录，请在登录成功后再调用九游社区功能！");
    }

    else {
        // Set to false on this path before the user center opens, which separates a call made
        // through this method from one made from the floating button.
        GameConfig2.userCenterFromFloatButton = false;
        PlatformCtrl.openUserCenter("个人中心");
 
      }
 
    }
  }

  /**
   * Stores the extra info into the game parameters set by initSDK, then delegates; the guard is
   * consulted again by the two-argument overload.
   */
  public void enterUserCenter(Context context, UCCallbackListener listener, ExInfo exInfo)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("enterUserCenter", "")) {
      return;
    }
    GameConfig2.gameParams.setExInfo(exInfo);
    enterUserCenter(context, listener);
  }

  /**
   * Only turns off notifications and hides the prompt; the init and login flags, sid and
   * registered listeners stay as they are.
   */
  public void exitSDK()
  {
    NotificationCtrl.disable();
    PromptCtrl.hidePrompt();
    Logger.debug("UCGameSDK", "exitSDK", "call exitSDK");
  }

  /**
   * Returns the stored session id; logout sets it to an empty string.
   */
  public String getSid()
  {
    return GameConfig2.sid;
  }

  /**
   * Requires a real login, not guest mode. Failure results carry null data with code -10 or -11.
   */
  public void getUCVipInfo(Context context, UCCallbackListener listener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("getUCVipInfo", "")) {
      return;
    }
    Logger.statNow("getUCVipInfo", "enter", "");
    if (listener == null)
    {
      throw new UCCallbackListenerNullException("是否会员接口回调侦听器（listener）为空！");
    }
    else {
      GameConfig2.context = context.getApplicationContext();
      
      CallbackDispatcher.setVipInfoListener(listener);
 
      if (!GameConfig2.initialized)
      {
        Logger.error("UCGameSDK", "getUCVipInfo", "在未成功初始化的状态下调用 getUCVipInfo 方法！");
        CallbackDispatcher.postVipInfoResult(-10, null);
        return;
      }if (!GameConfig2.loggedIn)
    {
      Logger.error("UCGameSDK", "getUCVipInfo", "在未成功登录的状态下调用 getUCVipInfo 方法！");
      CallbackDispatcher.postVipInfoResult(-11, null);
    }

    else {
        VipCtrl.queryVipInfo(context);
 
      }
 
    }
  }

  /**
   * ucid, pageNum and pageSize go to SnsCtrl unchanged; failure results carry null data.
   */
  public void getUCZoneFriendList(Context context, int ucid, int pageNum, int pageSize, UCCallbackListener listener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("getUCZoneFriendList", "")) {
      return;
    }
    Logger.statNow("getUCZoneFriendList", "enter", "");
    if (listener == null)
    {
      throw new UCCallbackListenerNullException("好友关系回调侦听器（listener）为空！");
    }
    else {
      GameConfig2.context = context.getApplicationContext();
      
      CallbackDispatcher.setFriendListListener(listener);
 
      if (!GameConfig2.initialized)
      {
        Logger.error("UCGameSDK", "getUCZoneFriendList", "在未成功初始化的状态下调用 getUCZoneFriendList 方法！");
        CallbackDispatcher.postFriendListResult(-10, null);
        return;
      }if (!GameConfig2.loggedIn)
    {
      Logger.error("UCGameSDK", "getUCZoneFriendList", "在未成功登录的状态下调用 getUCZoneFriendList 方法！");
      CallbackDispatcher.postFriendListResult(-11, null);
    }

    else {
        SnsCtrl.loadFriendList(context, ucid, pageNum, pageSize);
 
      }
 
    }
  }

  /**
   * Alias that passes its own guard name, after which getUCVipInfo checks its guard as well.
   */
  public void getVipInfo(Context context, UCCallbackListener listener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("getVipInfo", "")) {
      return;
    }
    getUCVipInfo(context, listener);
  }

  /**
   * Order matters: the application context is stored before DbRouter.init uses it, and the
   * listener is registered before InitCtrl.init so the init result has somewhere to go. A null
   * context is reported with the listener exception type.
   */
  public void initSDK(Context context, UCLogLevel logLevel, boolean debug, GameParamInfo gameParamInfo, UCCallbackListener listener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("initSDK", ""))
      return;
 
    if (listener == null)
      throw new UCCallbackListenerNullException("初始化回调侦听器（listener）为空！");
 
    if (context == null)
      throw new UCCallbackListenerNullException("应用上下文（ctx）不能为空！");
 
    GameConfig2.context = context.getApplicationContext();
 
    GameConfig2.debug = debug;
    GameConfig2.gameParams = gameParamInfo;
    String channelId = AccountManager.getChannelId();
    Logger.debug("UCGameSDK", "initSDK", "首选项，channelId=" + channelId);

    // When the preference holds no channel id, the cached one is read and written back to the
    // preferences so the next initialization finds it there; whatever value results becomes
    // GameConfig2.channelId.
    if (StringUtils.isEmpty(channelId))
    {
      String cachedChannelId = CacheManager.readChannelId(context);

      channelId = cachedChannelId;
 
      AccountManager.saveChannelId(cachedChannelId);
    }
    GameConfig2.channelId = channelId;
    
    Logger.setLevel(logLevel);
    Logger.statNow("init", "enter", "");
 
    // Clears any old-account login handler left from an earlier session.
    UserLoginState.setGameUserLogin(null);
 
    CallbackDispatcher.setInitListener(listener);
    
    DbRouter.init(GameConfig2.context);
 
    InitCtrl.init();
  }

  /**
   * Failure results report Boolean false with code -10 or -11; a logged-in session is required.
   */
  public void isUCVip(Context context, UCCallbackListener listener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("isUCVip", "")) {
      return;
    }
    Logger.statNow("isUCVip", "enter", "");
    if (listener == null)
    {
      throw new UCCallbackListenerNullException("是否会员接口回调侦听器（listener）为空！");
    }
    else {
      GameConfig2.context = context.getApplicationContext();
      
      CallbackDispatcher.setIsUCVipListener(listener);
 
      if (!GameConfig2.initialized)
      {
        Logger.error("UCGameSDK", "isUCVip", "在未成功初始化的状态下调用 isUCVip 方法！");
        CallbackDispatcher.postIsUCVipResult(-10, Boolean.valueOf(false));
        return;
      }if (!GameConfig2.loggedIn)
    {
      Logger.error("UCGameSDK", "isUCVip", "在未成功登录的状态下调用 isUCVip 方法！");
      CallbackDispatcher.postIsUCVipResult(-11, Boolean.valueOf(false));
    }

    else {
        VipCtrl.queryIsVip(context);
 
      }
 
    }
  }

  public void isVip(Context context, UCCallbackListener listener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("isVip", "")) {
      return;
    }
    isUCVip(context, listener);
  }

  /**
   * The code is stored as its decimal string, for example 5 becomes "5", before the normal login
   * runs.
   */
  public void login(Activity activity, int loginCode, UCCallbackListener listener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("login", "")) {
      return;
    }
    GameConfig2.loginCode = (loginCode + "");
    login(activity, listener);
  }

  /**
   * Passes no old-account handler, so UserLoginState's handler is reset to null for this login.
   */
  public void login(Activity activity, UCCallbackListener listener)
    throws UCCallbackListenerNullException
  {
    login(activity, listener, null, null);
  }

  /**
   * An old-account handler requires a non-blank title; a null or blank title is reported with the
   * listener exception type. Activity, listener and handler are stored before the init check, but
   * the title is stored only once initialization has succeeded, just before LoginFacade takes
   * over.
   */
  public void login(Activity activity, UCCallbackListener listener, IGameUserLogin gameUserLogin, String gameUserTitle)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("login", "")) {
      return;
    }
    Logger.statNow("login", "enter", "");
    if (listener == null)
    {
      throw new UCCallbackListenerNullException("登录回调侦听器（listener）为空！");
    }
    else if ((gameUserLogin != null) && (StringUtils.isBlank(gameUserTitle)))
    {
      throw new UCCallbackListenerNullException("需要支持游戏老账号登录时，游戏老帐号的标题不可为空！");
    }
    else
    {
      GameConfig2.loginActivity = activity;
      GameConfig2.context = activity.getApplicationContext();
      
      CallbackDispatcher.setLoginListener(listener);
 
      UserLoginState.setGameUserLogin(gameUserLogin);
 
      if (!GameConfig2.initialized)
      {
        Logger.error("UCGameSDK", "login(gameuser)", "在未成功初始化的状态下调用 login 方法！");
        CallbackDispatcher.postLoginResult(-10, "没有进行初始化，请在初始化成功再调用登录功能！");
        return;
      }

      
      GameConfig2.gameUserTitle = gameUserTitle;
 

      LoginFacade.login2();
 
    }
  }

  /**
   * The listener goes through setGuestLoginListenerIfAbsent rather than a plain setter. The -10
   * result is posted through callbackGuestLogin before the method returns.
   */
  public void loginGuest(Context context, UCCallbackListener listener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("loginGuest", "")) {
      return;
    }
    Logger.statNow("loginGuest", "enter", "");
    if (listener == null)
    {
      throw new UCCallbackListenerNullException("游客登录回调侦听器 (listener) 为空！");
    }
    else {
      GameConfig2.context = context.getApplicationContext();
      
      CallbackDispatcher.setGuestLoginListenerIfAbsent(listener);
 
      if (!GameConfig2.initialized)
      {
        Logger.error("UCGameSDK", "loginGuest", "在未成功初始化的状态下调用 loginGuest 方法！");
        CallbackDispatcher.callbackGuestLogin(-10, "没有进行初始化，请在初始化成功后再调用loginGuest功能！");
        return;
      }
    }
    LoginGuestCtrl.loginGuest();
  }

  /**
   * There is no ApiCallGuard check, and the listener comes from setLogoutNotifyListener, so that
   * must be called first or this throws. The -10 and -11 results go out through
   * callbackExitResultImmediately.
   */
  public void logout()
    throws UCCallbackListenerNullException
  {
    if (CallbackDispatcher.getExitListener() == null)
    {
      throw new UCCallbackListenerNullException("退出登录回调侦听器（listener）为空！");
    }
    if (!GameConfig2.initialized)
    {
      Logger.error("UCGameSDK", "logout", "在未成功初始化的状态下调用 logout方法！");
      CallbackDispatcher.callbackExitResultImmediately(-10, "没有进行初始化，请在初始化成功再调用logout功能！");
      return;
    }if (!GameConfig2.loggedIn)
  {
    Logger.error("UCGameSDK", "logout", "在未成功登录的状态下调用 logout方法！");
    CallbackDispatcher.callbackExitResultImmediately(-11, "没有进行登录，请在登录成功再调用logout功能！");
  }
  else {
      // The session id and login flag are cleared before LoginCtrl.logout runs, which reports
      // success with code 0 itself.
      GameConfig2.sid = "";

      GameConfig2.loggedIn = false;
      LoginCtrl.logout();
 
    }
  }

  public void logout(UCCallbackListener listener)
  {
  }

  /**
   * A failed parameter check is only logged; sending still goes ahead. Null arguments become empty
   * strings, and nothing is sent when all three are empty. For example ("S1", null, "Hero") is
   * sent as zoneName "S1", roleId "" and roleName "Hero" under the category "notifyZone".
   */
  public void notifyZone(String zoneName, String roleId, String roleName)
  {
    if (!ApiCallGuard.canCall("notifyZone", "")) {
      return;
    }
    StringBuilder errors = new StringBuilder();
    if ((GameConfig2.initialized) && (GameConfig2.loggedIn))
    {
      if (!RoleInfoCtrl.checkGameParams(zoneName, roleId, roleName, errors))
        Logger.error("UCGameSDK", "notifyZone", errors.toString());
      String roleNameOrEmpty;
      String zoneNameOrEmpty;
      String roleIdOrEmpty;
      if (zoneName == null)
        zoneNameOrEmpty = "";
      else
        zoneNameOrEmpty = zoneName;
      if (roleId == null)
        roleIdOrEmpty = "";
      else {
        roleIdOrEmpty = roleId;
      }
      if (roleName == null)
        roleNameOrEmpty = "";
      else {
        roleNameOrEmpty = roleName;
      }
 
      if (("".equals(zoneNameOrEmpty)) && ("".equals(roleIdOrEmpty)) && ("".equals(roleNameOrEmpty)))
      {
        return;
      }

      JSONObject zoneData = new JSONObject();
      try {
        zoneData.put("zoneName", zoneNameOrEmpty);
        zoneData.put("roleId", roleIdOrEmpty);
        zoneData.put("roleName", roleNameOrEmpty);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // Going through submitExtendData means its own guard also applies.
      instance.submitExtendData("notifyZone", zoneData);
 
      return;
    }
    // Reached only when not initialized or not logged in; errors is still empty here, so the log
    // holds only the appended message.
    Logger.error("UCGameSDK", "notifyZone", errors.append("尚未成功初始化或者尚未成功登录").toString());
  }

  /**
   * After the init and login checks, a missing or empty pay service URL is also reported as -10,
   * since it shows initialization did not fully load the service list.
   */
  public void pay(Context context, PaymentInfo paymentInfo, UCCallbackListener listener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("pay", "")) {
      return;
    }
    Logger.statNow("pay", "enter", "");
    if (listener == null)
    {
      throw new UCCallbackListenerNullException("充值回调侦听器（listener）为空！");
    }
    else {
      GameConfig2.context = context.getApplicationContext();
      
      CallbackDispatcher.setPayListener(listener);
 
      if (!GameConfig2.initialized)
      {
        Logger.error("UCGameSDK", "pay", "在未成功初始化的状态下调用 pay 方法！");
        CallbackDispatcher.postPayResult(-10, null);
        return;
      }if (!GameConfig2.loggedIn)
    {
      Logger.error("UCGameSDK", "pay", "在未成功登录的状态下调用 pay 方法！");
      CallbackDispatcher.postPayResult(-11, null);
    }
    else {
      String payUrl = ConfigStore.getServiceUrl("pay");

      if ((payUrl == null) || (payUrl.length() <= 0))
      {
        Logger.error("UCGameSDK", "pay", "充值调用时 SDK Server 支付服务的URL为空，需检查初始化是否存在问题！");
        CallbackDispatcher.postPayResult(-10, null);
        return;
      }
 
      // Role info is filled in before the payment info is published in GameConfig2 for the pay
      // page.
      RoleInfoCtrl.fillMissingRoleInfo(paymentInfo);
 
      GameConfig2.paymentInfo = paymentInfo;

      // A server id of 0 leaves the game parameters unchanged; for example 1001 replaces the
      // stored server id before the page opens.
      if ((GameConfig2.paymentInfo != null) && (GameConfig2.gameParams != null) && (GameConfig2.paymentInfo.getServerId() != 0))
      {
        GameConfig2.gameParams.setServerId(GameConfig2.paymentInfo.getServerId());
 

      }
 

      ViewNavigator.open("pay");
 
    }
    }
  }

  public void setAlternateDebugHost(String host)
  {
    ConfigStore.setDebugHost(host);
  }

  public void setBindOperation(IUCBindGuest bindGuest)
    throws UCBindGuestNullException
  {
    if (bindGuest == null)
      throw new UCBindGuestNullException("游客账号绑定操作对象（ucBindGuest参数）为空!");
    UserLoginState.setBindGuest(bindGuest);
  }

  /**
   * A null config is ignored. devMode defaults to false when the key is absent, and the whole
   * object is also passed to UiRexController.
   */
  public void setDebugConfig(JSONObject config)
  {
    if (config == null) {
      return;
    }
    GameConfig2.devMode = config.optBoolean("devMode", false);
    UiRexController.applyConfig(config);
  }

  public void setFullScreen(boolean fullScreen)
  {
  }

  public void setLogLevel(UCLogLevel logLevel)
  {
    Logger.setLevel(logLevel);
  }

  public void setLoginLayoutMode(Context context, UCLayoutMode layoutMode)
  {
  }

  /**
   * Stored only; it affects later code that reads GameConfig2.loginFaceType.
   */
  public void setLoginUISwitch(UCLoginFaceType faceType)
  {
    GameConfig2.loginFaceType = faceType;
  }

  /**
   * Must be called before logout(), which throws without this listener. The entry statistic is
   * recorded under "userCenter".
   */
  public void setLogoutNotifyListener(UCCallbackListener listener)
    throws UCCallbackListenerNullException
  {
    Logger.statNow("userCenter", "enter", "");
    if (listener == null)
    {
      throw new UCCallbackListenerNullException("接收退出通知的侦听器（logoutListener）为空！");
    }
    else
    {
      CallbackDispatcher.setExitListener(listener);
    }
  }

  /**
   * Stored only in GameConfig2 for code that reads it later.
   */
  public void setOrientation(UCOrientation orientation)
  {
    GameConfig2.orientation = orientation;
  }

  public void setUIStyle(UCUIStyle uiStyle)
  {
    GameConfig2.uiStyle = uiStyle;
  }

  /**
   * Does nothing for an activity without a button from createFloatButton; x, y and visible are
   * passed to the button unchanged.
   */
  public void showFloatButton(Activity activity, double x, double y, boolean visible)
  {
    FloatButton floatButton = FloatButtonRegistry.buttons.get(activity);

    if (floatButton != null)
      floatButton.show(x, y, visible);
  }

  /**
   * After the guard, the category and JSON content go unchanged to ExternalDataCtrl.
   */
  public void submitExtendData(String category, JSONObject content)
  {
    if (!ApiCallGuard.canCall("submitExtendData", "")) {
      return;
    }
    ExternalDataCtrl.submitExternalData(category, content);
  }

  /**
   * Unlike most entry points this does not store an application context; the activity itself goes
   * to UChargeCtrl. Failures post a code with a message, -10 before initialization and -11 before
   * login.
   */
  public void uPointCharge(Activity activity, int serverId, UCCallbackListener listener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("uPointCharge", "")) {
      return;
    }
    Logger.statNow("uCharge", "enter", "");
    if (listener == null)
    {
      throw new UCCallbackListenerNullException("U点充值回调侦听器（listener）为空！");
    }
    else {
      CallbackDispatcher.setUChargeListener(listener);
 
      if (!GameConfig2.initialized)
      {
        Logger.error("UCGameSDK", "uPointCharge", "在未成功初始化的状态下调用 uPointCharge方法！");
        CallbackDispatcher.postUChargeResult(-10, "没有进行初始化，请在初始化成功再调用u点充值功能！");
        return;
      }if (!GameConfig2.loggedIn)
    {
      Logger.error("UCGameSDK", "uPointCharge", "在未成功登录的状态下调用 uPointCharge 方法！");
      CallbackDispatcher.postUChargeResult(-11, "没有进行登录，请在登录成功再调用u点充值功能！");
    }

    else {
        // The server id is passed to UChargeCtrl unchanged.
        UChargeCtrl.enterUPointCharge(activity, serverId);
 
      }
 
    }
  }
}
