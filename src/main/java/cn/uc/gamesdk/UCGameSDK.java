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
 * Entry point of the game SDK: each public method checks ApiCallGuard, registers its callback
 * listener, then reports -10 when initialization has not succeeded and -11 when login is required
 * but missing, before handing off to a controller.
 */
public class UCGameSDK
{
  private static final String TAG = "UCGameSDK";
  private static UCGameSDK instance = null;

  private UCGameSDK()
  {
  }

  /**
   * Lazily created singleton; synchronized so concurrent first calls share one instance.
   */
  public static synchronized UCGameSDK defaultSDK()
  {
    if (instance == null) {
      instance = new UCGameSDK();
    }
    return instance;
  }

  public void bindGuest(UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException
  {
    // A refused call returns silently, without a callback or an exception.
    if (!ApiCallGuard.canCall("bindGuest", "")) {
      return;
    }
    Logger.statNow("activateGuest", "enter", "");
    if (paramUCCallbackListener == null)
    {
      throw new UCCallbackListenerNullException("游客激活侦听器 (listener) 为空！");
    }
    else {
      // The listener is stored before the initialization check so that the -10 failure below is
      // delivered to the listener passed in this call.
      CallbackDispatcher.setActivateGuestListener(paramUCCallbackListener);
 
      if (!GameConfig2.initialized)
      {
        Logger.error("UCGameSDK", "bindGuest", "在未成功初始化的状态下调用 bindGuest 方法！");
        CallbackDispatcher.postActivateGuestResult(-10, "没有进行初始化，请在初始化成功后再调用绑定游客功能！", false);
        return;
      }
    }
    // Marks the binding as started from this call rather than from the login flow.
    UserLoginState.bindFromLogin = false;
    ViewNavigator.openPage("user", "user/regActivate", null, "bindGuest");
  }

  public void createFloatButton(Activity paramActivity, UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException, UCFloatButtonCreateException
  {
    if (paramUCCallbackListener == null)
      throw new UCCallbackListenerNullException("SDK界面消息侦听器 (sdkListener) 为空！");
    if (!GameConfig2.initialized)
      throw new UCFloatButtonCreateException("请在初始化成功后在调用createFloatButton方法！");
    // One button per activity; a second call for the same activity does nothing, and the SDK
    // listener is not replaced.
    if (!FloatButtonRegistry.buttons.containsKey(paramActivity))
    {
      CallbackDispatcher.setSdkListenerIfAbsent(paramUCCallbackListener);
      FloatButton localFloatButton = new FloatButton();
      localFloatButton.create(paramActivity);
      FloatButtonRegistry.buttons.put(paramActivity, localFloatButton);
    }
  }

  public void destoryFloatButton(Activity paramActivity)
  {
    FloatButton localFloatButton = (FloatButton)FloatButtonRegistry.buttons.get(paramActivity);
    if (localFloatButton != null)
    {
      // The entry is removed from the registry before the button is destroyed, so a later lookup
      // for this activity finds nothing.
      FloatButtonRegistry.buttons.remove(paramActivity);
      localFloatButton.destroy();
    }
  }

  public void enterUI(Context paramContext, String paramString, UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("enterUI", "business")) {
      return;
    }
    Logger.statNow(paramString, "enter", "");
    String str = "业务(" + paramString + " )";

    if (paramUCCallbackListener == null)
    {
      throw new UCCallbackListenerNullException(str + "回调侦听器（listener）为空！");
    }
    else {
      // The application context is stored even when the call then fails the initialization check.
      GameConfig2.context = paramContext.getApplicationContext();
      
      CallbackDispatcher.registerListener(paramString, paramUCCallbackListener);
 
      if (!GameConfig2.initialized)
      {
        Logger.error("UCGameSDK", "enterUI", "在未成功初始化的状态下调用 enterUI方法." + str);
        CallbackDispatcher.callbackByTag(paramString, -10, "没有进行初始化，请在初始化成功再调用enterUI功能！" + str);
      }
      else {
        // Businesses unknown to UiRexController are reported with -2 instead of being opened.
        if (!UiRexController.existsResource(paramString))
        {
          Logger.error("UCGameSDK", "enterUI", "业务功能不存在!" + str);
          CallbackDispatcher.callbackByTag(paramString, -2, "业务功能不存在!");
 
        }
        else
        {
          PlatformCtrl.openPage(paramString, "", "", "");
        }
 
      }
 
    }
  }

  public void enterUserCenter(Context paramContext, UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("enterUserCenter", "")) {
      return;
    }
    Logger.statNow("userCenter", "enter", "");
    if (paramUCCallbackListener == null)
    {
      throw new UCCallbackListenerNullException("九游社区回调侦听器（listener）为空！");
    }
    else {
      GameConfig2.context = paramContext.getApplicationContext();
      
      CallbackDispatcher.setUserCenterListener(paramUCCallbackListener);
 
      // Returns after the -10 callback so the not-logged-in check below is never reached on an
      // uninitialized SDK.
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
        // Marks this entry as made through the API rather than through the float button.
        GameConfig2.userCenterFromFloatButton = false;
        PlatformCtrl.openUserCenter("个人中心");
 
      }
 
    }
  }

  public void enterUserCenter(Context paramContext, UCCallbackListener paramUCCallbackListener, ExInfo paramExInfo)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("enterUserCenter", "")) {
      return;
    }
    // The extra info is stored on the game parameters before delegating; the delegated call
    // consults ApiCallGuard again.
    GameConfig2.gameParams.setExInfo(paramExInfo);
    enterUserCenter(paramContext, paramUCCallbackListener);
  }

  /**
   * Only the notification and prompt controllers are released; login state, session id and float
   * buttons are left as they are.
   */
  public void exitSDK()
  {
    NotificationCtrl.disable();
    PromptCtrl.hidePrompt();
    Logger.debug("UCGameSDK", "exitSDK", "call exitSDK");
  }

  public String getSid()
  {
    // Returns the current session id, which logout sets to an empty string.
    return GameConfig2.sid;
  }

  public void getUCVipInfo(Context paramContext, UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("getUCVipInfo", "")) {
      return;
    }
    Logger.statNow("getUCVipInfo", "enter", "");
    if (paramUCCallbackListener == null)
    {
      throw new UCCallbackListenerNullException("是否会员接口回调侦听器（listener）为空！");
    }
    else {
      GameConfig2.context = paramContext.getApplicationContext();
      
      CallbackDispatcher.setVipInfoListener(paramUCCallbackListener);
 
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
        VipCtrl.queryVipInfo(paramContext);
 
      }
 
    }
  }

  public void getUCZoneFriendList(Context paramContext, int paramInt1, int paramInt2, int paramInt3, UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("getUCZoneFriendList", "")) {
      return;
    }
    Logger.statNow("getUCZoneFriendList", "enter", "");
    if (paramUCCallbackListener == null)
    {
      throw new UCCallbackListenerNullException("好友关系回调侦听器（listener）为空！");
    }
    else {
      GameConfig2.context = paramContext.getApplicationContext();
      
      CallbackDispatcher.setFriendListListener(paramUCCallbackListener);
 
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
        // The three integer arguments are passed through unchanged.
        SnsCtrl.loadFriendList(paramContext, paramInt1, paramInt2, paramInt3);
 
      }
 
    }
  }

  public void getVipInfo(Context paramContext, UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("getVipInfo", "")) {
      return;
    }
    getUCVipInfo(paramContext, paramUCCallbackListener);
  }

  public void initSDK(Context paramContext, UCLogLevel paramUCLogLevel, boolean paramBoolean, GameParamInfo paramGameParamInfo, UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("initSDK", ""))
      return;
 
    if (paramUCCallbackListener == null)
      throw new UCCallbackListenerNullException("初始化回调侦听器（listener）为空！");
 
    // A null context is reported with the same exception type as a null listener.
    if (paramContext == null)
      throw new UCCallbackListenerNullException("应用上下文（ctx）不能为空！");
 
    GameConfig2.context = paramContext.getApplicationContext();
 
    GameConfig2.debug = paramBoolean;
    GameConfig2.gameParams = paramGameParamInfo;
    String str1 = AccountManager.getChannelId();
    Logger.debug("UCGameSDK", "initSDK", "首选项，channelId=" + str1);

    // The preference store is read first; when it holds no channel id, the cached one is read and
    // written back to the preference for later runs.
    if (StringUtils.isEmpty(str1))
    {
      String str2 = CacheManager.readChannelId(paramContext);

      str1 = str2;
 
      AccountManager.saveChannelId(str2);
    }
    GameConfig2.channelId = str1;
    
    Logger.setLevel(paramUCLogLevel);
    Logger.statNow("init", "enter", "");
 
    // Clears any game-account login hook left from an earlier login call.
    UserLoginState.setGameUserLogin(null);
 
    // The init listener is registered before DbRouter and InitCtrl start, so results from
    // InitCtrl.init can reach it.
    CallbackDispatcher.setInitListener(paramUCCallbackListener);
    
    DbRouter.init(GameConfig2.context);
 
    InitCtrl.init();
  }

  public void isUCVip(Context paramContext, UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("isUCVip", "")) {
      return;
    }
    Logger.statNow("isUCVip", "enter", "");
    if (paramUCCallbackListener == null)
    {
      throw new UCCallbackListenerNullException("是否会员接口回调侦听器（listener）为空！");
    }
    else {
      GameConfig2.context = paramContext.getApplicationContext();
      
      CallbackDispatcher.setIsUCVipListener(paramUCCallbackListener);
 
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
        VipCtrl.queryIsVip(paramContext);
 
      }
 
    }
  }

  public void isVip(Context paramContext, UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("isVip", "")) {
      return;
    }
    isUCVip(paramContext, paramUCCallbackListener);
  }

  public void login(Activity paramActivity, int paramInt, UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("login", "")) {
      return;
    }
    // The code is kept as its decimal text, for example 3 becomes "3", before the same entry
    // checks run in the overload.
    GameConfig2.loginCode = (paramInt + "");
    login(paramActivity, paramUCCallbackListener);
  }

  public void login(Activity paramActivity, UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException
  {
    login(paramActivity, paramUCCallbackListener, null, null);
  }

  public void login(Activity paramActivity, UCCallbackListener paramUCCallbackListener, IGameUserLogin paramIGameUserLogin, String paramString)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("login", "")) {
      return;
    }
    Logger.statNow("login", "enter", "");
    if (paramUCCallbackListener == null)
    {
      throw new UCCallbackListenerNullException("登录回调侦听器（listener）为空！");
    }
    else if ((paramIGameUserLogin != null) && (StringUtils.isBlank(paramString)))
    {
      // A game-account login hook needs a non-blank title, which is stored below as gameUserTitle;
      // blank means empty or whitespace-only as judged by StringUtils.isBlank.
      throw new UCCallbackListenerNullException("需要支持游戏老账号登录时，游戏老帐号的标题不可为空！");
    }
    else
    {
      GameConfig2.loginActivity = paramActivity;
      GameConfig2.context = paramActivity.getApplicationContext();
      
      CallbackDispatcher.setLoginListener(paramUCCallbackListener);
 
      // The game-account hook is replaced before the initialization check, so even a failed call
      // overwrites it, and the two-argument overload clears it with null.
      UserLoginState.setGameUserLogin(paramIGameUserLogin);
 
      if (!GameConfig2.initialized)
      {
        Logger.error("UCGameSDK", "login(gameuser)", "在未成功初始化的状态下调用 login 方法！");
        CallbackDispatcher.postLoginResult(-10, "没有进行初始化，请在初始化成功再调用登录功能！");
        return;
      }

      
      // The title is only stored once initialization has succeeded, unlike the hook above.
      GameConfig2.gameUserTitle = paramString;
 

      LoginFacade.login2();
 
    }
  }

  public void loginGuest(Context paramContext, UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("loginGuest", "")) {
      return;
    }
    Logger.statNow("loginGuest", "enter", "");
    if (paramUCCallbackListener == null)
    {
      throw new UCCallbackListenerNullException("游客登录回调侦听器 (listener) 为空！");
    }
    else {
      GameConfig2.context = paramContext.getApplicationContext();
      
      CallbackDispatcher.setGuestLoginListenerIfAbsent(paramUCCallbackListener);
 
      if (!GameConfig2.initialized)
      {
        Logger.error("UCGameSDK", "loginGuest", "在未成功初始化的状态下调用 loginGuest 方法！");
        CallbackDispatcher.callbackGuestLogin(-10, "没有进行初始化，请在初始化成功后再调用loginGuest功能！");
        return;
      }
    }
    // Only reached after initialization has succeeded, since the uninitialized branch returns.
    LoginGuestCtrl.loginGuest();
  }

  public void logout()
    throws UCCallbackListenerNullException
  {
    // A listener must already be registered through setLogoutNotifyListener; this method takes
    // none of its own.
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

  public void logout(UCCallbackListener paramUCCallbackListener)
  {
  }

  public void notifyZone(String paramString1, String paramString2, String paramString3)
  {
    if (!ApiCallGuard.canCall("notifyZone", "")) {
      return;
    }
    StringBuilder localStringBuilder = new StringBuilder();
    if ((GameConfig2.initialized) && (GameConfig2.loggedIn))
    {
      // A failed zone check is only logged; submission still goes ahead with the given values.
      if (!RoleInfoCtrl.checkGameParams(paramString1, paramString2, paramString3, localStringBuilder))
        Logger.error("UCGameSDK", "notifyZone", localStringBuilder.toString());
      String str1;
      String str2;
      String str3;
      // Null fields are sent as empty strings.
      if (paramString1 == null)
        str2 = "";
      else
        str2 = paramString1;
      if (paramString2 == null)
        str3 = "";
      else {
        str3 = paramString2;
      }
      if (paramString3 == null)
        str1 = "";
      else {
        str1 = paramString3;
      }
 
      // When all three fields are empty, nothing is submitted and nothing is logged.
      if (("".equals(str2)) && ("".equals(str3)) && ("".equals(str1)))
      {
        return;
      }

      JSONObject localJSONObject = new JSONObject();
      try {
        localJSONObject.put("zoneName", str2);
        localJSONObject.put("roleId", str3);
        localJSONObject.put("roleName", str1);
      } catch (JSONException localJSONException) {
        localJSONException.printStackTrace();
      }
      instance.submitExtendData("notifyZone", localJSONObject);
 
      return;
    }
    // The error is logged but no callback is made, since this method has no listener.
    Logger.error("UCGameSDK", "notifyZone", localStringBuilder.append("尚未成功初始化或者尚未成功登录").toString());
  }

  public void pay(Context paramContext, PaymentInfo paramPaymentInfo, UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("pay", "")) {
      return;
    }
    Logger.statNow("pay", "enter", "");
    if (paramUCCallbackListener == null)
    {
      throw new UCCallbackListenerNullException("充值回调侦听器（listener）为空！");
    }
    else {
      GameConfig2.context = paramContext.getApplicationContext();
      
      CallbackDispatcher.setPayListener(paramUCCallbackListener);
 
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
      String str = ConfigStore.getServiceUrl("pay");

      // A missing or empty pay URL is reported with -10, the same code used when initialization
      // has not succeeded.
      if ((str == null) || (str.length() <= 0))
      {
        Logger.error("UCGameSDK", "pay", "充值调用时 SDK Server 支付服务的URL为空，需检查初始化是否存在问题！");
        CallbackDispatcher.postPayResult(-10, null);
        return;
      }
 
      RoleInfoCtrl.fillMissingRoleInfo(paramPaymentInfo);
 
      GameConfig2.paymentInfo = paramPaymentInfo;

      // A server id of 0 leaves the one in the game parameters unchanged; any other value
      // overrides it.
      if ((GameConfig2.paymentInfo != null) && (GameConfig2.gameParams != null) && (GameConfig2.paymentInfo.getServerId() != 0))
      {
        GameConfig2.gameParams.setServerId(GameConfig2.paymentInfo.getServerId());
 

      }
 

      ViewNavigator.open("pay");
 
    }
    }
  }

  public void setAlternateDebugHost(String paramString)
  {
    ConfigStore.setDebugHost(paramString);
  }

  public void setBindOperation(IUCBindGuest paramIUCBindGuest)
    throws UCBindGuestNullException
  {
    if (paramIUCBindGuest == null)
      throw new UCBindGuestNullException("游客账号绑定操作对象（ucBindGuest参数）为空!");
    // The bind operation must be non-null and is kept for later guest binding.
    UserLoginState.setBindGuest(paramIUCBindGuest);
  }

  public void setDebugConfig(JSONObject paramJSONObject)
  {
    // A null config is ignored, leaving earlier debug settings in place.
    if (paramJSONObject == null) {
      return;
    }
    // devMode is false when the key is absent.
    GameConfig2.devMode = paramJSONObject.optBoolean("devMode", false);
    UiRexController.applyConfig(paramJSONObject);
  }

  public void setFullScreen(boolean paramBoolean)
  {
  }

  public void setLogLevel(UCLogLevel paramUCLogLevel)
  {
    Logger.setLevel(paramUCLogLevel);
  }

  public void setLoginLayoutMode(Context paramContext, UCLayoutMode paramUCLayoutMode)
  {
  }

  public void setLoginUISwitch(UCLoginFaceType paramUCLoginFaceType)
  {
    GameConfig2.loginFaceType = paramUCLoginFaceType;
  }

  public void setLogoutNotifyListener(UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException
  {
    Logger.statNow("userCenter", "enter", "");
    if (paramUCCallbackListener == null)
    {
      throw new UCCallbackListenerNullException("接收退出通知的侦听器（logoutListener）为空！");
    }
    else
    {
      CallbackDispatcher.setExitListener(paramUCCallbackListener);
    }
  }

  public void setOrientation(UCOrientation paramUCOrientation)
  {
    GameConfig2.orientation = paramUCOrientation;
  }

  public void setUIStyle(UCUIStyle paramUCUIStyle)
  {
    GameConfig2.uiStyle = paramUCUIStyle;
  }

  public void showFloatButton(Activity paramActivity, double paramDouble1, double paramDouble2, boolean paramBoolean)
  {
    FloatButton localFloatButton = (FloatButton)FloatButtonRegistry.buttons.get(paramActivity);

    // Does nothing when no button was created for this activity.
    if (localFloatButton != null)
      localFloatButton.show(paramDouble1, paramDouble2, paramBoolean);
  }

  public void submitExtendData(String paramString, JSONObject paramJSONObject)
  {
    if (!ApiCallGuard.canCall("submitExtendData", "")) {
      return;
    }
    ExternalDataCtrl.submitExternalData(paramString, paramJSONObject);
  }

  public void uPointCharge(Activity paramActivity, int paramInt, UCCallbackListener paramUCCallbackListener)
    throws UCCallbackListenerNullException
  {
    if (!ApiCallGuard.canCall("uPointCharge", "")) {
      return;
    }
    Logger.statNow("uCharge", "enter", "");
    if (paramUCCallbackListener == null)
    {
      throw new UCCallbackListenerNullException("U点充值回调侦听器（listener）为空！");
    }
    else {
      CallbackDispatcher.setUChargeListener(paramUCCallbackListener);
 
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
        // The amount is passed to UChargeCtrl unchanged.
        UChargeCtrl.enterUPointCharge(paramActivity, paramInt);
 
      }
 
    }
  }
}
