/*
 * Runs the SDK's sign-in lifecycle: account login, game-account login handed to the game,
 * registration, password change, logout, and periodic renewal of the session id (sid). Public
 * entry points wait for system configuration. routeLogin then dispatches on the record's code to
 * ucLogin or gameLogin, which post to the server through SdkHttpWorker, copy sid, ucid and names
 * into GameConfig2, write history through the DAOs and notify the game. Every successful login
 * calls startRefreshTimer, whose task checks once a minute whether the sid is near expiry and
 * calls refreshLogin, falling back to backgroundLogin with the saved password. All state is static
 * and shared across these paths, and registerUcid must succeed before completeLogin, which reads
 * the values it stored.
 */
package cn.uc.gamesdk.control;

import android.content.Context;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.state.AccountInfoRequest;
import cn.uc.gamesdk.state.StateHolder;
import cn.uc.gamesdk.resupdate.UiRexController;
import cn.uc.gamesdk.callback.AppContext;
import cn.uc.gamesdk.callback.Callback;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.callback.UserLoginState;
import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.localdb.GameUserHistoryDao;
import cn.uc.gamesdk.localdb.UcidHistoryDao;
import cn.uc.gamesdk.model.AccountInfo;
import cn.uc.gamesdk.model.GameUserRecord;
import cn.uc.gamesdk.http.OpenTestStatus;
import cn.uc.gamesdk.http.SdkHttpWorker;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.http.request.AlphaVerifyRequest;
import cn.uc.gamesdk.http.request.BindVerifyRequest;
import cn.uc.gamesdk.http.request.ChangePasswordRequest;
import cn.uc.gamesdk.http.request.LoginRequest;
import cn.uc.gamesdk.http.request.RegisterRequest;
import cn.uc.gamesdk.http.request.UcidHistoryRequest;
import cn.uc.gamesdk.http.request.RefreshLoginRequest;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.util.JsonUtils;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginCtrl {
	public static final String LOG_TAG = "LoginCtrl";

	/**
	 * handleLoginResult compares the server's isAlpha with this value, and 1 selects the
	 * successCallback path instead of the welcome prompt and posted result.
	 */
	public final static int TYPE_GAME_LOGIN = 1;
	public final static int TYPE_AUTO_LOGIN = 2;

	/** 记录上一次刷新sid的操作时间 */
	static long lastRefreshTime = 0;
	/** 计时器，用于启动定时刷新sid线程 */
	private static Timer timer = null;

	/** 记录后台登录失败的标志 */
	private static boolean needRetryLogin = false;

	/** 登录状态标志 */
	public static boolean loggedIn = false;

	/** 登录及界面操作报错时，用于通知游戏出现了问题 */
	public static Callback loginErrorCallback = null;
	/** 公测不可用时，通知游戏 */
	public static Callback failCallback = null;
	/** 测试帐号（isAlpha为1）登录时，通知游戏 */
	public static Callback successCallback = null;

	/**
	 * Set after the first non-protocol refresh failure is logged and never cleared in this class,
	 * so that message appears at most once per process.
	 */
	private static boolean alreadyPrintedRequestResult = false;
	// 注册请求中保存的值，completeLogin时作为密码记录
	private static String password;
	/**
	 * sid, timeout, gameName, ucid and isAlpha hold the last successful registration until
	 * completeLogin copies them into GameConfig2; before any registration they keep their
	 * defaults, and a null sid makes completeLogin start no timer.
	 */
	private static String sid;
	private static int timeout;
	private static String gameName;
	private static int ucid;
	private static int isAlpha;

	/**
	 * 根据用户名查找相应的登录记录。
	 *
	 * @param currentUserName
	 *            用户名。
	 * @param records
	 *            历史记录列表。
	 * @return 指定的记录。如果没有对应记录，则返回null。
	 */
	private static AccountInfo findRecord(String currentUserName,
			ArrayList<AccountInfo> records) {
		AccountInfo record = null;
		// Linear, case-insensitive scan where the first match wins; an empty list yields null and
		// currentUserName must not be null.
		for (int i = 0; i < records.size(); i++) {
			if (currentUserName.equalsIgnoreCase((records.get(i)).getAccount())) {
				record = records.get(i);
				break;
			}
		}
		return record;
	}

	/**
	 * 解析出公测是否可用。
	 *
	 * @param response
	 *            用户中心返回的原文。
	 * @return 包含公测是否可用及提示信息的结果。
	 */
	public static OpenTestStatus parseOpenTestGame(SdkResponse response) {
		// Expects getData to be a JSONObject.
		JSONObject jobject = (JSONObject) response.getData();
		OpenTestStatus resultStatus = new OpenTestStatus();

		JSONObject openTestGame = jobject.optJSONObject("openTestGame");

		if (openTestGame != null) {
			Logger.debug(LOG_TAG, "parseOpenTestStatus", "jObjectOpenTestGame");
			// A missing openTestGame object counts as available with an empty message, but an
			// object without status reads as the empty string through optString and so counts as
			// unavailable, since only a trimmed "A" passes.
			String status = openTestGame.optString("status");
			String message = openTestGame.optString("message");

			// A 表示公测可用
			if (status.trim().equals("A")) {
				resultStatus.available = true;
			} else {
				resultStatus.available = false;
			}
			resultStatus.message = message;

		} else {
			// 没有公测信息时，表示可以使用
			resultStatus.available = true;
			resultStatus.message = "";
		}

		return resultStatus;
	}

	/**
	 * 登录外部接口。
	 *
	 * @param record
	 *            需要登录的账号信息。
	 * @return 登录处理结果。
	 */
	public static SdkResponse login(StateHolder record) {
		// Passes true, which ucLogin receives as needCallback, so a successful account login is
		// posted to the game; loginByAccount passes false.
		return loginInternal(record, true);
	}

	/**
	 * 登录内部接口。
	 *
	 * @param record
	 *            需要登录的账号信息。
	 * @param needSyncUcidHistoryFromRemote
	 *            是否需要回调游戏。
	 * @return 登录处理结果。
	 */
	public static SdkResponse loginInternal(StateHolder record,
			boolean needSyncUcidHistoryFromRemote) {
		SdkResponse response;

		// Blocks until system configuration is ready; on failure no request is sent and a generic
		// error is returned. routeLogin still returns null when the record's code is neither 0 nor
		// 1.
		if (!SystemConfigCtrl.waitSystemConfigResult()) {

			response = SdkResponse.createUnknownError("网络错误，请稍后再试");

		} else {
			response = routeLogin(record, needSyncUcidHistoryFromRemote);
		}

		return response;
	}

	/**
	 * 注册ucid。
	 *
	 * @param accountInfo
	 *            指定注册的帐号信息。
	 * @return 注册结果。
	 */
	public static SdkResponse registerUcid(AccountInfoRequest accountInfo) {
		SdkResponse response;

		// 等待系统配置完成
		if (!SystemConfigCtrl.waitSystemConfigResult()) {
			response = SdkResponse.createUnknownError("网络错误，请稍后再试");
		} else {
			// 帐号注册时检查资源更新
			if (UiRexController.resourceReady) {
				// Re-registers the resource-update listener only once resources are ready;
				// routeLogin does the same before each login.
				UiRexController.registerUpdateListener(false);
			}

			// 创建注册请求
			RegisterRequest request = buildRegisterRequest(accountInfo);

			// 用Request来注册Ucid
			response = SdkHttpWorker
					.post("ucid.user.register", request);
			if (response.isSuccess()) {
				// All five fields are read into locals before any static is assigned, so a missing
				// key stores nothing; the catch only logs and the caller still gets the successful
				// response.
				JSONObject jobject = (JSONObject) response.getData();
				try {
					String sidString = jobject.getString("sid");
					int timeoutInt = jobject.getInt("timeout");
					int ucidInt = jobject.getInt("ucid");
					String gameNameString = jobject.getString("gameName");
					int isAlphaInt = jobject.getInt("isAlpha");

					// 存储注册的结果
					sid = sidString;
					gameName = gameNameString;
					timeout = timeoutInt;
					ucid = ucidInt;
					isAlpha = isAlphaInt;
					password = request.getPassword();

					AccountInfo record = new AccountInfo();
					// The history entry is keyed by the entered account or, when that is empty, by
					// the ucid as text; for example ucid 123 gives account "123".
					record.setAccount(StringUtils.isNotEmpty(accountInfo.getAccount()) ? accountInfo.getAccount()
							: String.valueOf(ucidInt));
					record.setPassword(accountInfo.getPassword());
					record.setRandomPassword(GameConfig2.hasRandomPassword);
					record.setLastLoginTime(System.currentTimeMillis());

					// 存储全局变量
					GameConfig2.sid = (sidString);
					GameConfig2.ucid = (ucidInt);

					// With currentAccount empty, changePassword later falls back to the ucid as
					// the history key.
					GameConfig2.currentAccount = ("");

					saveUcidRecord(record);

				} catch (JSONException e) {
					Logger.error(LOG_TAG, "register", "json", jobject
							.toString(), null, 62);
				}
			}
		}

		return response;
	}

	/**
	 * 根据帐号登录。
	 *
	 * @param name
	 *            帐号名。
	 * @param pass
	 *            帐号的密码。
	 * @return 登录结果。
	 */
	public static SdkResponse loginByAccount(String name, String pass) {
		// Code 0 routes to ucLogin; the password travels in the url field and enabled=true makes
		// ucLogin keep it in history, while false as the second argument means the success result
		// is not posted to the game.
		StateHolder record = new StateHolder();
		record.setCode(0);
		record.setName(name);
		record.setUrl(pass);
		record.setEnabled(true);
		return loginInternal(record, false);
	}

	/**
	 * 登录成功后，保存游戏帐号登录记录。
	 *
	 * @param record
	 *            登录的用户名记录。
	 * @param ucid
	 *            用户ID。
	 * @param password
	 *            需要保存的密码。
	 * @param hasPassword
	 *            标识是否需要保存密码。
	 */
	private static void saveGameUserRecord(StateHolder record, int ucid,
			String password, boolean hasPassword) {
		// 保存绑定游戏账号的ucid登录历史记录
		Logger.debug(LOG_TAG, "saveGameUserRecord", "保存绑定游戏账号的ucid登录历史记录");
		// Ucid history is keyed by the ucid as text. A new entry gets channel "A" and is written
		// with saveRandomFlag, while an existing one is updated with channel "U".
		UcidHistoryDao dao = DaoManager.getUcidHistoryDao();

		AccountInfo currentRecord = findRecord(String.valueOf(ucid), dao
				.getCurrentHistories());
		if (currentRecord == null) {
			// 保存历史记录
			AccountInfo history = new AccountInfo();
			history.setAccount(String.valueOf(ucid));
			history.setLastLoginTime(System.currentTimeMillis());
			if (hasPassword) {
				history.setPassword(password);
				// 标识着密码是后台生成的，不是用户输入的
				history.setRandomPassword(true);
			} else {
				history.setRandomPassword(false);
			}

			history.setChannel("A");

			dao.saveRandomFlag(history);

		} else {

			currentRecord.setAccount(String.valueOf(ucid));
			currentRecord.setLastLoginTime(System.currentTimeMillis());
			if (hasPassword) {
				currentRecord.setPassword(password);
				currentRecord.setRandomPassword(hasPassword);
			} else {
				// When no generated password came back, an existing random flag is cleared so an
				// old generated password no longer counts as random.
				if (currentRecord.isRandomPassword()) {
					currentRecord.setRandomPassword(false);
				}
			}

			currentRecord.setChannel("U");

			dao.updateHistory(currentRecord);
		}
		// Runs after either branch; saveUcidRecord also calls it before writing.
		dao.saveCurrentGame();

		// 保存游戏老账号登录历史记录
		Logger.debug(LOG_TAG, "saveGameUserRecord", "保存游戏老账号登录历史记录");
		GameUserHistoryDao gameDao = DaoManager.getGameUserHistoryDao();
		GameUserRecord gameUserRecord = new GameUserRecord();
		gameUserRecord.setAccount(record.getName());
		// The game account's password is kept only when the record is enabled, otherwise an empty
		// string is stored.
		if (record.isEnabled()) {
			gameUserRecord.setPassword(record.getUrl());
		} else {
			gameUserRecord.setPassword("");
		}
		gameUserRecord.setBindedUcid(String.valueOf(ucid));
		gameUserRecord.setLastLoginTime(System.currentTimeMillis());


		// Matching here is case-sensitive, unlike findRecord, and the whole game history is loaded
		// for the check.
		if (containsRecord(record.getName(), gameDao.queryAll())) {
			gameDao.update(gameUserRecord);
		} else {
			gameDao.save(gameUserRecord);
		}

		// 标识当前登录和记录的历史帐号的ucid为游戏帐号的ucid
		AccountManager.setAccountType(1);

	}

	/**
	 * 处理登录后接续的操作。
	 *
	 * @param response
	 *            登录服务器的响应。
	 * @param needCallback
	 *            是否需要回调游戏。
	 * @param isAlpha
	 *            服务器返回的isAlpha值。
	 * @param ucidUsername
	 *            通行证帐号名。
	 */
	private static void handleLoginResult(SdkResponse response,
			boolean needCallback, int isAlpha, String ucidUsername) {
		OpenTestStatus resultStatus = parseOpenTestGame(response);
		boolean openTestAvailable = resultStatus.available;

		// Offline games only post success, and only when a callback is wanted, open test is
		// available and isAlpha is 0; prompts and the fail or success callbacks are skipped.
		if (GameConfig2.offlineGame) {
			if (needCallback && openTestAvailable
					&& isAlpha == 0) {
				CallbackDispatcher.postLoginResult(0,
						response.getMessage());
			}
		} else {
			// Online, an unavailable open test hides the prompt and fires failCallback without
			// posting any login result.
			if (!openTestAvailable) {
				PromptCtrl.hidePrompt();
				if (failCallback != null) {
					failCallback.callback(null);
				}

			} else {
				// isAlpha 1 fires successCallback instead of posting a result.
				if (isAlpha == TYPE_GAME_LOGIN) {
					PromptCtrl.hidePrompt();
					if (successCallback != null) {
						successCallback.callback(null);
					}

				} else {
					// A null or empty name selects the game-account welcome (gameLogin passes
					// null); a UC login passes its user name.
					if (StringUtils.isEmpty(ucidUsername)) {
						PromptCtrl.changeToWelcomeMsgForGame();
					} else {
						PromptCtrl.changeToWelcomeMsgForUC(ucidUsername);
					}
					// When a callback is wanted, result 0 is posted and then -600 with its own
					// message, in that order.
					if (needCallback) {
						CallbackDispatcher.postLoginResult(
								0, response.getMessage());
						CallbackDispatcher
								.postLoginResult(
										-600,
										"登录退出");
					}
				}
			}
		}
	}

	/**
	 * 启动计时器。
	 *
	 * @param sidString
	 *            新的sid。
	 * @param timeoutInt
	 *            sid有效时间（秒）。
	 */
	public synchronized static void startRefreshTimer(String sidString,
			final int timeoutInt) {
		// A null or empty sid leaves GameConfig2.sid and any running timer untouched. The method
		// is synchronized on the class, so concurrent starts each cancel the previous timer before
		// creating theirs.
		if (sidString != null && sidString.length() > 0) {
			GameConfig2.sid = (sidString);
			// 从本次更新sid的时间开始重新计算
			lastRefreshTime = System.currentTimeMillis();

			// 取消之前的定时器，启动新的定时器
			cancelRefreshTimer();
			timer = new Timer();
			// First run is 60 s after scheduling, then every 60 s. operationTimeout captures this
			// sid's timeout; a successful refreshLogin calls startRefreshTimer again, which
			// cancels this timer and schedules a new one with the fresh timeout.
			timer.schedule(new TimerTask() {
				final int operationTimeout = timeoutInt;

				@Override
				public void run() {
					// 如果需要刷新并且刷新成功，刷新最后操作时间。如果刷新失败，则不修正最后操作时间
					if (needRefreshLogin(operationTimeout) && refreshLogin()) {
						lastRefreshTime = System.currentTimeMillis();
					}
				}

			}, new Date(System.currentTimeMillis() + 60 * 1000), 60 * 1000);
		}
	}

	/**
	 * 注册后处理返回的登录成功信息。
	 *
	 * @return 登录记录是否保存成功。
	 */
	public static boolean completeLogin() {
		// Consumes the statics saved by registerUcid and only works after a successful
		// registerUcid; otherwise ucid 0 and a null sid are used and no timer starts.
		GameConfig2.ucid = (ucid);
		GameConfig2.gameName = (gameName);

		startRefreshTimer(sid, timeout);

		// 记录当前登录的帐号（欢迎语与后台重新登录使用）
		StateHolder state = new StateHolder();
		state.setName(String.valueOf(ucid));
		state.setUrl(password);
		state.setEnabled(true);
		GameConfig2.loginRecord = state;

		// 成功失败标志
		GameConfig2.loggedIn = true;
		GameConfig2.loginFailed = false;
		AccountInfo record = new AccountInfo();
		record.setAccount(String.valueOf(ucid));
		record.setPassword(password);
		record.setRandomPassword(false);
		record.setLastLoginTime(System.currentTimeMillis());

		// 回调游戏
		CallbackDispatcher.postLoginResult(0, "登录成功");

		// The game is notified before the history write, so the return value reports only whether
		// the history was saved, not whether the login succeeded.
		return saveUcidRecord(record);
	}

	/**
	 * 获取并同步ucid登录记录
	 *
	 *
	 * @return true 执行成功
	 */
	public static boolean syncUcidHistory(Context context) {
		// Returns only the request's success flag; problems with single entries do not change it.
		SdkResponse response = SdkHttpWorker.post(
				"ucid.user.ucidHistory", new UcidHistoryRequest());

		Logger.debug(LOG_TAG, "syncUcidHistoryRemote",
				"从sdk服务器获取手机登录历史记录,结果：" + response.isSuccess() + ", 响应码："
						+ response.getCode());

		// 这里执行存储本地的操作
		if (response.isSuccess()) {
			JSONObject jsonObject = (JSONObject) response
					.getData();
			JSONArray jsonArray = JsonUtils.optJSONArray(jsonObject, "uids", null);
			if (jsonArray != null) {
				JSONObject jo = null;
				String ucid;
				String password;
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						// Reads the array from its last element to its first: with 3 entries,
						// i=0,1,2 read indexes 2,1,0. Each entry is saved with the current time,
						// so the first array element is written last.
						jo = jsonArray.getJSONObject(jsonArray.length() - i
								- 1);
					} catch (JSONException e) {
						e.printStackTrace();
						jo = null;
					}
					ucid = JsonUtils.optString(jo, "ucid", "");
					password = JsonUtils.optString(jo, "password", "");

					// Entries without a ucid are skipped, and a non-empty password marks the saved
					// entry as a generated (random) password.
					if (ucid != null && ucid.length() > 0) {
						AccountInfo history = new AccountInfo();
						history.setAccount(ucid);
						history.setPassword(password);
						history.setLastLoginTime(System.currentTimeMillis());
						if (password != null && password.length() > 0) {
							history.setRandomPassword(true);
						} else {
							history.setRandomPassword(false);
						}

						saveUcidRecord(history);
					}
				}
			}
		}

		return response.isSuccess();
	}

	/**
	 * 保存ucid登录记录。
	 *
	 * @param history
	 *            ucid登录记录
	 * @return 是否保存成功。
	 */
	private static boolean saveUcidRecord(AccountInfo history) {
		// 标识当前登录和记录的历史帐号的ucid为ucid帐号的ucid
		AccountManager.setAccountType(0);

		// Sets account type 0 first; gameLogin sets it back to 1 afterwards.
		Logger.debug(LOG_TAG, "saveUcidRecord", "更新ucid登录历史");
		boolean insertOrUpdateUcid = false;
		UcidHistoryDao ucidHistoryDao = DaoManager.getUcidHistoryDao();
		ucidHistoryDao.saveCurrentGame();
		// 先尝试更新，没有更新到记录时再插入
		history.setChannel("U");
		if (ucidHistoryDao.updateHistory(history) > 0) {
			insertOrUpdateUcid = true;
		} else {
			history.setChannel("A");
			insertOrUpdateUcid = ucidHistoryDao.saveHistory(history);
		}

		return insertOrUpdateUcid;
	}

	/**
	 * 验证是否测试帐号。
	 *
	 * @param alphaCode
	 *            用验证的帐号。
	 * @return 验证结果。
	 */
	public static boolean verifyAlpha(String alphaCode) {
		AlphaVerifyRequest request = new AlphaVerifyRequest();
		// Uses the current GameConfig2.sid, so a login must have set it.
		request.setSid(GameConfig2.sid);
		request.setAlphaCode(alphaCode);

		return SdkHttpWorker.post("ucid.user.verifyAlpha",
				request).isSuccess();
	}

	/**
	 * 查找帐号在ucid登录历史中的记录。
	 *
	 * @param accountName
	 *            帐号名。
	 * @return 查找的结果。
	 */
	private static AccountInfo findUcidRecord(String accountName) {
		UcidHistoryDao dao = DaoManager.getUcidHistoryDao();
		return dao.findHistoryByAccount(accountName);
	}

	/**
	 * 根据帐号信息建立注册请求。
	 *
	 * @param accountInfo
	 *            帐号信息。
	 * @return 注册请求。
	 */
	private static RegisterRequest buildRegisterRequest(AccountInfoRequest accountInfo) {
		// registerUcid later reads the password back from this request to keep it for
		// completeLogin.
		RegisterRequest request = new RegisterRequest();
		request.setAccount(accountInfo.getAccount());
		request.setMobile(accountInfo.getMobile());
		request.setEmail(accountInfo.getEmail());
		request.setNickName(accountInfo.getNickName());
		request.setPassword(accountInfo.getPassword());

		return request;
	}

	/**
	 * 游戏帐号登录。
	 *
	 * @param record
	 *            需要登录的帐号信息。
	 * @return 登录响应。
	 */
	private static SdkResponse gameLogin(StateHolder record) {
		// The game's own handler checks name and password (url), and only loginResult 0 with a
		// non-empty sid leads to server verification. Every path that neither returns early nor
		// succeeds ends at the network-error response after the switch, including cases that
		// already showed a toast.
		SdkResponse response;

		// 使用游戏老账号登录接口
		if (UserLoginState.getGameUserLogin() != null) {
			// 由游戏处理老账号登录
			GameUserLoginResult loginResultDTO = UserLoginState
					.getGameUserLogin().process(record.getName(), record.getUrl());

			// 使用游戏返回的sid继续走ucid登录流程
			if (loginResultDTO != null) {
				Logger.debug(LOG_TAG, "gameLogin",
						"使用游戏老账号进行登录，游戏传入登录结果是：code = "
								+ loginResultDTO.getLoginResult() + ", sid = "
								+ loginResultDTO.getSid());

				String sid = loginResultDTO.getSid();
				int loginResult = loginResultDTO.getLoginResult();

				// 102 and -201 show a wrong-password toast, while -202, -203 and the default show
				// network messages; all hide the prompt. With the login window visible and the
				// account not hidden, the user sees the toast (network toasts are skipped for
				// offline games) and loginErrorCallback fires. Otherwise a -5 response is
				// returned, except for 102, which falls through.
				switch (loginResult) {
				case 0:
					if (sid != null && sid.length() > 0) {

						BindVerifyRequest requestObject = new BindVerifyRequest();

						requestObject.setSid(sid);

						response = SdkHttpWorker.post(
								"ucid.bind.verify", requestObject);

						// 校验成功
						if (response.isSuccess()) {
							JSONObject jobject = (JSONObject) response
									.getData();
							try {
								// All six fields are read before anything global changes, so a
								// missing key only logs and then falls through to the
								// network-error response.
								String sidString = jobject.getString("sid");
								int timeoutInt = jobject.getInt("timeout");
								String gameNameString = jobject
										.getString("gameName");
								int ucidInt = jobject.getInt("ucid");
								String passwordString = jobject
										.getString("password");
								int isAlphaInt = jobject.getInt("isAlpha");

								// 启动定时器刷新sid
								startRefreshTimer(sidString, timeoutInt);

								// 存储全局变量
								GameConfig2.nickName = record.getName();
								GameConfig2.ucid = ucidInt;
								GameConfig2.gameName = gameNameString;

								// isBlank treats a whitespace-only value as no password. A
								// server-generated password becomes the global random password and
								// is stored in history.
								boolean passwordExist = !StringUtils
										.isBlank(passwordString);
								if (passwordExist) {
									GameConfig2.hasRandomPassword = true;
									GameConfig2.randomPassword = passwordString;
								} else {
									GameConfig2.hasRandomPassword = false;
									GameConfig2.randomPassword = "";
								}

								// 记录下这个包含对应关系的对象（ucid与游戏账号的关系对）
								GameConfig2.loginRecord = record;
								GameConfig2.currentAccount = String
										.valueOf(GameConfig2.ucid);

								// 记录历史并将当前用户帐号设置为该帐号
								saveGameUserRecord(record, ucidInt,
										passwordString, passwordExist);
								AccountManager.setAccountType(1);
								AccountManager.setLastGameAccount(record.getName());
								AccountManager.setLastAccount(String.valueOf(ucidInt));

								if (AccountManager.isAccountHidden()) {
									AccountManager.setAccountHidden(false);
								}
								// 成功失败标志
								GameConfig2.loggedIn = true;
								GameConfig2.loginFailed = false;
								// 处理登录后通知信息
								handleLoginResult(response, true, isAlphaInt,
										null);

								Logger.debug(LOG_TAG, "gameLogin", "校验sid状态成功！");
								return response;
							} catch (JSONException e) {
								Logger.error(LOG_TAG, "gameLogin", "json",
										jobject.toString(), null, 62);
							}
						}
						Logger.debug(LOG_TAG, "gameLogin", "校验sid状态请求失败，响应吗："
								+ response.getCode());
					}
					break;
				case 102:
					PromptCtrl.hidePrompt();
					if (AccountManager.isLoginWindowShown()
							&& !AccountManager.isAccountHidden()) {
						AccountManager.setAccountHidden(true);
						AppContext.showToast("账号或密码错误，请重新输入");

						if (loginErrorCallback != null) {
							loginErrorCallback.callback(null);
						}
					}
					break;
				// 用户名或密码错误，需要重新输入。
				case -201:
					PromptCtrl.hidePrompt();
					if (AccountManager.isLoginWindowShown()
							&& !AccountManager.isAccountHidden()) {
						AccountManager.setAccountHidden(true);
						AppContext.showToast("账号或密码错误，请重新输入");

						if (loginErrorCallback != null) {
							loginErrorCallback.callback(null);
						}
					} else {
						return SdkResponse.createWithCode(-5,
								"账号或密码错误，请重新输入");
					}
					break;

				// 网络错误，需要重试
				case -202:
					PromptCtrl.hidePrompt();

					if (AccountManager.isLoginWindowShown()
							&& !AccountManager.isAccountHidden()) {
						if (!GameConfig2.offlineGame) {
							AppContext.showToast("网络错误，请稍后再试");
							if (loginErrorCallback != null) {
								loginErrorCallback.callback(null);
							}
						}
					} else {
						return SdkResponse.createWithCode(-5,
								"网络错误，请稍后再试");
					}
					break;

				case -203:
					PromptCtrl.hidePrompt();

					if (AccountManager.isLoginWindowShown()
							&& !AccountManager.isAccountHidden()) {
						if (!GameConfig2.offlineGame) {
							AppContext.showToast("网络没有响应，请稍后再试");
							if (loginErrorCallback != null) {
								loginErrorCallback.callback(null);
							}
						}
					} else {
						return SdkResponse.createWithCode(-5,
								"其他原因导致登录失败");
					}
					break;
				default:
					PromptCtrl.hidePrompt();
					if (!AccountManager.isLoginWindowShown()
							|| AccountManager.isAccountHidden()) {
						return SdkResponse.createWithCode(-5,
								"网络没有响应，请稍后再试");
					}
					if (!GameConfig2.offlineGame) {
						AppContext.showToast("网络没有响应，请稍后再试");
						if (loginErrorCallback != null) {
							loginErrorCallback.callback(null);
						}
					}
					break;
				}
			}

			Logger.debug(LOG_TAG, "gameLogin", "游戏账号登录失败，loginResult为空或者校验sid失败");
			response = SdkResponse.createNetworkError("");
		} else {
			// 游戏没有实现游戏老账号登录接口
			Logger.debug(LOG_TAG, "gameLogin",
					"游戏没有实现游戏老账号登录接口，请开发人员检查");
			response = SdkResponse.createWithCode(-5,
					"游戏没有实现游戏老账号登录接口，请开发人员检查");
		}
		return response;
	}

	/**
	 * 路由用户登录，包括UC帐号的登录，以及游戏帐号的登录。
	 *
	 * @param record
	 *            登录信息。
	 * @param needSyncUcidHistoryFromRemote
	 *            是否需要回调游戏。
	 * @return 登录响应。
	 */
	private static SdkResponse routeLogin(StateHolder record,
			boolean needSyncUcidHistoryFromRemote) {
		// 账号登陆时检查资源更新
		if (UiRexController.resourceReady) {
			UiRexController.registerUpdateListener(false);
		}

		SdkResponse response = null;
		Logger.debug(LOG_TAG, "login", "开始登录");
		// Code 0 means a UC account and 1 a game account; any other code only logs and returns
		// null.
		boolean isUcid = (record.getCode() == 0);
		boolean isGame = (record.getCode() == 1);

		// 登录用户名密码
		if (isUcid) {
			response = ucLogin(record, needSyncUcidHistoryFromRemote);
		}
		// 游戏老账号登录
		else if (isGame) {
			response = gameLogin(record);
		}
		Logger.debug(LOG_TAG, "login", "结束登录");
		return response;
	}

	/**
	 * UC帐号修改密码。
	 *
	 * @param oldPassword
	 *            旧密码。
	 * @param newPassword
	 *            新密码。
	 * @return 修改密码的结果。
	 */
	public static SdkResponse changePassword(String oldPassword,
			String newPassword) {
		ChangePasswordRequest requestObject = new ChangePasswordRequest();
		// Sent with the current sid, so a login must have set it.
		requestObject.setSid(GameConfig2.sid);
		requestObject.setOldPassword(oldPassword);
		requestObject.setNewPassword(newPassword);

		SdkResponse response = SdkHttpWorker.post(
				"ucid.user.changePassword", requestObject);

		if (response.isSuccess()) {

			// A successful change carries a new sid; updateSidFromResult restarts the timer only
			// when the response has a non-empty sid and a positive timeout.
			LoginCtrl.updateSidFromResult(response);

			// 成功失败标志
			GameConfig2.loggedIn = true;
			GameConfig2.loginFailed = false;

			// 当前帐号为空时，使用ucid作为记录的帐号
			final String currentUcid = GameConfig2.currentAccount;
			AccountInfo record = new AccountInfo();
			// currentAccount holds the UC name after ucLogin, the ucid text after gameLogin and is
			// empty after registerUcid, in which case the ucid is used.
			if (StringUtils.isNotEmpty(currentUcid)) {
				record.setAccount(GameConfig2.currentAccount);
			} else {
				record.setAccount(String.valueOf(GameConfig2.ucid));
			}
			record.setPassword(newPassword);
			record.setRandomPassword(false);
			record.setLastLoginTime(System.currentTimeMillis());
			saveUcidRecord(record);

			// The user typed the new password, so the random-password state is cleared both in
			// history and in the globals.
			GameConfig2.hasRandomPassword = false;
			GameConfig2.randomPassword = "";
		}

		return response;
	}

	/**
	 * 获取帐号记录中保存的密码。accountType有以下几种：
	 * 0:ucid登录历史记录
	 * 1:游戏帐号登录历史记录
	 * 其他参数时返回""
	 *
	 * @param userName
	 *            用户名
	 * @param accountType
	 *            帐号类型
	 * @return 帐号信息
	 */
	public static String getSavedPassword(String userName, int accountType) {
		String result;

		// Type 0 reads ucid history and type 1 the game-account history, both by account name; a
		// missing record yields "".
		switch (accountType) {
		// 获取ucid记录的密码，记录不存在时返回""
		case 0:
			result = "";
			AccountInfo history = DaoManager.getUcidHistoryDao()
					.findHistoryByAccount(userName);
			if (history != null) {
				result = history.getPassword();
			}
			break;
		// 获取游戏帐号记录的密码，记录不存在时返回""
		case 1:
			result = "";
			GameUserHistoryDao gameDao = DaoManager.getGameUserHistoryDao();
			GameUserRecord gameUserRecord = gameDao.findByAccount(userName);
			if (gameUserRecord != null) {
				result = gameUserRecord.getPassword();
			}
			break;
		default:
			return "";
		}

		return result;
	}

	/**
	 * 退出登录。
	 */
	public static void logout() {
		// sid、ucid置空
		GameConfig2.sid = ("");
		// Only sid, ucid, loggedIn and the timer are reset; loginRecord, needRetryLogin and
		// history are kept until a later login overwrites them.
		GameConfig2.ucid = (0);
		// 成功标志置为false
		GameConfig2.loggedIn = (false);
		Logger.statNow("login", "C", "");

		// 有效期停止
		cancelRefreshTimer();

		// 退出登录,不再显示帐户名了
		AccountManager.setAccountHidden(true);

		// The exit result is delivered immediately rather than through postLoginResult.
		CallbackDispatcher.callbackExitResultImmediately(
				0, "退出登录");
	}

	/**
	 * 从登录的结果中更新sid信息。
	 *
	 * @param response
	 *            登录的响应结果。
	 */
	public static void updateSidFromResult(SdkResponse response) {
		// 请求成功才把新的sid作为后续请求的依据
		if (response != null && response.isSuccess()) {
			// The defaults "" and 0 mean a response without sid or timeout leaves the current sid
			// and timer running.
			JSONObject data = (JSONObject) response
					.getData();
			// 得到sid及超时时间
			String sidString = JsonUtils.optString(data, "sid", "");
			int timeoutInt = JsonUtils.getInt(data,
					"timeout", 0);
			if (sidString != null && sidString.length() > 0 && timeoutInt > 0) {
				startRefreshTimer(sidString, timeoutInt);
			}
		}
	}

	/**
	 * 判断是否需要刷新sid：距离sid过期不足15分钟，或系统时间被回调。
	 *
	 * @param operationTimeout
	 *            sid有效时间（秒）。
	 * @return 是否需要刷新sid。
	 */
	private static boolean needRefreshLogin(int operationTimeout) {
		boolean need = false;

		// gap is the milliseconds since the last sid update. A negative gap (clock moved back)
		// always refreshes, even without network.
		long gap = System.currentTimeMillis() - lastRefreshTime;
		// 当前系统时间小于上次刷新sid的系统时间，需要进行刷新
		if (gap < 0) {
			need = true;
			Logger.debug(LOG_TAG, "needRefreshLogin",
					"时间差小于0，可能由于更改了系统时间，需要执行刷新sid操作");
		} else if (gap > operationTimeout * 1000 - 15 * 60 * 1000) {
			// 距离有效期结束不足15分钟时刷新sid

			if (DeviceInfo.isNetworkAvailable(GameConfig2.context)) {
				need = true;
				Logger.debug(LOG_TAG, "needRefreshLogin", "达到预定时间，执行刷新sid操作");
			} else {
				// 网络不存在，达到刷新时间没有进行sid刷新操作
				Logger.debug(LOG_TAG, "needRefreshLogin",
						"网络不存在，达到刷新时间没有进行sid刷新操作");
				Logger.warn(LOG_TAG, "needRefreshLogin",
						"网络不存在，达到刷新时间没有进行sid刷新操作");
			}
		}

		return need;

	}

	/**
	 * 检查游戏帐号数据库中是否有符合条件的信息。
	 *
	 * @param currentUserName
	 *            需要查找的用户名。
	 * @param records
	 *            游戏帐号历史。
	 * @return true 含有
	 */
	private static boolean containsRecord(String currentUserName,
			ArrayList<GameUserRecord> records) {
		boolean found = false;
		for (int i = 0; i < records.size(); i++) {
			// Matching is case-sensitive and stops at the first hit; an empty list returns false.
			if (currentUserName.equals((records.get(i)).getAccount())) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * UC帐号登录，需要与服务端交互。
	 *
	 * @param record
	 *            保存用户名与密码。
	 * @param needCallback
	 *            是否需要回调游戏。
	 * @return 登录结果。包含sid等相关参数。
	 */
	private static SdkResponse ucLogin(StateHolder record,
			boolean needCallback) {
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setUserName(record.getName());
		loginRequest.setPassword(record.getUrl());
		// The level comes from the record; backgroundLogin sets it to 2 before calling, while
		// direct logins pass whatever the record carries.
		loginRequest.setLevel(record.getLevel());

		SdkResponse response = SdkHttpWorker.post(
				"ucid.user.login", loginRequest);
		if (response.isSuccess()) {
			// Any successful UC login clears the retry flag, whether it came from the user or from
			// backgroundLogin.
			needRetryLogin = false;
			AccountManager.setLastAccount(record.getName());
			if (AccountManager.isAccountHidden()) {
				AccountManager.setAccountHidden(false);
			}

			JSONObject jobject = (JSONObject) response.getData();
			try {
				// 存储全局变量
				GameConfig2.ucid = jobject.getInt("ucid");
				GameConfig2.gameName = jobject.getString("gameName");
				GameConfig2.nickName = jobject.optString("nickName");

				startRefreshTimer(jobject.getString("sid"), jobject.getInt("timeout"));
				int isAlphaInt = jobject.getInt("isAlpha");

				// 记录下这个包含对应关系的对象（ucid与游戏账号的关系对）
				GameConfig2.loginRecord = record;
				GameConfig2.currentAccount = record.getName();

				String userName = record.getName();
				AccountInfo history = new AccountInfo();
				history.setAccount(userName);

				// 只有勾选保存密码时才保存密码
				if (record.isEnabled()) {
					history.setPassword(record.getUrl());
				} else {
					history.setPassword("");
				}

				history.setLastLoginTime(System.currentTimeMillis());
				AccountInfo ucidRecord = findUcidRecord(userName);
				// 已有登录记录时，沿用记录中的随机密码信息
				if (ucidRecord != null) {

					// With an existing record, its random flag and stored password become the
					// global random-password state. The flag finally written is the global
					// hasRandomPassword, so it equals the stored record's flag, or false when
					// there was none.
					GameConfig2.hasRandomPassword = (ucidRecord.isRandomPassword());
					GameConfig2.randomPassword = (ucidRecord.getPassword());

					if (record.getUrl().equals(
							ucidRecord.getPassword())) {
						history.setRandomPassword(ucidRecord
								.isRandomPassword());
					} else {
						history.setRandomPassword(false);
					}

				} else {
					GameConfig2.hasRandomPassword = (false);
					GameConfig2.randomPassword = ("");

					history.setRandomPassword(false);

				}

				history.setRandomPassword(GameConfig2.hasRandomPassword);

				// 保存ucid（通行证）登录记录
				saveUcidRecord(history);

				// 成功失败标志
				GameConfig2.loggedIn = true;
				GameConfig2.loginFailed = false;

				// 处理登录后通知信息
				handleLoginResult(response, needCallback, isAlphaInt, userName);

			} catch (JSONException e) {
				Logger.error(LOG_TAG, "ucLogin", "json", jobject.toString(),
						null, 62);
			}
		}
		// 提示为用户名或密码错误
		else if (response.getCode() == 101) {
			PromptCtrl.hidePrompt();

			// A rejected password means a stored generated password is no longer valid, so its
			// random flag is cleared.
			AccountInfo ucidRecord = findUcidRecord(record.getName());
			if (ucidRecord != null
					&& ucidRecord.isRandomPassword()) {
				ucidRecord.setRandomPassword(false);
				saveUcidRecord(ucidRecord);
			}

			// With no visible login window or a hidden account, a new 101 response is returned.
			// Otherwise the account is hidden, a toast shown and the callback fired, and the
			// original response is returned.
			if (!AccountManager.isLoginWindowShown()
					|| AccountManager.isAccountHidden()) {
				return SdkResponse.createWithCode(101,
						"账号或密码错误，请重新输入");
			}

			AccountManager.setAccountHidden(true);
			AppContext.showToast("账号或密码错误，请重新输入");

			if (loginErrorCallback != null) {
				loginErrorCallback.callback(null);
			}

		}

		else if (response.getCode() == 102) {
			PromptCtrl.hidePrompt();

			if (AccountManager.isLoginWindowShown()
					&& !AccountManager.isAccountHidden()) {
				AccountManager.setAccountHidden(true);
				AppContext.showToast("账号或密码错误，请重新输入");

				if (loginErrorCallback != null) {
					loginErrorCallback.callback(null);
				}
			}

		}
		// 返回相应的错误码
		else if (response.getCode() == -3) {
			PromptCtrl.hidePrompt();
			// When no window is visible a new -3 response is returned; offline games get neither
			// toast nor error callback.
			if (!AccountManager.isLoginWindowShown()
					|| AccountManager.isAccountHidden()) {
				return SdkResponse.createWithCode(
						-3, "网络错误，请稍后再试");
			}
			if (!GameConfig2.offlineGame) {
				AppContext.showToast("网络错误，请稍后再试");
				if (loginErrorCallback != null) {
					loginErrorCallback.callback(null);
				}
			}

		} else {
			PromptCtrl.hidePrompt();
			// Any other code becomes a -5 response when no window is visible; otherwise the user
			// is told as in the -3 case.
			if (!AccountManager.isLoginWindowShown()
					|| AccountManager.isAccountHidden()) {
				return SdkResponse.createWithCode(
						-5, "网络没有响应，请稍后再试");
			}
			if (!GameConfig2.offlineGame) {
				AppContext.showToast("网络没有响应，请稍后再试");
				if (loginErrorCallback != null) {
					loginErrorCallback.callback(null);
				}
			}
		}
		Logger.debug(LOG_TAG, "ucLogin", "执行ucid登录，用户名："
				+ record.getName() + ",登录结果：" + response.getCode()
				+ ",登录响应码：" + response.getCode());

		return response;
	}

	/**
	 * 取消sid刷新计时器。
	 */
	public static void cancelRefreshTimer() {
		// Nulling the field lets a later startRefreshTimer or a repeated call treat the timer as
		// already stopped.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 获取ucid登录历史记录。
	 *
	 * @return 登录记录列表。
	 */
	public static ArrayList<AccountInfo> getRecordList() {
		UcidHistoryDao dao = DaoManager.getUcidHistoryDao();
		return dao.getCurrentHistories();
	}

	/**
	 * 路由：刷新游戏或ucid帐号的有效期。
	 *
	 * @return 刷新状态。
	 */
	static boolean refreshLogin() {
		RefreshLoginRequest refreshRequest = new RefreshLoginRequest();
		refreshRequest.setSid(GameConfig2.sid);

		SdkResponse response;
		// 当需要后台登录的时候，优先进行后台登录
		if (needRetryLogin) {
			response = backgroundLogin();
		} else {
			response = SdkHttpWorker.post(
					"ucid.user.refreshLogin", refreshRequest);
			if (response.isSuccess()) {
				// 得到sid及超时时间
				JSONObject jObject = (JSONObject) response
						.getData();
				try {

					String sidString = jObject.getString("sid");
					int timeoutInt = jObject.getInt("timeout");
					// Restarts the timer with the new sid; the calling timer task then also
					// updates lastRefreshTime.
					startRefreshTimer(sidString, timeoutInt);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "refreshLogin", "json", jObject
							.toString(), null, 62);
				}
			} else {
				// sdk server返回的错误
				if (response.isCodeOk()) {
					Logger.debug(LOG_TAG, "refreshLogin",
							"sid刷新失败，服务器返回sid失效。");
					// 无效刷新
					response = backgroundLogin();
				} else {
					// 非sdk server协议响应
					if (!alreadyPrintedRequestResult) {
						Logger.debug(LOG_TAG, "refreshLogin",
								"sid刷新失败，不是SDK Server协议响应");
						alreadyPrintedRequestResult = true;
					}
				}
			}
		}
		// backgroundLogin returns null when it cannot run, which counts as failure.
		return response != null && response.isSuccess();
	}

	/**
	 * 后台登录。刷新sid失败时，使用保存的ucid帐号信息重新登录。
	 *
	 * @return 登录响应；不满足后台登录条件时为null。
	 */
	private static SdkResponse backgroundLogin() {
		Logger.debug(LOG_TAG, "backgroundLogin", "执行后台登录");
		SdkResponse response = null;

		// Only UC-account records (code 0) can be replayed; game-account logins and a missing
		// record are skipped.
		if ((GameConfig2.loginRecord == null)
				|| (GameConfig2.loginRecord.getCode() != 0)) {

			Logger.debug(LOG_TAG, "backgroundLogin", "不满足后台登录条件，忽略后台登录。");

		} else {
			// The password comes from ucid history, so it is empty if the user did not save it. It
			// overwrites the url of the shared loginRecord object itself, and level 2 goes into
			// the login request.
			String password = getSavedPassword(GameConfig2.loginRecord.getName(),
					0);
			GameConfig2.loginRecord.setUrl(password);
			// 把相同的对象作为请求的参数
			GameConfig2.loginRecord
					.setLevel(2);

			response = ucLogin(GameConfig2.loginRecord, false);
			// Code 1 clears the retry flag. 101 stops the refresh timer, so no attempts follow
			// until a new login starts one. Any other code sets needRetryLogin, so the next due
			// refresh comes straight back here.
			switch (response.getCode()) {
			case 1:
				// 重试登录成功，不需要再重试
				needRetryLogin = false;
				break;

			case 101:
				// 账号密码不正确，停止刷新
				cancelRefreshTimer();
				break;

			default:
				needRetryLogin = true;
				break;
			}
		}

		return response;
	}
}
