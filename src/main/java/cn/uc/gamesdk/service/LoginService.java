/*
 * Exposes login, registration, guest binding, login history and logout operations to a bridge that
 * calls execute with a method name and JSON parameters. execute picks the handler by name; each
 * handler reads its parameters with defaults, calls LoginCtrl, AccountManager or the DAOs from
 * DaoManager, and wraps the outcome in a Card through ServiceResultConverter. Session state is
 * shared through static fields on GameConfig2, UserLoginState and the historySynced flag here.
 * Registration is split in two: register only creates the account, and doLoginForRegister then
 * calls LoginCtrl.completeLogin. The logout handlers clear the session and queue the result for
 * the game through CallbackDispatcher.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.IUCBindGuest;
import cn.uc.gamesdk.UCBindGuestResult;
import cn.uc.gamesdk.bridge.api.BridgeHandler;
import cn.uc.gamesdk.bridge.api.Card;
import cn.uc.gamesdk.callback.AppContext;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.callback.UserLoginState;
import cn.uc.gamesdk.control.LoginCtrl;
import cn.uc.gamesdk.control.MenuCtrl;
import cn.uc.gamesdk.state.AccountInfoRequest;
import cn.uc.gamesdk.state.StateHolder;
import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.localdb.GameUserHistoryDao;
import cn.uc.gamesdk.localdb.UcidHistoryDao;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.AccountInfo;
import cn.uc.gamesdk.model.GameUserRecord;
import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.view.widget.WidgetProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginService extends BridgeHandler {

	private static final String METHOD_GET_LOGIN_CONFIG = "getLoginConfig";  //获取登陆配置信息

	/**
	 * Public, unlike its siblings, and routed to getLoginHistorySync, so this name never triggers
	 * the one-time remote history sync that getLoginHistoryWithGame can.
	 */
	public static final String METHOD_GET_LOGIN_HISTORY = "getLoginHistory"; // 获取登陆账号历史

	private static final String METHOD_GET_LOGIN_HISTORY_WITH_GAME = "getLoginHistoryWithGame"; // 获取登陆账号历史

	private static final String METHOD_GET_LOGIN_HISTORY_WITH_GAME_SYNC = "getLoginHistoryWithGameSync"; // 获取登陆账号历史

	private static final String METHOD_DELETE_LOGIN_HISTORY = "deleteLoginHistory"; //删除登录记录

	private static final String METHOD_LOGIN = "login";   //登录

	private static final String METHOD_REGISTER = "register";  //注册

	private static final String METHOD_DO_LOGIN_FOR_REGISTER = "doLoginForRegister"; //注册成功后登录

	private static final String METHOD_EXIT_SDK = "exitSdk";  //退出SDK

	private static final String METHOD_LOGIN_NOTIFY_CP = "loginNotifyCp"; //登录通知cp

	private static final String METHOD_LOGOUT = "logout"; 			//退出

	private static final String METHOD_CHANGE_PASSWORD = "changePassword";	//修改密码

	private static final String METHOD_LOGOUT_NOTIFY_CP = "logoutNotifyCp"; //退出SDK通知cp

	private static final String METHOD_GET_UCID_LOGIN_HISTORY_COUNT = "getUCIDLoginHistoryCount";  //获取UC账号登录历史的数量

	/*
	 * ***********游客绑定相关接口********************************************************************
	 */
	private static final String METHOD_LOGIN_FOR_GUEST_BIND = "loginForGuestBind"; //直接登录绑定游客

	private static final String METHOD_REGISTER_FOR_GUEST_BIND = "registerForGuestBind";  //注册绑定游客

	/*
	 * 配置是否开启自动登录
	 */
	private static final String METHOD_SET_AUTO_LOGIN_STATE = "setAutoLoginState"; //配置自动登陆

	/*
	 * 使用sdk内嵌的登录界面
	 */
	private static final String METHOD_JUMP_TO_LOGIN_WIDGET = "jumpToLoginWidget";

	/**
	 * Static, so it is shared by every instance for the life of the process; it is set only from
	 * the result of LoginCtrl.syncUcidHistory, so a failed sync leaves it false and the next
	 * empty-history request tries again.
	 */
	private static boolean historySynced = false;
	private static final String TAG = "LoginService";
	
	@Override
	public Card execute(String name, JSONObject params, String callback) {
		// Stays null when no name matches, and that null is returned to the caller as is.
		Card result = null;

		// Every check runs in turn rather than returning early; the names are all distinct, so at
		// most one branch assigns result.
		if (METHOD_GET_LOGIN_CONFIG.equals(name)) {
			result = getLoginConfig();
		}

		if (METHOD_GET_LOGIN_HISTORY_WITH_GAME.equals(name)) {
			result = getLoginHistoryWithGame(params);
		}

		if (METHOD_GET_LOGIN_HISTORY_WITH_GAME_SYNC.equals(name)) {
			result = getLoginHistoryWithGameSync(params);
		}

		if (METHOD_DELETE_LOGIN_HISTORY.equals(name)) {
			result = deleteLoginHistory(params);
		}

		if (METHOD_LOGIN.equals(name)) {
			result = login(params);
		}

		if (METHOD_REGISTER.equals(name)) {
			result = register(params);
		}

		if (METHOD_DO_LOGIN_FOR_REGISTER.equals(name)) {
			result = doLoginForRegister(params);
		}

		if (METHOD_EXIT_SDK.equals(name)) {
			result = exitSdk();
		}

		if (METHOD_LOGIN_NOTIFY_CP.equals(name)) {
			result = loginNotifyCp(params);
		}

		if (METHOD_LOGOUT.equals(name)) {
			result = logout(params);
		}

		// Only this branch sits outside the else, so jumpToLoginWidget is the one call whose
		// result is not logged below.
		if (METHOD_JUMP_TO_LOGIN_WIDGET.equals(name)) {
			result = jumpToLoginWidget(params);
		} else {
			if (METHOD_LOGOUT_NOTIFY_CP.equals(name)) {
				result = logoutNotifyCp(params);
			}
			
			if (METHOD_CHANGE_PASSWORD.equals(name)) {
				result = changePassword(params);
			}
			
			if (METHOD_GET_LOGIN_HISTORY.equals(name)) {
				result = getLoginHistorySync(params);
			}
			
			if(METHOD_GET_UCID_LOGIN_HISTORY_COUNT.equals(name)){
				result = getLoginHistoryCount(params);
			}
			
			/*
			 * ***********游客绑定相关接口********************************************************************
			 */
			if(METHOD_LOGIN_FOR_GUEST_BIND.equals(name)){
				result = loginForGuestBind(params);
			}
			
			if(METHOD_REGISTER_FOR_GUEST_BIND.equals(name)){
				result = registerForGuestBind(params);
			}
			
			/*
			 * 设置是否自动登录
			 */
			if(METHOD_SET_AUTO_LOGIN_STATE.equals(name)){
				result = setAutoLoginState(params);
			}
		
			String resultStr;
			if (result == null) {
				// A null result is logged with this text, while the method itself still returns
				// null.
				resultStr = "action not result or action not found";
			} else {
				resultStr = result.toJsonString();
				// 如果结果中存在password字段，用*号代替
				if(resultStr.contains("\"password\":\"")){
					// The lazy pattern replaces every "password":"…" value in the serialized
					// result with a single asterisk, at any nesting depth, before the text reaches
					// the debug log; the returned Card itself is not changed.
					resultStr = resultStr.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"");
				}		
			}

			Logger.debug(TAG, name, resultStr);
		}
		return result;
	}
	
	/**
	 * 设置是否自动登录
	 */
	private Card setAutoLoginState(JSONObject params) {
		// A missing isAutoLogin key turns auto-login on, because the default passed here is true.
		boolean autoLoginState = params.optBoolean("isAutoLogin", true);
		AccountManager.setAutoLogin(autoLoginState);
		
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * 游客绑定接口 
	 */
	private Card loginForGuestBind(JSONObject params) {
		// Kept so that every failure after a successful login can put the previous last account
		// back.
		String accountBeforeBind = AccountManager.getLastAccount();
		// Cleared on entry, so it ends true only when bind succeeds on this call.
		UserLoginState.guestBound = false;
		Logger.cost(TAG, "loginForGuestBind", "enter", "");
		String account = params.optString("account");
		String password = params.optString("password");
		int accountType = params.optInt("accountType");
		boolean rememberPassword = params.optBoolean("rememberPassword", true);
		boolean isAutoLogin = params.optBoolean("isAutoLogin", true);
		
		// The login request carries the account in the name, the account type in the code and the
		// password in the url field of StateHolder, with the remember-password and auto-login
		// flags in enabled and visible; login uses the same mapping.
		StateHolder state = new StateHolder();
		state.setName(account);
		state.setCode(accountType);
		state.setUrl(password);
		state.setEnabled(rememberPassword);
		state.setVisible(isAutoLogin);
		
		SdkResponse response = LoginCtrl.login(state);
		
		// Runs after the login attempt whether or not it succeeded.
		MenuCtrl.start("menu", true);
		
		if(response.isSuccess()){
			IUCBindGuest bindGuestObj = UserLoginState.getBindGuest();
			
			// Blanked before the game's bind callback runs; every branch below either sets it to
			// the new account or restores accountBeforeBind.
			AccountManager.setLastAccount("");
			if(bindGuestObj != null){
				// The bind callback needs the sid from the login response; an empty or missing sid
				// skips binding and returns the login response's message as the error.
				String sid = response.getDataObject().optString("sid", "");
				if(StringUtils.isNotEmpty(sid)){
					try {
						// Any exception thrown by the game's bind code is caught below and
						// reported as a generic activation failure after restoring the last
						// account.
						UCBindGuestResult result = bindGuestObj.bind(sid);
						if (result.isSuccess()) {
							Logger.cost(TAG, "loginForGuestBind", "cost", "");
							AccountManager.setLastAccount(account);
							UserLoginState.guestBound = true;
							
							// Leaving guest mode happens only after the game reports a successful
							// bind.
							GameConfig2.guestMode = false;
							
							return ServiceResultConverter.toWrapSuccessResult(response.getDataObject());
						} else {
							AccountManager.setLastAccount(accountBeforeBind);
							Logger.cost(TAG, "loginForGuestBind", "cost", "");
							return ServiceResultConverter.toErrorResult(result.getMsg());
						}
						
					} catch (Exception e) {
						AccountManager.setLastAccount(accountBeforeBind);
						Logger.error(TAG, "loginForGuestBind", "INNER", "调用游戏的游客绑定操作时出错", e, 2);
						Logger.cost(TAG, "loginForGuestBind", "cost", "");
						return ServiceResultConverter.toErrorResult("游客激活失败");
					}
				}else{
					AccountManager.setLastAccount(accountBeforeBind);
					Logger.cost(TAG, "loginForGuestBind", "cost", "");
					return ServiceResultConverter.toErrorResult(response.getMessage());
				}
			}else{
				AccountManager.setLastAccount(accountBeforeBind);
				Logger.cost(TAG, "loginForGuestBind", "cost", "");
				return ServiceResultConverter.toErrorResult("没有对应的绑定操作，请退出重试");
			}
		}else{
			Logger.cost(TAG, "loginForGuestBind", "cost", "");
			// Login failed, so the last account was never blanked and nothing needs restoring.
			return ServiceResultConverter.toErrorResult(response.getMessage());
		}
	}
	
	/**
	 * 游客注册情况下调用绑定接口
	 */
	private Card registerForGuestBind(JSONObject params) {
		// Unlike loginForGuestBind, this path saves no previous last account and changes it only
		// on success.
		UserLoginState.guestBound = false;
		Logger.cost(TAG, "registerForGuestBind", "enter", "");
		String nickName = params.optString("nickName");
		String password = params.optString("password");
		String email = params.optString("email");
		String name = params.optString("name");
		String mobile = params.optString("mobile");
		
		AccountInfoRequest req = new AccountInfoRequest();
		req.setNickName(nickName);
		req.setEmail(email);
		req.setMobile(mobile);
		req.setAccount(name);
		req.setPassword(password);
		
		SdkResponse response = LoginCtrl.registerUcid(req);
		if(response.isSuccess()){
			IUCBindGuest bindGuestObj = UserLoginState.getBindGuest();
			if(bindGuestObj != null){
				String sid = response.getDataObject().optString("sid", "");
				// -1 marks a response without a ucid; in that case account stays empty and the
				// last account is not updated.
				int ucid = response.getDataObject().optInt("ucid", -1);
				
				if(StringUtils.isNotEmpty(sid)){
					try {
						UCBindGuestResult result = bindGuestObj.bind(sid);
						if (result.isSuccess()) {
							String account = "";
							// The stored login name prefers the email; for example an empty email
							// with ucid 12345 gives "12345", while a non-empty email is stored as
							// given.
							if(ucid != -1){
								if(StringUtils.isNotEmpty(email)){
									account = email;
								}else{
									account = ucid+"";
								}
								AccountManager.setLastAccount(account);
							}
							
							/*
							 * 当登录或注册完成后再把登录信息存入到内存
							 */
							GameConfig2.loggedIn = true;
							// Login state is written to GameConfig2 only after the bind succeeds,
							// so a failed bind leaves the in-memory session untouched.
							GameConfig2.ucid = ucid;
							GameConfig2.gameName = response.getDataObject().optString("gameName", "");
							GameConfig2.nickName = response.getDataObject().optString("nickName");
							GameConfig2.savedInDb = false;
							GameConfig2.loginName = account; // 记住登录名

							// Recorded as the current login record with remember-password on; the
							// account type is not set.
							StateHolder state = new StateHolder();
							state.setName(account); // 登录名，userName
							state.setUrl(password);
							state.setEnabled(true);
							GameConfig2.loginRecord = state;
							// Starts the session refresh with the new sid and the response's
							// timeout, which is 0 when the key is missing.
							LoginCtrl.startRefreshTimer(response.getDataObject().optString("sid"),
									response.getDataObject().optInt("timeout"));
							
							UserLoginState.guestBound = true;
							Logger.cost(TAG, "registerForGuestBind", "cost", "");
							
							GameConfig2.guestMode = false;
							
							return ServiceResultConverter.toWrapSuccessResult(response.getDataObject());
						} else {
							Logger.cost(TAG, "registerForGuestBind", "cost", "");
							return ServiceResultConverter.toErrorResult(result.getMsg());
						}
					} catch (Exception e) {
						Logger.error(TAG, "registerForGuestBind", "INNER", "调用注册并绑定接口时出错", e, 2);
						Logger.cost(TAG, "registerForGuestBind", "cost", "");
						return ServiceResultConverter.toErrorResult("游客激活失败");
					}
				}else{
					Logger.cost(TAG, "registerForGuestBind", "cost", "");
					return ServiceResultConverter.toErrorResult(response.getMessage());
				}
			}else{
				Logger.cost(TAG, "registerForGuestBind", "cost", "");
				return ServiceResultConverter.toErrorResult("没有对应的绑定操作，请重试");
			}
		}else{
			Logger.cost(TAG, "registerForGuestBind", "cost", "");
			return ServiceResultConverter.toErrorResult(response.getMessage());
		}
	}

	/**
	 * 跳转到sdk内嵌的登录控件
	 */
	private Card jumpToLoginWidget(JSONObject params) {

		Logger.flushStats();
		// The incoming parameters are written to the debug log unfiltered.
		Logger.debug(TAG, "jumpToLoginWidget", "H5页面跳转登录控件，接口传入的 paramObj 参数 = " + params.toString());
		String uiBusiness = params.optString("uiBusiness");
		JSONObject data = params.optJSONObject("data");
		// Only the uiBusiness value loginWidget is handled; any other value, including a missing
		// one, gives an error result.
		if ("loginWidget".equals(uiBusiness)) {

			// 跳转至登录控件时，如果传入了ucid，则预先填入该账号
			if (data != null && data.has("ucid")) {
				String ucid = data.optString("ucid");
				// Prefills the SDK login widget with the given ucid and clears its password field;
				// without a ucid the widget keeps whatever it held.
				WidgetProvider.getLoginWidget(GameConfig2.loginActivity).setUsername(ucid);
				WidgetProvider.getLoginWidget(GameConfig2.loginActivity).setPassword("");
			} else {
				Logger.warn(TAG, "jumpToLoginWidget", "H5没有传入ucid！");
			}

			// Finishes the bridge context's page before returning, so the page leaves while the
			// call is still being answered.
			ctx.finish();

			return ServiceResultConverter.toWrapSuccessResult(null);
		} else {
			return ServiceResultConverter.toErrorResult("错误的 uiBusiness 。");
		}

	}

	private Card getLoginConfig() {

		JSONObject data = new JSONObject();
		try {
			data.put("lastAccountType", AccountManager.getLastAccountType());
			// True only when a game-user login handler has been registered with UserLoginState.
			data.put("allowGameLogin", UserLoginState.getGameUserLogin() != null);
			data.put("gameAccountTitle", GameConfig2.gameUserTitle);
			data.put("isAutoLogin", AccountManager.isAutoLogin());
		} catch (JSONException e) {
			Logger.error(TAG, "getLoginConfig", "json", "", e, 2);
			return ServiceResultConverter.toErrorResult("getLoginConfig", e);
		}

		return ServiceResultConverter.toWrapSuccessResult(data);
	}

	/**
	 * 获取登陆账号历史
	 * 
	 * @param params
	 *            含账号类型 accountType
	 */
	private Card getLoginHistoryWithGame(JSONObject params) {
		return getLoginHistory(params);
	}

	/**
	 * 同步获取登陆账号历史
	 * 
	 * @param params
	 *            含账号类型 accountType
	 */
	private Card getLoginHistoryWithGameSync(JSONObject params) {
		return getLoginHistorySync(params);
	}

	/**
	 * 获取登录账号历史
	 * 
	 * @param params
	 *            含账号类型 accountType
	 */
	private Card getLoginHistorySync(JSONObject params) {
		// Reads only the local DAOs and never contacts the server, which is what separates it from
		// getLoginHistory.
		UcidHistoryDao accountDao;
		GameUserHistoryDao gameUserAccountDao;
		Logger.cost(TAG, "getLoginHistorySync", "enter", "");
		// Missing accountType defaults to 0, the UC account history; 1 is the game account history
		// and any other value is an error.
		int accountType = params.optInt("accountType", 0);

		JSONArray userAccounts = new JSONArray();
		ArrayList<AccountInfo> accountInfos;
		ArrayList<GameUserRecord> gameUsers;
		switch (accountType) {
		case 0: // 普通账号

			accountDao = DaoManager.getUcidHistoryDao();
			// Returns the current, not-deleted UC account histories; each entry is serialized with
			// its own toJson.
			accountInfos = accountDao.getCurrentHistories();

			for (int i = 0, size = accountInfos.size(); i < size; i++) {
				userAccounts.put(accountInfos.get(i).toJson());
			}

			Logger.cost(TAG, "getLoginHistorySync", "cost", "获取UC账号历史");
			return ServiceResultConverter
					.toWrapSuccessResult(userAccounts);

		case 1: // 游戏账号

			gameUserAccountDao = DaoManager.getGameUserHistoryDao();
			gameUsers = gameUserAccountDao.queryAll();

			for (int i = 0, size = gameUsers.size(); i < size; i++) {
				userAccounts.put(gameUsers.get(i).toJson());
			}

			Logger.cost(TAG, "getLoginHistorySync", "cost", "获取游戏账号历史");
			return ServiceResultConverter
					.toWrapSuccessResult(userAccounts);

		default:

			Logger.cost(TAG, "getLoginHistorySync", "cost", "accountType参数错误");
			return ServiceResultConverter.toErrorResult("accountType参数有误");
		}
	}
	
	/**
	 * 获取登陆账号历史，UC账号历史为空时先同步一次
	 * 
	 * @param params
	 *            含账号类型 accountType
	 */
	private Card getLoginHistory(JSONObject params) {
		UcidHistoryDao accountDao;
		GameUserHistoryDao gameUserAccountDao;
		Logger.cost(TAG, "getLoginHistory", "enter", "");
		int accountType = params.optInt("accountType", 0);

		JSONArray userAccounts = new JSONArray();
		ArrayList<AccountInfo> accountInfos;
		ArrayList<GameUserRecord> gameUsers;
		switch (accountType) {
		case 0: // 普通账号

			accountDao = DaoManager.getUcidHistoryDao();
			accountInfos = accountDao.getCurrentHistories();
			
			// Syncs from the server only when the local UC history is empty and no earlier sync
			// succeeded in this process; the DAO is then read again so synced rows are returned.
			if(accountInfos.size() == 0 && !historySynced){
				historySynced = LoginCtrl.syncUcidHistory(AppContext.getContext());
				accountInfos = accountDao.getCurrentHistories();
			}

			for (int i = 0, size = accountInfos.size(); i < size; i++) {
				userAccounts.put(accountInfos.get(i).toJson());
			}

			Logger.cost(TAG, "getLoginHistory", "cost", "获取UC账号历史");
			return ServiceResultConverter
					.toWrapSuccessResult(userAccounts);

		case 1: // 游戏账号

			gameUserAccountDao = DaoManager.getGameUserHistoryDao();
			gameUsers = gameUserAccountDao.queryAll();

			for (int i = 0, size = gameUsers.size(); i < size; i++) {
				userAccounts.put(gameUsers.get(i).toJson());
			}

			Logger.cost(TAG, "getLoginHistory", "cost", "获取游戏账号历史");
			return ServiceResultConverter
					.toWrapSuccessResult(userAccounts);

		default:

			Logger.cost(TAG, "getLoginHistory", "cost", "accountType参数错误");
			return ServiceResultConverter.toErrorResult("accountType参数有误");
		}
	}

	/**
	 * 获取UC帐号历史的数量
	 */
	private Card getLoginHistoryCount(JSONObject params) {
		UcidHistoryDao accountDao;
		accountDao = DaoManager.getUcidHistoryDao();
		// A negative count is treated as a failure; only a count of zero or more is put into the
		// result.
		int ucHistoryCount = accountDao.getHistoryCount();
		
		JSONObject info = new JSONObject();
		if(ucHistoryCount >= 0){
			try {
				info.put("count", ucHistoryCount);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Checking for the key covers both the negative count and a failed put.
		if(info.has("count")){
			return ServiceResultConverter.toWrapSuccessResult(info);
		}else{
			return ServiceResultConverter.toErrorResult("获取UC账号登录历史出错");
		}
	}

	/**
	 * 删除登录历史记录
	 * 
	 * @param params
	 *            含账号类型 accountType 与账号 account
	 */
	private Card deleteLoginHistory(JSONObject params) {
		// A missing accountType defaults to 0 here, so an untyped request deletes from the UC
		// account history.
		int accountType = params.optInt("accountType");
		String account = params.optString("account");
		UcidHistoryDao accountDao;
		GameUserHistoryDao gameUserAccountDao;
		AccountInfo accountInfo;
		GameUserRecord gameUserAccount;

		switch (accountType) {
		case 0: // 普通账号

			accountDao = DaoManager.getUcidHistoryDao();
			accountInfo = new AccountInfo();
			accountInfo.setAccount(account);
			// The UC history entry is only marked deleted, matched by account name, and the same
			// account is also removed from the account store.
			accountDao.markHistoryDeleted(accountInfo);
			DaoManager.getAccountStore().removeAccount(account);
			return ServiceResultConverter.toWrapSuccessResult(null);

		case 1: // 游戏账号

			gameUserAccountDao = DaoManager.getGameUserHistoryDao();
			gameUserAccount = new GameUserRecord();
			gameUserAccount.setAccount(account);
			// Game account records are deleted outright, matched by a record that carries only the
			// account name.
			gameUserAccountDao.delete(gameUserAccount);
			return ServiceResultConverter
					.toWrapSuccessResult(null);

		default:
			return ServiceResultConverter.toErrorResult("accountType参数有误");
		}
	}

	/**
	 * 登录
	 * 
	 * @param params
	 *            含用户名 account、密码 password、账号类型 accountType、
	 *            是否记住密码 rememberPassword、是否自动登录 isAutoLogin
	 */
	private Card login(JSONObject params) {

		Logger.cost(TAG, "login", "enter", "");
		Card result = null;

		try {
			String userName = params.optString("account");
			String password = params.optString("password");
			int accountType = params.optInt("accountType");
			// Unlike the other keys, rememberPassword is read strictly: a missing or non-boolean
			// value throws JSONException and the catch below returns an error result.
			boolean rememberPassword = params.getBoolean("rememberPassword");
			boolean isAutoLogin = params.optBoolean("isAutoLogin", true);

			StateHolder state = new StateHolder();
			state.setName(userName); // 登录名，userName
			state.setCode(accountType);
			state.setUrl(password);
			state.setEnabled(rememberPassword);
			state.setVisible(isAutoLogin);
			
			// 标识当前是否正在登陆
			GameConfig2.loggingIn = true;
			
			// The auto-login preference is saved before the request, so it stays changed even when
			// the login fails.
			AccountManager.setAutoLogin(isAutoLogin);

			SdkResponse response = LoginCtrl.login(state);
			MenuCtrl.start("menu", true);
			Logger.cost(TAG, "login", "cost", "");
			// The whole SDK response, failure included, is passed back as a success card; the page
			// reads the real outcome from the response's own fields.
			result = ServiceResultConverter.toSuccessResult(response
					.toJSONObject());

		} catch (JSONException e) {
			Logger.error(TAG, "login", "json", "", e, 2);
			Logger.cost(TAG, "login", "cost", "出现异常");
			result = ServiceResultConverter.toErrorResult(
					"login", e);
		}

		return result;

	}

	/**
	 * 注册
	 */
	private Card register(JSONObject params) {
		Logger.cost(TAG, "register", "enter", "");
		String nickName = params.optString("nickName");
		String password = params.optString("password");
		String email = params.optString("email");
		String name = params.optString("name");
		String mobile = params.optString("mobile");

		AccountInfoRequest req = new AccountInfoRequest();
		req.setNickName(nickName);
		req.setEmail(email);
		req.setMobile(mobile);
		req.setAccount(name);
		req.setPassword(password);

		// Only creates the account; session fields and the last account are not touched here,
		// unlike registerForGuestBind.
		SdkResponse response = LoginCtrl.registerUcid(req);

		Logger.cost(TAG, "register", "cost", "");
		return ServiceResultConverter
				.toSuccessResult(response.toJSONObject());
	}

	/**
	 * 完成登录
	 */
	private Card doLoginForRegister(JSONObject params) {
		// Completes the login that register left open, so it only makes sense after a successful
		// register call.
		LoginCtrl.completeLogin();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 退出SDK
	 */
	private Card exitSdk() {
		ctx.finish();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 登陆结果通知CP
	 */
	private Card loginNotifyCp(JSONObject params) {
		int code = params.optInt("code");
		String msg = params.optString("msg");
		// Only code 1 counts as success and is passed on as 0; any other code, including a missing
		// one read as 0, is passed on as -200.
		if (code == 1) { // 登陆成功
			GameConfig2.loggedIn = true;
			CallbackDispatcher.postLoginResult(0, msg);
		} else { // 登陆失败
			GameConfig2.loggedIn = false;
			CallbackDispatcher.postLoginResult(-200, msg);
		}
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 退出登录
	 */
	private Card logout(JSONObject params) {

		// Clears only the sid and the logged-in flag; the refresh timer and the game's callback
		// are handled by logoutNotifyCp.
		GameConfig2.sid = "";
		GameConfig2.loggedIn = false;

		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * 退出登录后通知CP
	 */
	private Card logoutNotifyCp(JSONObject params){
		// A missing code counts as a normal logout (1).
		int code = params.optInt("code", 1);
		String account = params.optString("account", "");
		// With an account the last account is kept as that UC account, type 0; without one the
		// account manager is marked logged out instead.
		if (StringUtils.isNotEmpty(account)) {
			AccountManager.setLastAccount(account);
			AccountManager.setLastAccountType(0);
		} else {
			AccountManager.setLoggedOut(true);
		}
		
		// The session refresh is cancelled for every code, including the branch that keeps the
		// session fields.
		LoginCtrl.cancelRefreshTimer();

		// Code 1 clears sid, ucid and the logged-in flag and queues result 0 for the game; any
		// other code keeps those fields and queues -2.
		if (code == 1) {
			GameConfig2.sid = ""; //清空当前登录的sid
			GameConfig2.ucid = 0;  //清空当前登录的ucid
			GameConfig2.loggedIn = false;  //清空登录状态
			CallbackDispatcher.queueExitResult(
					0, "退出登录");
		} else {
			CallbackDispatcher.queueExitResult(
					-2, "退出登录");
		}
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	@Override
	public boolean isSynch(String name) {
		// True for the names listed here; every other name handled by execute gets false.
		return METHOD_DELETE_LOGIN_HISTORY.equals(name)
				|| METHOD_GET_LOGIN_CONFIG.equals(name)
				|| METHOD_EXIT_SDK.equals(name)
				|| METHOD_DO_LOGIN_FOR_REGISTER.equals(name)
				|| METHOD_LOGIN_NOTIFY_CP.equals(name)
				|| METHOD_LOGOUT.equals(name)
				|| METHOD_GET_LOGIN_HISTORY_WITH_GAME_SYNC.equals(name)
				|| METHOD_LOGOUT_NOTIFY_CP.equals(name)
				|| METHOD_GET_UCID_LOGIN_HISTORY_COUNT.equals(name);
	}

	private Card changePassword(JSONObject params) {
		Logger.cost(TAG, "changePassword", "enter", "");
		String oldPassword = params.optString("oldPassword");
		// The new password is read from the key password, so execute's log masking also hides it.
		String newPassword = params.optString("password");
		
		SdkResponse response = LoginCtrl.changePassword(oldPassword, newPassword);
		
		Logger.cost(TAG, "changePassword", "cost", "");
		return ServiceResultConverter.toSuccessResult(response.toJSONObject());
	}

}
