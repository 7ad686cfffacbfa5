/*
 * Answers named requests from web pages that arrive through the bridge. execute matches the action
 * string and hands off to a private handler, and every handler returns a Card built by
 * ServiceResultConverter. Most handlers read process-wide SDK state at call time, such as
 * GameConfig2, AccountManager, device and screen utilities, and the handler's ctx and webView. The
 * static pageParamsMap holds values between pages: setPageParams writes them, getPageParams reads
 * them and clearPageParams empties them. The three jump actions close page logging before they
 * navigate, and isSynch marks only sign and verifySign as asynchronous.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.UCUIStyle;
import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.bridge.api.BridgeHandler;
import cn.uc.gamesdk.bridge.api.Card;
import cn.uc.gamesdk.callback.AppContext;
import cn.uc.gamesdk.callback.ClientConfigs;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.SignCtrl;
import cn.uc.gamesdk.http.ClientParams;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.util.DbRouter;
import cn.uc.gamesdk.util.DeviceInfo;
import cn.uc.gamesdk.util.ScreenUtil;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.util.network.ApnUtil;
import cn.uc.gamesdk.view.LoadingDialog;
import cn.uc.gamesdk.view.SdkWebActivity;
import cn.uc.gamesdk.view.ViewNavigator;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonService extends BridgeHandler {
	
	/**
	 * Used as the logging tag and as the handler name passed to the action-not-found result.
	 */
	private static final String  TAG="CommonService";
	
	/**
	 * execute matches these with String.equals, so an incoming action must match one of these
	 * strings exactly, including case.
	 */
	private static final String ACTION_GET_SDK_INFO="getSdkInfo";					//获取SDK信息
	private static final String ACTION_GET_GAME_INFO="getGameInfo";					//获取游戏的相关信息
	private static final String ACTION_GET_CURR_USER="getCurrUser";					//获取当前用户的信息
	private static final String ACTION_GET_PHONE_INFO="getPhoneInfo";				//获取手机相关信息
	private static final String ACTION_GET_NETWORK_INFO="getNetworkInfo";			//获取网络相关信息
	private static final String ACTION_SET_PAGE_PARAMS="setPageParams";				//设置请求参数
	private static final String ACTION_GET_PAGE_PARAMS="getPageParams";				//获取请求参数里的数据
	private static final String ACTION_CLEAR_PAGE_PARAMS="clearPageParams";			//清除请求参数
	private static final String ACTION_TOAST="toast";
	private static final String ACTION_SHOW_LOADING_INDICATOR="showloadingIndicator";
	private static final String ACTION_HIDE_LOADING_INDICATOR="hideLoadingIndicator";
	private static final String ACTION_STAT="stat";//统计
	private static final String ACTION_SIGN="sign";
	private static final String ACTION_VERIFY_SIGN="verifySign";
	private static final String ACTION_SET_NATIVE_UI_STYLE="setNativeUIStyle";		//设置native ui 样式
	private static final String ACTION_GET_NATIVE_SOURCE_PAGE_INFO="getNativeSourcePageInfo";
	private static final String ACTION_JUMP_TO_NATIVE_PAGE="jumpToNativePage";
	private static final String ACTION_JUMP_TO_SDK_PAGE="jumpToSdkPage";
	private static final String ACTION_SET_WEB_VIEW="setWebView";
	private static final String ACTION_GET_CLIENT_CONFIG="getClientConfig";
	private static final String ACTION_GET_FEATURE_SWITCH="getFeatureSwitch";
	// 跳转到sdk page,带了其他参数的
	private static final String ACTION_JUMP_TO_SDK_PAGE_WITH_HASH_AND_PARAMS = "jumpToSdkPageWithHashAndParams";
	private static final String ACTION_IS_GUEST = "isGuest";
	
	/**
	 * Static, so one map is shared by every CommonService instance and every page for the life of
	 * the process; entries stay until clearPageParams runs. It is a plain HashMap with no
	 * synchronization.
	 */
	public static HashMap pageParamsMap=new HashMap();//保存页面传过来的参数
	/**
	 * Only read in this class, by getNativeSourcePageInfo; it stays null until something else
	 * assigns it, and then a null is wrapped as the success payload.
	 */
	public static JSONObject currentNativeSourcePageInfo=null; 			//当前源（native）page 信息
	
	/**
	 * Handlers that read json dereference it, so those actions need a non-null object; a null or
	 * unmatched action skips every branch and falls through to the not-found result.
	 */
	@Override
	public Card execute(String action,JSONObject json,String callbackId) {

		if(ACTION_GET_SDK_INFO.equals(action)){
			
			return getSdkInfo();
		}
		else if(ACTION_GET_GAME_INFO.equals(action)){
			
			return getGameInfo();
		}
		else if(ACTION_GET_CURR_USER.equals(action)){
			
			return getCurrUser();
		}
		//获取网络类型
		else if(ACTION_GET_NETWORK_INFO.equals(action)){
			
			return getNetworkInfo();
		}
		else if(ACTION_GET_FEATURE_SWITCH.equals(action)){
			
			return getFeatureSwitch();
		}
		//设置请求参数
		else if(ACTION_SET_PAGE_PARAMS.equals(action)){
			
			return setPageParams(json);
		}
		//获取请求参数
		else if(ACTION_GET_PAGE_PARAMS.equals(action)){
			
			return getPageParams(json);
		}
		//清除请求参数
		else if(ACTION_CLEAR_PAGE_PARAMS.equals(action)){
			
			return clearPageParams();
		}
		else if(ACTION_STAT.equals(action)){
			
			return stat(json);
		}
		else if(ACTION_TOAST.equals(action)){
			
			return toast(json);
		}
		else if(ACTION_GET_PHONE_INFO.equals((action))){
			
			return getPhoneInfo();
		}
		else if(ACTION_SIGN.equals(action)){
			
			return sign(json);
		}
		else if(ACTION_VERIFY_SIGN.equals(action)){
			
			return verifySign(json);
		}
		else if(ACTION_GET_NATIVE_SOURCE_PAGE_INFO.equals(action)){
			
			return getNativeSourcePageInfo();
		}
		else if(ACTION_SET_NATIVE_UI_STYLE.equals(action)){
			
			return setNativeUIStyle(json);
		}
		else if(ACTION_JUMP_TO_NATIVE_PAGE.equals(action)){
			// Page logging is closed for the current page before navigation starts; jumpToSdkPage
			// and the hash-and-params jump below do the same.
			Logger.pageClose();
			return jumpToNativePage(json);
		}
		else if(ACTION_JUMP_TO_SDK_PAGE.equals(action)){
			Logger.pageClose();
			return jumpToSdkPage(json);
		}
		else if(ACTION_SET_WEB_VIEW.equals(action)){
			
			return setWebView(json);
		}
		else if(ACTION_GET_CLIENT_CONFIG.equals(action)){
			
			return getClientConfig();
		}
		else if(ACTION_JUMP_TO_SDK_PAGE_WITH_HASH_AND_PARAMS.equals(action)){
			Logger.pageClose();
			return jumpToSdkPageWithHashAndGetParams(json);
		}
		else if(ACTION_IS_GUEST.equals(action)){
			return isGuest(json);
		}
		else if(ACTION_SHOW_LOADING_INDICATOR.equals(action)){
			return showLoadingIndicator(); 
		}
		else if(ACTION_HIDE_LOADING_INDICATOR.equals(action)){
			return hideLoadingIndicator(); 
		}
		
		// Reached for any action string not listed above, including null.
		return ServiceResultConverter.toActionNotFoundResult(TAG,action);
	}

	
   /**
     * 判定是否是游客模式 true : 是游客  false：不是游客模式
     * 	{isGuest:true||false}
     * @param json 未使用
     * @return
     */
    private Card isGuest(JSONObject json) {
    	JSONObject jsonObject = new JSONObject();
        try {
            // guestMode is read at call time, so the answer tracks the current login state rather
            // than a cached one.
            jsonObject.put("isGuest", GameConfig2.guestMode);
        } catch (Exception e) {
            e.printStackTrace();
            return ServiceResultConverter.toErrorResult("isGuest", e);
        }
        return ServiceResultConverter.toWrapSuccessResult(jsonObject);
    }
    
   
    
	/**
	 * 存储请求端传过来的参数，保存到pageParamsMap，供getPageParams读取
	 * @param json key value
	 * @return
	 */
	private Card setPageParams(JSONObject json) {
		// The null fallback lets a missing key be rejected below, while an empty string is still
		// accepted as a valid key.
		String key=json.optString("key",null);
		// A missing value yields null, which is stored; getPageParams then cannot tell it apart
		// from a key that was never set.
		Object value=json.opt("value");
		
		Card result;
		if(key==null){
			result= ServiceResultConverter.toErrorResult("key值不能为空");
		}else{
			// A second set with the same key replaces the earlier value.
			pageParamsMap.put(key, value);
			result= ServiceResultConverter.toWrapSuccessResult(null);
		}
		
		return result;
	}
	
	
	/**
	 * 读取pageParamsMap中key对应的值
	 * @param json key
	 * @return
	 */
	private Card getPageParams(JSONObject json) {
		String key=json.optString("key",null);
		Card result;
		
		if(key==null){
			
			result= ServiceResultConverter.toErrorResult("key值不能为空");
		}else{
			
			// An unknown key is not an error: null is wrapped as a success result.
			Object obj=pageParamsMap.get(key);
			result=ServiceResultConverter.toWrapSuccessResult(obj);
		}
		
		return result;
	}
	
	/**
	 * 清除pageParamsMap
	 * @return
	 */
	private Card clearPageParams( ) {
		
		// Because the map is static, this clears params saved by every page, not only the
		// caller's.
		pageParamsMap.clear();
		
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 设置web view属性 
	 * @param json
	 * @return
	 */
	private Card setWebView(JSONObject json){
		
		String ua=null;
		// With no ua field the WebView's user agent is left unchanged, while a present but empty
		// ua still replaces it.
		if ( json.has("ua") ){
			ua=json.optString("ua");
			webView.getSettings().setUserAgentString(ua);
			Logger.debug(TAG,"setWebView","ua = "+ua);
		}
		
		return ServiceResultConverter.toWrapSuccessResult(null);
		
	}
	
	private Card getClientConfig(){
		// Returns whatever ClientConfigs currently holds, wrapped without any change.
		return ServiceResultConverter.toWrapSuccessResult(ClientConfigs.getClientConfig());
	}
	/**
	 * 获取当前用户 的登录信息  
	 * {
	 *		sid:xxx, //当前用户登录的用户标识 
	 *		ucid:xxx,//当前用户的ucid 
	 *		account:"xxx",//当前用户帐号
	 *      gameName:"xxxx",//CP业务名称
	 *      isDebug:xxx,
	 *      nickname:"xxx", //用户昵称
	 *      isRandomPassword:boolean,//是否申请了游客密码
	 *      randomPassword:"xxx",//游客密码
     * }
     */
	private Card getCurrUser(){
		// org.json drops a key when put receives null, so fields that are still null, for example
		// sid before login, are missing from the result rather than sent as null.
		JSONObject json= new JSONObject();
		
		try {
			json.put("sid", GameConfig2.sid);
			json.put("ucid", GameConfig2.ucid);//ucid
			json.put("account", GameConfig2.currentAccount);//account
			json.put("gameName", GameConfig2.gameName);//业务名称
			json.put("isDebug", GameConfig2.debug);
			json.put("nickname", GameConfig2.nickName);//nickname
			json.put("isRandomPassword", GameConfig2.hasRandomPassword);//isRandomPassword
			json.put("randomPassword", GameConfig2.randomPassword);//randomPassword
			
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("getCurrUser", e);
		}
		
		return ServiceResultConverter.toWrapSuccessResult(json);
	}
	


	
	/**
	 * 获取游戏相关的信息 
	 * {
	 *		gameId:xxx, //游戏ID
	 *		cpId:xxx,//CP ID
	 *		serverId:xxx,//服务器ID
	 *      serverName:"xxx",//服务器名称
	 *      channelId:xxx,//渠道ID
	 *      gameAccountTitle:xxx,
	 * }
     */
	
	
	private Card getGameInfo(){
		
		JSONObject json= new JSONObject();
		
		try {
			// gameParams is dereferenced here and in getFeatureSwitch, so these actions need the
			// game parameters to have been set beforehand.
			json.put("gameId", GameConfig2.gameParams.getGameId());
			json.put("cpId", GameConfig2.gameParams.getCpId());
			json.put("serverId", GameConfig2.gameParams.getServerId());
			json.put("serverName", GameConfig2.gameParams.getServerName());
			json.put("channelId", GameConfig2.channelId);
			json.put("gameAccountTitle", GameConfig2.gameUserTitle);
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("getGameInfo", e);
			
		}
		return ServiceResultConverter.toWrapSuccessResult(json);
	}
	
	/**
	 * 获取功能开关 
	 * {
	 *		enablePayHistory:boolean,
	 *		enableUserChange:boolean,
	 *		isAutoLogin:boolean,
	 * }
     */
	private Card getFeatureSwitch(){
		JSONObject json= new JSONObject();
		try {
			json.put("enablePayHistory", GameConfig2.gameParams.getFeatureSwitch().isEnablePayHistory());//充值记录
			json.put("enableUserChange", GameConfig2.gameParams.getFeatureSwitch().isEnableUserChange());//切换帐号
			// Auto-login comes from AccountManager rather than from the game's feature switch,
			// unlike the two flags above.
			json.put("isAutoLogin", AccountManager.isAutoLogin());
		} catch (JSONException e) {
			e.printStackTrace();
			return ServiceResultConverter.toErrorResult("getFeatureSwitch", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(json);
	}
	
	
	/**
	 * 获取SDK信息
	 * {
	 *		uiStyle:"loginwidget||simple||standard",//当前渠道风格 
	 *		ve:"xxx",//sdk版本
	 *		os:"android",//系统
	 *		fr:"xxx",//framework版本
	 *		ex:{},//扩展参数
	 *		si:"xxx",
	 *		androidSdkVer:"xxx",//sdk
	 *		model:"xxx",//手机型号
	 *		resX:"xxx",//屏幕分辨率
	 *		resY:"xxx"//屏幕分辨率
	 * }
	 * @return
	 */
	private Card getSdkInfo(){
		
		JSONObject json=new JSONObject();
		
		try {
			 // Widget login takes priority: with useWidgetLogin true and uiStyle SIMPLE the result
			 // is still "loginwidget". Comparing ordinals gives the same result as comparing the
			 // enum constants.
			 if(GameConfig2.useWidgetLogin){
                 	json.put("uiStyle", "loginwidget");/**插件登录类型 */
             }
			 else if(GameConfig2.uiStyle.ordinal() == UCUIStyle.SIMPLE.ordinal()){
                 	json.put("uiStyle", "simple");
             }else {
                 	json.put("uiStyle", "standard");
            }
			
			json.put("ve", "2.4.1");
			json.put("os", "android");
			json.put("fr",GameConfig2.frameworkVersion);
			json.put("ex",ClientParams.buildParams(false));
			
			json.put("si", AccountManager.getSi());
			json.put("androidSdkVer",android.os.Build.VERSION.SDK);//sdkversion
			json.put("model",android.os.Build.MODEL);//手机型号
			// Width and height are written under both the hyphenated and the camelCase keys, so a
			// page can read either form.
			json.put("res-x",ScreenUtil.getScreenWidth());//屏幕分辨率
			json.put("res-y",ScreenUtil.getScreenHeight());//屏幕分辨率
			json.put("resX",ScreenUtil.getScreenWidth());//屏幕分辨率
			json.put("resY",ScreenUtil.getScreenHeight());//屏幕分辨率
			
		} catch (Exception e) {
			
			// Any Exception is caught here, not only JSONException, so a failure inside
			// buildParams, getSi or the screen calls also becomes an error Card.
			return ServiceResultConverter.toErrorResult("getSdkInfo", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(json);
	}
	
	
	/**
	 * 获取手机相关信息
	 * 	{
	 *		mobileNumber:"xxx",//手机号
	 *		imei:"xxx",//imei
	 *     imsi:"",//imsi
	 * 	}
	 * @return mobileNumber imei imsi
	 */
	private Card getPhoneInfo(){
	
		JSONObject json=new JSONObject();
		// The three lookups run outside the try, so only JSON errors are turned into an error
		// Card; a null value leaves its key out of the result.
		String mobileNum=DeviceInfo.getPhoneNumber(AppContext.getContext());
		String imsi=DeviceInfo.getImsi(AppContext.getContext());
		String imei=DeviceInfo.getImei(AppContext.getContext());
		try {
			json.put("mobileNumber", mobileNum);
			json.put("imei", imei);
			json.put("imsi", imsi);
		} catch (JSONException e) {
			
			return ServiceResultConverter.toErrorResult("getPhoneInfo", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(json);
	}
	
	/**
	 * 获取网络相关信息
     * {
     *		apnType:xxx, //接入点类型
     * }
	 * @return
	 */
	private Card getNetworkInfo(){
		JSONObject result = new JSONObject();
		
		try {
			
			// The APN type comes from the handler's ctx context, whereas getPhoneInfo uses the
			// global AppContext.
			result.put("apnType",ApnUtil.getApnType(ctx.getContext()));
		} catch (JSONException e) {
			
			e.printStackTrace();
			
			return ServiceResultConverter.toErrorResult("getNetworkInfo", e);
		}
		
		return ServiceResultConverter.toWrapSuccessResult(result);
	}
	

	/**
	 * 统计
	 * @param json	business step content
	 */
	private Card stat(JSONObject json){
		
		String business=json.optString("business",null);
		String step=json.optString("step",null);
		String content=json.optString("content",null);
		
		Card result;
		
		// business and step are required, but content may be missing and is passed on as null.
		if(business==null||step==null){
			result=ServiceResultConverter.toErrorResult("business step 参数不能为空");
		}else{
			Logger.statNow(business, step, content);
			result=ServiceResultConverter.toWrapSuccessResult(null);
		}
		
		
		return result;
	}
	
	/**
	 * 显示吐司
	 * @param json
	 */
	private Card toast(JSONObject json){
		
		// Without a fallback, optString returns an empty string for a missing msg, so an empty
		// toast is still shown.
		String msg=json.optString("msg");//message
		AppContext.showToast(msg);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	
	
	/**
	 * 显示加载指示器
	 */
	private Card showLoadingIndicator(){
		Logger.debug(TAG, "showLoadingIndicator", "H5  call showLoadingIndicator");
		// Uses the context held in GameConfig2, not the handler's ctx; hideLoadingIndicator closes
		// the same dialog.
		LoadingDialog.show(GameConfig2.context);
		
        return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * 隐藏加载指示器
	 */
	private Card hideLoadingIndicator(){
		Logger.debug(TAG, "hideLoadingIndicator", "H5  call hideLoadingIndicator");
		
		// The dialog is hidden first and only then released.
		LoadingDialog.hide();
		LoadingDialog.release();
		
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * 提供sdk签名功能
	 *	data -- 键值对的字符串
	 *  mode -- 加密方法
	 *  business -- 业务域名，为空时使用当前页面域名
	 *  ver -- 版本
	 * @return 
	 */
	private Card sign(JSONObject json){
		
		String data = json.optString("data", null);
		String mode = json.optString("mode", null);
		String ver = json.optString("ver", null);
		String business = json.optString("business", null);
		// With no business given, the domain of the page that made the call is used, so signatures
		// are bound to the caller's domain.
		if (StringUtils.isEmpty(business)) {
            business = ctx.getCurrentDomain();
        }
		// The SignCtrl result is passed as the payload through toSuccessResult, not the wrapping
		// variant used elsewhere; isSynch marks this action as asynchronous.
		return ServiceResultConverter.toSuccessResult(SignCtrl.sign(data, business, ver, mode).toJSONObject());
	}
	
	
	
	/**
	 * 提供签名验证功能给h5调用
	 *	data -- 源数据
	 *	sign -- 签名结果
	 *	mode -- 验证所用的加密方法，与签名时所用的加密方法相对应
	 *	ver -- 版本
	 * 验证时使用当前页面域名
	 * @param json data mode sign ver
	 * 
	 * @return
	 */
	private Card verifySign(JSONObject json){
		
		String data = json.optString("data", null);
		String mode = json.optString("mode", null);
		String sign = json.optString("sign", null);
		// Unlike sign, the domain always comes from the current page and cannot be given in json.
		String domain = ctx.getCurrentDomain();
		String ver = json.optString("ver", null);
		Logger.debug(TAG, "verifySign", "");
		
		return ServiceResultConverter.toSuccessResult(SignCtrl.verifySign(data, sign,mode, domain, ver).toJSONObject());
		
	}
	
	
	/**
	 * 获取当前 source page 信息；
	 */
	private Card getNativeSourcePageInfo(){
		
		return ServiceResultConverter.toWrapSuccessResult(currentNativeSourcePageInfo);
	}
	
	/**
	 * method: setNativeUIStyle
	 * @param json
	 * @return
	 */
	private Card setNativeUIStyle(JSONObject json){
		
		((SdkWebActivity)ctx).setUIConfig(json);
		
		return ServiceResultConverter.toWrapSuccessResult(null);
	}


	/**
	 * 跳转指定sdkpage
	 * @param json uiBusiness
	 * @return
	 */
	private Card jumpToSdkPage(JSONObject json){
		
		String uiBusiness=json.optString("uiBusiness",null);
		
		// A missing uiBusiness is passed on as null.
		ViewNavigator.jumpToSdkPage(uiBusiness);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * 带hash和get参数跳转指定sdkpage
	 * getParams为 [{key:"xx",value:"xx"}] 形式的数组，拼接为 key=value&key=value
	 * @param json uiBusiness hash getParams
	 * @return
	 */
	private Card jumpToSdkPageWithHashAndGetParams(JSONObject json) {
		String uiBusiness=json.optString("uiBusiness",null);
		String hash=json.optString("hash",null);
		// Example: getParams [{key:"a",value:"x y"},{key:"b"}] gives "a=x+y&" (URLEncoder turns a
		// space into +), the second element is skipped because it has no value, and the trailing &
		// is then removed to give "a=x+y".
		String param = "";
		JSONArray paramList = json.optJSONArray("getParams");
		if(paramList != null){
			for(int i = 0 ; i < paramList.length() ; i ++){
				JSONObject ele;
				try {
					// An element that is not an object throws JSONException here; it is logged and
					// skipped, and the loop goes on.
					ele = paramList.getJSONObject(i);
					if(ele.has("key") && ele.has("value"))
						param += ele.getString("key")+"="+URLEncoder.encode(ele.getString("value"))+"&";
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
			}
			// Removes only the trailing separator; if no element had both fields, param stays
			// empty.
			if(param.length()>0)
				param=param.substring(0, param.length()-1);
		}
		// Without getParams, an empty string rather than null is passed as the query.
		ViewNavigator.jumpToSdkPage(uiBusiness, hash, param);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * 跳转指定nativepage method:jumpToNativePage
	 * @param json pageId uiBusiness
	 * @return
	 */
	private Card jumpToNativePage(JSONObject json){
		
		// optInt returns 0 when pageId is missing or not numeric, so that case goes to page id 0.
		int pageId=json.optInt("pageId");
		String uiBusiness= json.optString("uiBusiness",null);

		ViewNavigator.jumpToNativePage(pageId,uiBusiness);
		
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	
	/**
     * 获取权限是否赋予 
     * 	{hasPermisson:true||false}
     * @param json permission
     * @return
     */
    public Card hasPermission(JSONObject json){
    	String permission = json.optString("permission");
        // optString without a fallback gives an empty string for a missing permission, so both
        // missing and empty input are rejected here.
        if (StringUtils.isEmpty(permission)) {
            Logger.error(TAG, "hasPermission", "json", "H5传入数据不符合规定要求", null, 3);
            return ServiceResultConverter.toErrorResult("input data Error");
        }
        // The check runs against the handler's ctx context.
        boolean has=DbRouter.hasPermission(ctx.getContext(), permission); 
        JSONObject jo = new JSONObject();
        try {
        	// The key is written as "hasPermisson", so pages must read that exact spelling.
        	jo.put("hasPermisson", has);
        } catch (JSONException e) {
            Logger.error(TAG, "hasPermission", "json", "构建H5响应信息异常", e, 2);
            return ServiceResultConverter.toErrorResult("get isExit error");
        }
        return ServiceResultConverter.toWrapSuccessResult(jo);
    }
    
    /**
     * 判断是否为同步方法: sign或verifySign为异步方式，其余为同步
     * 
     */
    @Override
    public boolean isSynch(final String forName) {
        // Every other name, including actions this handler does not know, is reported as
        // synchronous.
        return !ACTION_SIGN.equals(forName) && !ACTION_VERIFY_SIGN.equals(forName);
    }

}
