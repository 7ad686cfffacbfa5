/*
 * Runs a login window that is added straight through the window manager on top of an activity. It
 * takes a layout config or builds a default one, creates the inner view on the main thread, wires
 * that view's buttons and key listeners, and shows or removes the window. All view work goes
 * through one main-looper Handler, which also shows and hides a loading dialog through two message
 * codes. Login checks the password length, sends a request, and on success removes the window and
 * then either navigates to another page or runs the same closing steps as cancelLogin. One-tap
 * register makes a six-digit password and passes the returned id and that password to the
 * LoginCallback.
 */
package cn.uc.gamesdk.view.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.LoginCtrl;
import cn.uc.gamesdk.control.UploadLogCtrl;
import cn.uc.gamesdk.resupdate.RexUpdater;
import cn.uc.gamesdk.resupdate.UiRexController;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.AccountInfo;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.util.ScreenUtil;
import cn.uc.gamesdk.view.LoadingDialog;
import cn.uc.gamesdk.view.ViewNavigator;
import cn.uc.gamesdk.view.widget.config.LoginLayoutConfig;
import cn.uc.gamesdk.view.widget.config.WindowParamsFactory;
import cn.uc.gamesdk.view.c.widget.LoginHistoryDialog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginWidget
  extends BaseWidgetCtrl {
    public static final String TAG = "LoginWidgetCtrl";
    /**
     * Cached copies of the input texts. The setters write these at once, and the getters' posted
     * runnables refresh them from the inputs later.
     */
    String username;
    String password;
    /**
     * Handler bound to the main looper and created in the constructor before anything is posted.
     * Every runnable in this class and both loading-dialog messages go through it, so they run in
     * the order they were queued.
     */
    Handler handler;
    LoginCallback callback;
    /**
     * Inner view. It stays null until the posted initView runs. Any later post from this class is
     * queued behind that first runnable, so code in those posts finds the view already built.
     */
    cn.uc.gamesdk.view.c.widget.LoginWidget view;
    Activity activity;
    /**
     * Whether the window is currently added. It is read and written only inside runnables posted
     * to the handler, which keeps each addView paired with its removeView.
     */
    boolean showing = false;
    LoginLayoutConfig config;
    /**
     * Message codes handled by the callback in createHandler: 1 shows the loading dialog and 2
     * dismisses it.
     */
    private static final int MSG_SHOW_PROGRESS = 1;
    private static final int MSG_HIDE_PROGRESS = 2;

    /**
     * Either keeps the given config or builds the default one, then creates the handler and queues
     * initView. The order matters because initView reads this.config and posting needs the
     * handler.
     */
    public LoginWidget(Activity activity, LoginLayoutConfig config, LoginCallback callback) {
        super(activity);
        this.callback = callback;
        this.activity = activity;
        if (config != null) {
            this.config = config;
        } else {
            // With no config given, initConfig builds the default layout and stores it in
            // this.config before the view is created.
            this.initConfig();
        }
        this.createHandler();
        // initView is posted rather than called, so the view is built on the main thread even when
        // the widget is constructed on another thread.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                LoginWidget.this.initView();
            }
        });
    }


    /**
     * Makes the account input's arrow button open the login-history dialog, passing it the account
     * text currently typed. While dialog.showing is true, a further tap only writes a debug log
     * and does not open a second dialog.
     */
    private void bindUsernameListButton(final LoginHistoryDialog dialog) {
        this.view.getAccountInput().getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.showing) {
                    Logger.debug("LoginWidgetCtrl", "setUsernameListButtonClickListener",
                            "\u8bf7\u4e0d\u8981\u66b4\u529b\u70b9\u51fb\uff0c\u5bf9\u8bdd\u6846\u5df2\u7ecf\u663e\u793a\uff01");
                } else {
                    dialog.show(LoginWidget.this.view.getAccountInput().getInput().getText().toString());
                }
            }
        });
    }


    // A password must have at least six characters.
    final boolean isValidPassword(String password) {
        // The dot does not match line terminators, and ^ and $ anchor the whole input. So "abc12"
        // (five characters) fails, "abc123" passes, and an empty string fails.
        Pattern p = Pattern.compile("^.{6,}$");
        Matcher m = p.matcher(password);
        return m.find();
    }

    private void createHandler() {
        // Returning false from this callback lets Handler.handleMessage run as well. The base
        // Handler does nothing there, so the switch is the only effect.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SHOW_PROGRESS:
                        LoadingDialog.show(LoginWidget.this.activity);
                        break;
                    case MSG_HIDE_PROGRESS:
                        LoadingDialog.dismiss();
                        break;
                }
                return false;
            }
        });
    }

    private void bindForgetPasswordButton() {
        this.view.getForgotView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before navigating. cancelLogin does nothing while it is true, so
                // a back key pressed after leaving for the forgot-password page does not also
                // cancel the login.
                GameConfig2.pendingNavigation = true;
                ViewNavigator.navigate("forget_pwd");
            }
        });
    }

    private void bindLoginButton() {
        this.view.getLoginButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values are read when the button is clicked, on the main thread.
                // remember comes from the agreement checkbox and is sent with the request.
                String account = LoginWidget.this.view.getAccountInput().getInput().getText().toString();
                String pwd = LoginWidget.this.view.getPasswordInput().getInput().getText().toString();
                boolean remember = LoginWidget.this.view.getAgreementView().isChecked();
                // A password shorter than six characters sends no request and shows no progress.
                // Only a toast is posted.
                if (!LoginWidget.this.isValidPassword(pwd)) {
                    LoginWidget.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginWidget.this.activity, "密码错误！", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Both callbacks below send MSG_HIDE_PROGRESS to dismiss it.
                    LoginWidget.this.handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                    WidgetRequest.login(account, pwd, remember, new RequestCallback() {
                        @Override
                        public void onSuccess(final SdkResponse response) {
                            Logger.debug("LoginWidgetCtrl", "setLoginButtonClickListener",
                                    "onSuccess response = " + response.toJsonString());
                            // Code 1 is handled as a successful login. Any other code dismisses
                            // the progress dialog and shows the server's message in a toast.
                            switch (response.getCode()) {
                                case 1:
                                    LoginWidget.this.handler.sendEmptyMessage(MSG_HIDE_PROGRESS);

                                    LoginWidget.this.removeView();


                                    // Three outcomes. If the game is open and isAlpha is 1, the
                                    // app goes to alpha_code. If the game is not open, it goes to
                                    // game_not_open. Otherwise it finishes in place, for example
                                    // when available is true and isAlpha is 0. Both navigation
                                    // branches set pendingNavigation first, as the forgot-password
                                    // button does.
                                    boolean open = LoginCtrl.parseOpenTestGame(response).available;
                                    int isAlpha = response.getDataObject().optInt("isAlpha");
                                    if (open && isAlpha == 1) {
                                        GameConfig2.pendingNavigation = true;
                                        ViewNavigator.navigate("alpha_code");
                                    } else if (!open) {
                                        GameConfig2.pendingNavigation = true;
                                        ViewNavigator.navigate("game_not_open");
                                    } else {
                                        // The same steps cancelLogin runs after its removeView,
                                        // with its own message. The window has already been
                                        // removed above.
                                        CallbackDispatcher.postLoginResult(-600, "登录退出");
                                        CallbackDispatcher.flushPendingLoginResults();
                                        UploadLogCtrl.startUpload();
                                        CommonService.currentNativeSourcePageInfo = null;
                                        GameConfig2.loggingIn = false;
                                        UiRexController.startAssetsInit();
                                        RexUpdater.startBackgroundCheck();
                                    }

                                    break;
                                default:
                                    LoginWidget.this.handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                                    LoginWidget.this.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(LoginWidget.this.activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    break;
                            }

                        }

                        @Override
                        public void onFailure(final SdkResponse response) {
                            Logger.debug("LoginWidgetCtrl", "setLoginButtonClickListener",
                                    "登录调用失败, onError，response = " + (response != null ? response.toJsonString() : null));
                            LoginWidget.this.handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                            LoginWidget.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LoginWidget.this.activity, response != null ? response.getMessage() : "登录调用失败!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the history dialog and the callback that reacts to its codes: 1 fills both inputs
     * from the chosen AccountInfo, 2 hides the arrow once one record or none is left, and 3
     * forgets the last account. Other codes are ignored. what is unboxed for the switch, so it
     * must not be null.
     */
    private LoginHistoryDialog createUsernameList() {
        return new LoginHistoryDialog(this.activity, new WidgetCallback<Integer, Object>() {
            @Override
            public void onResult(Integer what, Object data) {
                switch (what) {
                    case 1:
                        // A code 1 whose data is not an AccountInfo changes nothing.
                        if ((data instanceof AccountInfo)) {
                            AccountInfo account = (AccountInfo) data;
                            LoginWidget.this.setUsername(account.getAccount());
                            LoginWidget.this.setPassword(account.getPassword());
                        }
                        break;
                    // Code 2 is the dialog's "records changed" code,
                    // where data is the remaining record count. The dropdown hides once one record
                    // or none is left.
                    case 2:
                        // Example: after a deletion leaves 1 record, size is 1 and the arrow
                        // hides. With 2 records left, the arrow stays.
                        int size = ((Integer) data).intValue();
                        if (size <= 1) {
                            LoginWidget.this.view.getAccountInput().hideButton();
                        }
                        break;
                    case 3:
                        // Code 3 clears the remembered last account in GameConfig2 and in
                        // AccountManager, then empties both inputs.
                        GameConfig2.lastUsername = "";
                        AccountManager.setLastAccount("");
                        LoginWidget.this.view.getAccountInput().getInput().setText("");
                        LoginWidget.this.view.getPasswordInput().getInput().setText("");
                }
            }
        });
    }

    /**
     * One-tap register. It shows progress and copies the checkbox state into
     * GameConfig2.rememberAccount before sending the request. Both callbacks dismiss the progress
     * dialog.
     */
    private void bindRegisterButton() {
        this.view.getRegisterButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginWidget.this.handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                GameConfig2.rememberAccount = LoginWidget.this.view.getAgreementView().isChecked();
                // Random six-digit value between 100000 and 999999.
                final String generatedPassword = String.valueOf(100000 + new SecureRandom().nextInt(900000));
                // generatedPassword also goes to onAccountCreated as its second argument, which
                // that interface names password.
                WidgetRequest.queryAccountInfo(generatedPassword, new RequestCallback() {

                    @Override
                    public void onSuccess(SdkResponse response) {
                        LoginWidget.this.handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                        // The id is read from the response's data object and passed to the
                        // LoginCallback together with the password generated above. That pair is
                        // the only result the register flow gives to the caller.
                        String ucid = response.getDataObject().optString("ucid");
                        LoginWidget.this.callback.onAccountCreated(ucid, generatedPassword);
                        Logger.debug("LoginWidgetCtrl", "setRegisterButtonClickListener", "register = " + response.toJsonString());
                    }


                    @Override
                    public void onFailure(final SdkResponse response) {
                        LoginWidget.this.handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                        LoginWidget.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoginWidget.this.activity, response != null ? response.getMessage() : "登录调用失败!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Called from the back-key listeners on both inputs. While pendingNavigation is set it does
     * nothing. Otherwise it removes the window, posts the -600 result with a cancel message,
     * flushes pending login results, starts the log upload, clears the native source page info and
     * loggingIn, and then starts asset init and the background update check.
     */
    final void cancelLogin() {
        if (!GameConfig2.pendingNavigation) {
            removeView();
            CallbackDispatcher.postLoginResult(-600, "取消登录");
            CallbackDispatcher.flushPendingLoginResults();
            UploadLogCtrl.startUpload();
            CommonService.currentNativeSourcePageInfo = null;
            GameConfig2.loggingIn = false;
            UiRexController.startAssetsInit();
            RexUpdater.startBackgroundCheck();
        }
    }


    /**
     * The field is updated right away. The input text changes only when the posted runnable runs
     * on the main thread, after every runnable queued before it.
     */
    public void setUsername(final String username) {
        this.username = username;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                LoginWidget.this.view.getAccountInput().getInput().setText(username);
            }
        });
    }

    public void setPassword(final String password) {
        this.password = password;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                LoginWidget.this.view.getPasswordInput().getInput().setText(password);
            }
        });
        // Only a masked placeholder is logged. The password value itself never reaches the log.
        Logger.debug("LoginWidgetCtrl", "setPassword", "_password = ******");
    }

    /**
     * Builds the default layout in design units and stores it in this.config, with no size of its
     * own (-1, -1), so showView centers the window. This method always returns true.
     */
    public boolean initConfig() {
        long start = System.currentTimeMillis();
        int width = 0;
        int height = 0;
        Logger.debug("LoginWidgetCtrl", "initConfig",
                "初始化界面配置信息 - 开始。");
        if (ScreenUtil.isLandscape()) {
            width = ScreenUtil.selectSize(480, 460);
            height = ScreenUtil.selectSize(800, 350);
        } else {
            width = ScreenUtil.selectSize(800, 460);
            height = ScreenUtil.selectSize(480, 350);
        }
        // Every size and position set below is in the same units as these constructor values, and
        // adaptResolution later adapts them to the activity.
        LoginLayoutConfig layoutConfig = new LoginLayoutConfig(-1, -1, 460,

                350,
                "",
                "ucgamesdk/loginwidget/images/bg.9.png"
        );

        // Header: the logo image and where it is placed.
        layoutConfig.header.title = "ucgamesdk/loginwidget/images/9g_logo.png";
        layoutConfig.header.y = 86;
        layoutConfig.header.x = 149;
        layoutConfig.header.margin = 160;
        layoutConfig.header.padding = 5;
        layoutConfig.header.imagePath = "ucgamesdk/loginwidget/images/9g_logo.png";

        layoutConfig.body.y = 40;
        layoutConfig.body.x = 100;
        layoutConfig.body.margin = 100;
        layoutConfig.body.padding = 5;
        layoutConfig.body.textColor = "#ffffff";
        layoutConfig.body.fontSize = 14;


        // leftPanel is styled as the account field: its background, account icon, the account hint
        // in the input, and the arrow image used by the history button.
        layoutConfig.leftPanel.y = 66;
        layoutConfig.leftPanel.x = 410;
        layoutConfig.leftPanel.padding = 86;
        layoutConfig.leftPanel.bgColor = "#ffffff";
        layoutConfig.leftPanel.title = "ucgamesdk/loginwidget/images/input_bg.9.png";
        layoutConfig.leftPanel.content = "ucgamesdk/loginwidget/images/input_bg.9.png";
        layoutConfig.leftPanel.icon.y = 60;
        layoutConfig.leftPanel.icon.x = 60;
        layoutConfig.leftPanel.icon.margin = 2;
        layoutConfig.leftPanel.icon.padding = 2;
        layoutConfig.leftPanel.icon.gravity = 2;
        layoutConfig.leftPanel.icon.title = "ucgamesdk/loginwidget/images/input_icon_posenal.9.png";

        layoutConfig.leftPanel.input.y = 60;
        layoutConfig.leftPanel.input.x = 371;
        layoutConfig.leftPanel.input.textColor = "#ff000000";
        layoutConfig.leftPanel.input.fontSize = 17;
        layoutConfig.leftPanel.input.hint = "UC账号/手机号/邮箱";
        layoutConfig.leftPanel.input.margin = 5;
        layoutConfig.leftPanel.input.hintColor = "#66ffffff";

        layoutConfig.leftPanel.button.title = "ucgamesdk/loginwidget/images/input_icon_Arrow.9.png";
        layoutConfig.leftPanel.button.content = "ucgamesdk/loginwidget/images/input_icon_Arrow.9.png";
        layoutConfig.leftPanel.button.x = 80;
        layoutConfig.leftPanel.button.y = 66;
        layoutConfig.leftPanel.button.textColor = "#ffffffff";
        layoutConfig.leftPanel.button.label = "";
        layoutConfig.leftPanel.button.fontSize = 14;

        // rightPanel mirrors leftPanel for the password field, with its own icon and hint. secure
        // marks the input for hidden text.
        layoutConfig.rightPanel.y = 66;
        layoutConfig.rightPanel.x = 410;
        layoutConfig.rightPanel.padding = 158;
        layoutConfig.rightPanel.bgColor = "#ffffff";
        layoutConfig.rightPanel.title = "ucgamesdk/loginwidget/images/input_bg.9.png";
        layoutConfig.rightPanel.content = "ucgamesdk/loginwidget/images/input_bg.9.png";
        layoutConfig.rightPanel.icon.y = 60;
        layoutConfig.rightPanel.icon.x = 60;
        layoutConfig.rightPanel.icon.margin = 2;
        layoutConfig.rightPanel.icon.padding = 2;
        layoutConfig.rightPanel.icon.gravity = 2;
        layoutConfig.rightPanel.icon.title = "ucgamesdk/loginwidget/images/input_icon_password.9.png";

        layoutConfig.rightPanel.input.y = 60;
        layoutConfig.rightPanel.input.x = 371;
        layoutConfig.rightPanel.input.textColor = "#ff000000";
        layoutConfig.rightPanel.input.fontSize = 17;
        layoutConfig.rightPanel.input.hint = "输入密码";
        layoutConfig.rightPanel.input.secure = true;

        layoutConfig.rightPanel.button.title = "ucgamesdk/loginwidget/images/btn_white.9.png";
        layoutConfig.rightPanel.button.content = "ucgamesdk/loginwidget/images/btn_white_press.9.png";
        layoutConfig.rightPanel.button.x = 60;
        layoutConfig.rightPanel.button.y = 66;
        layoutConfig.rightPanel.button.textColor = "#ffffffff";
        layoutConfig.rightPanel.button.label = "按钮";
        layoutConfig.rightPanel.button.fontSize = 14;

        // bottomBar is styled as the one-tap register button and topBar as the login button. Each
        // has a normal and a pressed background image.
        layoutConfig.bottomBar.x = 200;
        layoutConfig.bottomBar.y = 60;
        layoutConfig.bottomBar.title = "ucgamesdk/loginwidget/images/btn_black.9.png";
        layoutConfig.bottomBar.content = "ucgamesdk/loginwidget/images/btn_black_press.9.png";
        layoutConfig.bottomBar.padding = 270;
        layoutConfig.bottomBar.margin = 25;
        layoutConfig.bottomBar.textColor = "#ffffff";
        layoutConfig.bottomBar.label = "一键注册";
        layoutConfig.bottomBar.fontSize = 18;

        layoutConfig.topBar.x = 200;
        layoutConfig.topBar.y = 60;
        layoutConfig.topBar.title = "ucgamesdk/loginwidget/images/btn_orange.9.png";
        layoutConfig.topBar.content = "ucgamesdk/loginwidget/images/btn_orange_press.9.png";
        layoutConfig.topBar.padding = 270;
        layoutConfig.topBar.textSize = 25;
        layoutConfig.topBar.textColor = "#ffffffff";
        layoutConfig.topBar.label = "登录";
        layoutConfig.topBar.fontSize = 18;


        // footer is the auto-login checkbox, with unchecked and checked icons. button1 is the
        // forgot-password text, and it brightens when pressed.
        layoutConfig.footer.label = "自动登录";
        layoutConfig.footer.textColor = "#a0ffffff";
        layoutConfig.footer.pressedTextColor = "#ffffffff";
        layoutConfig.footer.fontSize = 18;
        layoutConfig.footer.padding = 235;
        layoutConfig.footer.margin = 35;
        layoutConfig.footer.x = 28;
        layoutConfig.footer.y = 28;
        layoutConfig.footer.title = "ucgamesdk/loginwidget/images/icon_check.png";
        layoutConfig.footer.content = "ucgamesdk/loginwidget/images/icon_check_press.png";


        layoutConfig.button1.textColor = "#a0ffffff";
        layoutConfig.button1.pressedTextColor = "#ffffffff";
        layoutConfig.button1.fontSize = 18;
        layoutConfig.button1.textSize = 35;
        layoutConfig.button1.padding = 236;
        layoutConfig.button1.label = "忘记密码或账号？";

        // Runs once all values above are filled in, using this activity, and before the config is
        // stored.
        layoutConfig.adaptResolution(this.activity);

        // The constructor ignores the return value and depends on this assignment for this.config.
        this.config = layoutConfig;
        long end = System.currentTimeMillis();
        float timediff = (float) (end - start) / 1000.0F;
        Logger.debug("LoginWidgetCtrl", "initConfig",
                "初始化界面配置信息 - 结束。共耗时： " + timediff + " ms");


        return true;
    }

    /**
     * Must run on the main thread. The constructor posts it to the handler. It builds the inner
     * view from this.config and makes the checkbox and GameConfig2.rememberAccount match
     * AccountManager's saved choice. It then binds the forgot-password, login, register and
     * history-arrow actions, and the back key on both inputs.
     */
    public boolean initView() {

        this.view = new cn.uc.gamesdk.view.c.widget.LoginWidget(this.activity, this.config);
        this.view.getAgreementView().setChecked(AccountManager.isRememberPassword());
        GameConfig2.rememberAccount = AccountManager.isRememberPassword();
        bindForgetPasswordButton();
        bindLoginButton();
        bindRegisterButton();
        // One history dialog is created here and shared by every tap of the arrow button.
        bindUsernameListButton(createUsernameList());
        this.view.getAccountInput().getInput().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key's key-down cancels, not the key-up. Returning
                // false lets the key event continue to other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LoginWidget.this.cancelLogin();
                }
                return false;
            }
        });
        // Same back-key handling as the account input, so pressing back from either field cancels
        // the login.
        this.view.getPasswordInput().getInput().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LoginWidget.this.cancelLogin();
                }
                return false;
            }
        });
        return false;
    }

    @Override
    public boolean showView() {
        Logger.debug("LoginWidgetCtrl", "showView", "显示登录控件界面。");
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!LoginWidget.this.showing) {
                    // A fresh set of layout params from the factory on each show.
                    WindowManager.LayoutParams params = WindowParamsFactory.create();
                    // Width and height (the config ctor's first two values) must be non-negative to
                    // place the window. With TOP|LEFT, x and y are offsets from the top-left
                    // corner. The default config uses -1, -1, which falls to CENTER.
                    if ((LoginWidget.this.config.width >= 0) && (LoginWidget.this.config.height >= 0)) {
                        // Here |= keeps any gravity bits the factory set, while the CENTER branch
                        // replaces them.
                        params.gravity |= Gravity.TOP | Gravity.LEFT;
                        params.x = LoginWidget.this.config.x;
                        params.y = LoginWidget.this.config.y;
                    } else {
                        params.gravity = Gravity.CENTER;
                    }
                    // dimAmount 0.6 sets how dark the background gets.
                    params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    params.dimAmount = 0.6F;
                    // Example: one saved record fills both inputs and hides the arrow. Three
                    // records fill the inputs from the first one and show the arrow. No records,
                    // or a null list, leave the inputs as they are and hide the arrow.
                    ArrayList<AccountInfo> records = LoginCtrl.getRecordList();
                    AccountInfo recordInfo;
                    if ((records != null) && (records.size() > 0)) {
                        recordInfo = (AccountInfo) records.get(0);
                        if (recordInfo != null) {
                            // These setters post again, so the text is set after this runnable
                            // finishes adding the window.
                            LoginWidget.this.setUsername(recordInfo.getAccount());
                            LoginWidget.this.setPassword(recordInfo.getPassword());
                        }
                    }
                    if ((records != null) && (records.size() > 1)) {
                        LoginWidget.this.view.getAccountInput().showButton();
                    } else {
                        LoginWidget.this.view.getAccountInput().hideButton();
                    }
                    LoginWidget.this.view.getAgreementView().setChecked(AccountManager.isRememberPassword());
                    try {
                        LoginWidget.this.getWindowManager().addView(LoginWidget.this.view, params);
                        LoginWidget.this.showing = true;
                    } catch (Exception e) {
                        Logger.error("LoginWidgetCtrl", "removeView", "INNER", "显示登录控件界面失败。", e, 2);
                        LoginWidget.this.showing = true;
                        // A failed add reports -600 at once through the dispatcher instead of
                        // leaving the caller waiting for a login result.
                        CallbackDispatcher.callbackLoginResultImmediately(-600, "登录界面添加失败！");
                    }
                }
            }
        });
        return true;
    }

    @Override
    public boolean removeView() {
        Logger.debug("LoginWidgetCtrl", "removeView", "移除登录控件界面。");
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (LoginWidget.this.showing) {
                    try {
                        LoginWidget.this.getWindowManager().removeView(LoginWidget.this.view);
                        LoginWidget.this.showing = false;
                    } catch (Exception e) {
                        Logger.error("LoginWidgetCtrl", "removeView", "INNER", "移除登录控件界面失败。", e, 2);
                        LoginWidget.this.showing = true;
                    }
                }
            }
        });
        return false;
    }

    /**
     * Queues a read of the account input into the field, then returns the field as it stands when
     * called. That is the last value stored by setUsername or by an earlier posted read.
     */
    public String getUsername() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                LoginWidget.this.username = LoginWidget.this.view.getAccountInput().getInput().getText().toString();
            }
        });
        return this.username;
    }

    /**
     * Works like getUsername for the password input, and logs only a masked placeholder.
     */
    public String getPassword() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                LoginWidget.this.password = LoginWidget.this.view.getPasswordInput().getInput().getText().toString();
            }
        });
        Logger.debug("LoginWidgetCtrl", "getPassword", "_password = ******");
        return this.password;
    }

    /**
     * Receives the result of one-tap register: the id read from the server response and the
     * six-digit password generated for it.
     */
    public static abstract interface LoginCallback {
        public abstract void onAccountCreated(String ucid, String password);
    }
}
