/*
 * Starts SDK login, choosing between automatic login with a saved account and the manual login
 * screen. login2 refuses to run again while GameConfig2 shows a login or prompt in progress.
 * autoLogin either runs LoginCtrl.login on a worker thread with three callbacks installed, or
 * falls back to switchToManualLogin. Those callbacks route LoginCtrl outcomes back here: one
 * reopens the manual screen, and the other two open the game_not_open or alpha_code views and set
 * GameConfig2.loginIntercepted. Both manual paths need the "ucid" config entry and report -10
 * through CallbackDispatcher when it is empty.
 */
package cn.uc.gamesdk.login;

import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.callback.Callback;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.LoginCtrl;
import cn.uc.gamesdk.control.PromptCtrl;
import cn.uc.gamesdk.state.StateHolder;
import cn.uc.gamesdk.http.ConfigStore;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.view.LoadingDialog;
import cn.uc.gamesdk.view.ViewNavigator;
import cn.uc.gamesdk.view.widget.WidgetProvider;

/**
 * <pre>
 * 登录 Facade
 *
 * 1. login2 -> manualLogin / autoLogin
 *
 * 2. 登录结束，提供辅助方法
 *      switchToManualLogin
 *      onGameNotOpen
 *      onAlphaCode
 * </pre>
 */
public class LoginFacade {

    private static final String TAG = "LoginFacade";

    /**
     * Installed by autoLogin as LoginCtrl.loginErrorCallback; the argument is ignored.
     */
    private static Callback switchToManualCallback =
            new Callback() {
                @Override
                public void callback(Object d) {
                    // Posted because LoginCtrl calls it from the login worker thread.
                    GameConfig2.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            switchToManualLogin();
                        }
                    });
                }
            };

    /**
     * Installed as LoginCtrl.failCallback; onGameNotOpen posts its own work to the handler.
     */
    private static Callback gameNotOpenCallback =
            new Callback() {
                @Override
                public void callback(Object d) {
                    onGameNotOpen();
                }
            };

    /**
     * Installed as LoginCtrl.successCallback; it opens the alpha_code view through onAlphaCode.
     */
    private static Callback alphaCodeCallback =
            new Callback() {
                @Override
                public void callback(Object d) {
                    onAlphaCode();
                }
            };

    /**
     * <pre>
     * 登录 SDK
     * 1. 正在登录或正在提示时放弃本次登录
     * 2. 根据账号状态选择自动登录或手动登录
     * </pre>
     */
    public static void login2() {
        // Either guard returns without calling any login callback.
        if (GameConfig2.loggingIn) {
            Logger.debug(TAG, "login", "aborted: already in logining");
            return;
        }

        if (GameConfig2.promptShowing) {
            Logger.debug(TAG, "login", "aborted: already in prompting");
            return;
        }

        // Set before choosing a path; nothing in this class sets it back to false.
        GameConfig2.loggingIn = true;

        // The auto path runs only while the skipped flag is clear and AccountManager reports auto
        // login possible.
        if (!AccountManager.isAutoLoginSkipped() && AccountManager.canAutoLogin()) {
            autoLogin();
        } else {
            manualLogin();
        }
    }

    /**
     * Empty "ucid" config ends here with result -10; otherwise it shows the simple widget or the
     * standard "login" view.
     */
    private static void manualLogin() {

        String url = ConfigStore.get("ucid");

        if (StringUtils.isEmpty(url)) {
            Logger.warn(TAG, "login(gameuser)",
                    "登录调用时 SDK Server 登录服务的URL为空，需检查初始化是否存在问题！");

            CallbackDispatcher.postLoginResult(-10,
                    "初始化时获取的登录地址为空，需要检查SDK Server接口返回！");

            return;
        }

        // A non-empty login URL from AccountManager replaces GameConfig2.loginUrl; an empty one
        // leaves the current value in place.
        String loginUrl = AccountManager.getLoginUrl();
        if(StringUtils.isNotEmpty(loginUrl)){
        	GameConfig2.loginUrl = loginUrl;
        }
        // The simple UI shows the first widget of loginActivity. The standard UI opens the "login"
        // view.
        if (GameConfig2.useWidgetLogin) {// 简版
            Logger.debug(TAG, "manualLogin", "登录进入“简版”登录界面");
            WidgetProvider.getLoginWidget(GameConfig2.loginActivity).showView();
        } else {// 标版
            Logger.debug(TAG, "manualLogin", "登录进入“标准版”登录界面");
            ViewNavigator.open("login");
        }
    }

    /**
     * The login call blocks, so it runs on a new thread while a loading dialog and a prompt are
     * shown.
     */
    private static void autoLogin() {
        Logger.debug(TAG, "autoLogin", "自动登录");

        int code = AccountManager.getLoginType();
        String name = AccountManager.getAccountName(code);
        String password = LoginCtrl.getSavedPassword(name, code);
        // Both the account name and its stored password are required. Otherwise auto login is
        // marked as skipped and the manual screen is shown.
        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(password)) {

            // These must be set before the thread starts, because LoginCtrl.login may call them
            // from the worker.
            LoginCtrl.loginErrorCallback = switchToManualCallback;
            LoginCtrl.failCallback = gameNotOpenCallback;
            LoginCtrl.successCallback = alphaCodeCallback;

            // Starts the "autoLogin_duration" timer; the "cost" call at the end of the worker
            // writes its start and end.
            Logger.statNow("autoLogin_duration", "enter", "");

            LoadingDialog.show(GameConfig2.context);

            // Login type 1 shows the game login prompt; any other type shows the prompt with the
            // account name.
            if (code == 1) {
                PromptCtrl.startGameLoginPrompt();
            }
            else {
                PromptCtrl.startUCLoginPrompt(name);
            }

            // Cleared before each attempt; onGameNotOpen and onAlphaCode set it back to true.
            GameConfig2.loginIntercepted = false;

            final StateHolder state = new StateHolder();
            state.setName(name);
            state.setCode(code);
            // The saved password is passed through the holder's url field.
            state.setUrl(password);
            state.setEnabled(true);
            state.setLevel(1);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    SdkResponse result = LoginCtrl.login(state);

                    // finish runs on the worker, while dismiss and the flush of pending login
                    // results are posted to the handler.
                    LoadingDialog.finish();

                    GameConfig2.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismiss();
                            CallbackDispatcher.flushPendingLoginResults();
                        }
                    });

                    // Only result code 1 counts as success for the stat events.
                    switch (result.getCode()) {
                        case 1:
                            Logger.statEvent("autoLogin_succ", "", "");
                            break;
                        default:
                            Logger.statEvent("autoLogin_fail", "", "");
                            break;
                    }
                    Logger.statNow("autoLogin_duration", "cost", "");
                }
            }).start();
        } else {
            // While this flag stays set, later login2 calls go straight to manualLogin.
            AccountManager.setAutoLoginSkipped(true);
            switchToManualLogin();
        }
    }

    /**
     * 转换为手动登录(显示登录界面)
     */
    static void switchToManualLogin() {
        // Same checks and screens as manualLogin; only the message sent with result -10 differs.
        Logger.debug(TAG, "switchToManualLogin", "转换为手动登录，显示登录界面");

        String url = ConfigStore.get("ucid");
        if (StringUtils.isEmpty(url)) {
            Logger.warn(TAG, "switchToManualLogin",
                    "登录调用时 SDK Server 登录服务的URL为空，需检查初始化是否存在问题！");

            CallbackDispatcher.postLoginResult(-10,
                    "未找到登录页面地址");

            return;
        }

        String loginUrl = AccountManager.getLoginUrl();
        if(StringUtils.isNotEmpty(loginUrl)){
        	GameConfig2.loginUrl = loginUrl;
        }
        if (GameConfig2.useWidgetLogin) {// 简版
            Logger.debug(TAG, "switchToManualLogin", "登录进入“简版”登录界面");
            WidgetProvider.getLoginWidget(GameConfig2.loginActivity).showView();
        } else {// 标版
            Logger.debug(TAG, "switchToManualLogin", "登录进入“标准版”登录界面");
            ViewNavigator.open("login");
        }
    }

    /**
     * Sets loginIntercepted before opening the view, both inside the posted task, so the two
     * happen together on the handler thread.
     */
    static void onGameNotOpen() {
        GameConfig2.handler.post(new Runnable() {
            @Override
            public void run() {
                GameConfig2.loginIntercepted = true;
                ViewNavigator.open("game_not_open");
            }
        });
    }

    /**
     * Same pattern as onGameNotOpen, but opens the "alpha_code" view.
     */
    static void onAlphaCode() {
        GameConfig2.handler.post(new Runnable() {
            @Override
            public void run() {
                GameConfig2.loginIntercepted = true;
                ViewNavigator.open("alpha_code");
            }
        });
    }
}
