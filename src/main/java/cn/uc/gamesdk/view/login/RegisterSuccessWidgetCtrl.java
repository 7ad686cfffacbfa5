/*
 * Controls the floating panel shown after a quick registration: it shows the account and the
 * generated password, and lets the user log in with them or first replace the password. After
 * login it routes to the next screen. The constructor fixes the layout config, creates a
 * main-looper handler and queues initView, so later view work posted by setAccount, setPassword,
 * showView and removeView runs after the view exists. Requests run on background threads through
 * WidgetRequest and the password-change thread, and they reach the UI through handler posts and
 * messages. The passwordVisible flag decides whether the confirm button logs in directly or
 * changes the password first.
 */
package cn.uc.gamesdk.view.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.LoginCtrl;
import cn.uc.gamesdk.control.UploadLogCtrl;
import cn.uc.gamesdk.resupdate.RexUpdater;
import cn.uc.gamesdk.resupdate.UiRexController;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.util.ScreenUtil;
import cn.uc.gamesdk.view.LoadingDialog;
import cn.uc.gamesdk.view.ViewNavigator;
import cn.uc.gamesdk.view.widget.config.InputMode;
import cn.uc.gamesdk.view.widget.config.LoginLayoutConfig;
import cn.uc.gamesdk.view.widget.config.WindowParamsFactory;
import cn.uc.gamesdk.view.c.widget.InputWidget;
import cn.uc.gamesdk.view.c.widget.RegisterSuccessWidget;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterSuccessWidgetCtrl extends BaseWidgetCtrl {

	public static final String TAG = "RegisterSuccessWidgetCtrl";

	/**
	 * Message codes for the main-looper handler: show the loading dialog, dismiss it, and show
	 * msg.obj as a short toast.
	 */
	private static final int MSG_SHOW_LOADING = 1;
	private static final int MSG_HIDE_LOADING = 2;
	private static final int MSG_TOAST = 3;

	RegisterSuccessWidget view;
	LoginLayoutConfig config;
	Activity activity;
	/**
	 * Bound to the main looper, so anything posted here runs on the UI thread in posting order;
	 * background threads reach the views through it.
	 */
	Handler handler;

	/**
	 * Last known account; set by setAccount and refreshed by the queued read in getAccount.
	 */
	String account;
	// Current password, shown in the password input
	String password = null;

	/**
	 * Each tap on the password input's action button flips between read-only and editable display;
	 * the listener is attached in initView.
	 */
	private View.OnClickListener passwordToggleListener = new View.OnClickListener() {

		public void onClick(View v) {
			updatePasswordMode(!passwordVisible);
		}
	};
	/**
	 * True while the password input is editable; the confirm button then changes the password
	 * before logging in instead of logging in directly.
	 */
	boolean passwordVisible = false;
	/**
	 * Read and written only inside runnables on the main looper, which keeps showView and
	 * removeView from adding or removing the panel twice.
	 */
	boolean isShowing = false;
	/**
	 * Notified when the user taps switch account; a successful login does not call it.
	 */
	CloseListener listener;

	public interface CloseListener {
		void onClose();
	};

	public RegisterSuccessWidgetCtrl(Activity activity, LoginLayoutConfig config, CloseListener closeListener) {
		super(activity);
		this.activity = activity;
		this.listener = closeListener;
		if (config != null) {
			this.config = config;
		} else {
			initConfig();
		}
		initHandler();
		// The view is built later on the main looper, so view stays null until this runnable runs.
		// Runnables posted later (setAccount, setPassword, showView) run after it because the
		// queue is FIFO.
		handler.post(new Runnable() {

			@Override
			public void run() {
				initView();
			}
		});
	}

	/**
	 * The callback returns false, so the handler's own handleMessage also receives each message
	 * after this switch.
	 */
	private void initHandler() {
		handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SHOW_LOADING:
					LoadingDialog.show(activity);
					break;
				case MSG_HIDE_LOADING:
					LoadingDialog.dismiss();
					break;
				case MSG_TOAST:
					Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				return false;
			}
		});
	}

	/**
	 * The callbacks below run on the WidgetRequest worker thread, so UI work is handed back
	 * through handler. A response that passed isSuccess still branches on its code: code 1 closes
	 * the panel and continues, and any other code just shows the server message.
	 */
	private void login(final String account, final String password) {
		Logger.debug("RegisterSuccessWidgetCtrl", "login", "准备调用登陆");

		handler.sendEmptyMessage(MSG_SHOW_LOADING);
		WidgetRequest.login(account, password, GameConfig2.autoLogin, new RequestCallback() {

			@Override
			public void onSuccess(final SdkResponse response) {

				switch (response.getCode()) {
				case 1:
					// Hiding the panel and resetting the password input to read-only plain text
					// are both posted, so they happen after view work that is already queued.
					handler.sendEmptyMessage(MSG_HIDE_LOADING);

					passwordVisible = false;
					removeView();

					handler.post(new Runnable() {

						@Override
						public void run() {
							view.getPasswordInput().applyState(InputMode.PASSWORD_PLAIN_DISEDITABLE);
						}
					});

					// Routing: open test with isAlpha 1 goes to the alpha code screen, and no open
					// test goes to the game-not-open screen. Open test with any other isAlpha
					// finishes the login here; optInt gives 0 when the key is missing.
					boolean openTest = LoginCtrl.parseOpenTestGame(response).available;
					JSONObject responseData = response.getDataObject();
					int isalpha = responseData.optInt("isAlpha");
					if (openTest && isalpha == 1) { // 游戏处于开放测试期间
						GameConfig2.agreementShown = true;
						ViewNavigator.navigate("alpha_code");
					} else {
						// 游戏没开放
						if (!openTest) {
							GameConfig2.agreementShown = true;
							ViewNavigator.navigate("game_not_open");
						} else {
							// Finishing steps: report the login result to the game, flush the
							// queued results and start the log upload. Then clear the native page
							// info, clear the loggingIn flag set by WidgetRequest.login, and start
							// the resource update checks.
							CallbackDispatcher.postLoginResult(-600, "登录退出");
							CallbackDispatcher.flushPendingLoginResults();
							UploadLogCtrl.startUpload();
							CommonService.currentNativeSourcePageInfo = null;
							GameConfig2.loggingIn = false;
							RexUpdater.startBackgroundCheck();
							UiRexController.startAssetsInit();
						}
					}
					break;
				default:
					handler.sendEmptyMessage(MSG_HIDE_LOADING);
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
					break;
				}
				Logger.debug("RegisterSuccessWidgetCtrl", "initView", "login response = " + response.toJsonString());

			}

			@Override
			public void onFailure(final SdkResponse response) {
				// response may be null when the login returned nothing; the toast then falls back
				// to the fixed message.
				Logger.debug(getClass().getSimpleName(), "initView", "登录调用失败!");

				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity, response != null ? response.getMessage() : "登录调用失败!",
								Toast.LENGTH_SHORT).show();
					}
				});

				handler.sendEmptyMessage(MSG_HIDE_LOADING);
			}
		});
	}

	/**
	 * Runs the change on a new thread and, on success, logs in with the new password, so one tap
	 * involves two worker threads. The stored password is replaced only after the change succeeds,
	 * so a failed change keeps the old password for the next login.
	 */
	final void changePassword(final String oldPassword, final String password, final String account) {
		handler.sendEmptyMessage(MSG_SHOW_LOADING);
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				final SdkResponse response = LoginCtrl.changePassword(oldPassword, password);
				if (response != null && response.isSuccess()) {
					// Reset before login so a later click on the confirm button logs in instead of
					// changing the password again.
					passwordVisible = false;
					RegisterSuccessWidgetCtrl.this.password = password;
					handler.sendEmptyMessage(MSG_HIDE_LOADING);
					login(account, password);
				} else {

					handler.sendEmptyMessage(MSG_HIDE_LOADING);
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(activity, response != null ? response.getMessage() : "修改失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		t.start();
	}

	/**
	 * view is read on the calling thread before anything is posted, so this needs initView to have
	 * run; the view changes themselves happen on the main looper.
	 */
	private void updatePasswordMode(final boolean editable) {
		final InputWidget passwordInput = view.getPasswordInput();

		if (editable) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Editable mode: the button label switches to save-and-login, focus moves to
					// the input and the soft keyboard opens.
					passwordInput.applyState(InputMode.PASSWORD_PLAIN_EDITABLE);
					view.getConfirmButton().setText("保存密码并登录");
					passwordVisible = true;

					passwordInput.getInput().requestFocus();
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(passwordInput.getInput(), 0);
				}
			});
		} else {
			handler.post(new Runnable() {

				@Override
				public void run() {
					passwordInput.applyState(InputMode.PASSWORD_PLAIN_DISEDITABLE);
					view.getConfirmButton().setText("立即登录");
					// Discards any typed text by re-rendering the stored password with the
					// random-password suffix; setPassword posts its own runnable, so the text
					// changes just after this runnable ends.
					setPassword(password, true);
					passwordVisible = false;

					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(passwordInput.getInput().getWindowToken(), 0);
				}
			});
		}
	}

	/**
	 * Accepts only 6 to 20 ASCII letters or digits, and the anchors make find match the whole
	 * string. Example: "abc12" (5 chars) fails, "abc123" passes, and "abc_123" fails on the
	 * underscore.
	 */
	final boolean isValidPassword(final String pwd) {
		final String regex = "^[0-9a-zA-Z]{6,20}$";
		final Pattern p = Pattern.compile(regex);
		final Matcher m = p.matcher(pwd);
		return m.find();
	}

	private void bindLoginButton() {
		view.getConfirmButton().setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The account comes from the input at click time, while the direct login below
				// uses the stored password field, not the input.
				String account = view.getAccountInput().getInput().getText().toString();

				if (passwordVisible) {
					String newPassword = view.getPasswordInput().getInput().getText().toString();

					// An empty new password gets a prompt, and a non-empty invalid one gets the
					// 6-20 letters-or-digits prompt. A valid one starts the change, with the
					// stored password as the old password.
					if ("".equals(view.getPasswordInput().getInput().getText().toString())) {
						handler.obtainMessage(MSG_TOAST, "请输入新密码").sendToTarget();
					} else {
						if (isValidPassword(newPassword)) {
							changePassword(password, newPassword, account);
						} else {
							handler.obtainMessage(MSG_TOAST, "请输入6-20位字母或数字密码").sendToTarget();
						}
					}

				} else {
					login(account, password);
				}
			}
		});
	}

	private void bindSwitchAccountButton() {
		view.getTipView().setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Returns the password input to read-only, tells the owner to close, then clears
				// the saved account and its type.
				updatePasswordMode(false);
				listener.onClose();
				GameConfig2.savedAccount = "";
				GameConfig2.savedType = 0;
				// 切换账号
			}
		});
	}

	private void bindAgreementButton() {
		view.getFooterView().setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				GameConfig2.agreementShown = true;
				ViewNavigator.navigate("agreement");

			}
		});
	}

	/**
	 * The field changes at once; the input text changes later on the main looper.
	 */
	public void setAccount(final String account) {
		this.account = account;
		handler.post(new Runnable() {

			@Override
			public void run() {
				view.getAccountInput().getInput().setText(account);
			}
		});
	}

	/**
	 * With randomPassword true, a grey random-password note follows the value. The text goes
	 * through Html.fromHtml in both cases, so it is shown as parsed markup rather than literal
	 * characters.
	 */
	public void setPassword(final String password, final boolean randomPassword) {
		this.password = password;
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (randomPassword) {
					String suffix = "<font color='grey'>(随机密码)</font>";
					String text = password + suffix;
					view.getPasswordInput().getInput().setText(Html.fromHtml(text));
				} else {
					view.getPasswordInput().getInput().setText(Html.fromHtml(password));
				}
			}
		});
	}

	@Override
	public boolean initConfig() {
		long startTime = System.currentTimeMillis();
		long endTime = System.currentTimeMillis();
		Logger.debug(TAG, "initConfig", "初始化界面配置信息 - 开始。");
		int widthLogin;
		int heightLogin;

		if (ScreenUtil.isLandscape()) {
			widthLogin = ScreenUtil.selectSize(480, 460);
			heightLogin = ScreenUtil.selectSize(800, 350);
		} else {
			widthLogin = ScreenUtil.selectSize(800, 460);
			heightLogin = ScreenUtil.selectSize(480, 350);
		}

		// width and height of -1 make showView() centre the window instead of pinning it top-left.
		LoginLayoutConfig config = new LoginLayoutConfig(-1, -1, 460, 350, "",
				"ucgamesdk/loginwidget/images/bg.9.png");
		config.header.title = "ucgamesdk/loginwidget/images/9g_logo_2.png";
		config.header.y = 86;
		config.header.x = 270;
		config.header.margin = 90;
		config.header.padding = 0;
		config.header.logoImage = "ucgamesdk/loginwidget/images/9g_logo.png";
		config.body.y = 40;
		config.body.x = 100;
		config.body.margin = 100;
		config.body.padding = 5;
		config.body.textColor = "#ffffff";
		config.body.fontSize = 14;
		config.body.label = "";
		config.leftPanel.y = 66;
		config.leftPanel.x = 410;
		config.leftPanel.padding = 86;
		config.leftPanel.text = "#ffffff";
		config.leftPanel.title = "ucgamesdk/loginwidget/images/input_bg.9.png";
		config.leftPanel.content = "ucgamesdk/loginwidget/images/input_bg.9.png";
		config.leftPanel.icon.y = 60;
		config.leftPanel.icon.x = 60;
		config.leftPanel.icon.margin = 2;
		config.leftPanel.icon.padding = 2;
		config.leftPanel.icon.gravity = 2;
		config.leftPanel.icon.title = "ucgamesdk/loginwidget/images/input_icon_posenal.9.png";
		config.leftPanel.hintText.y = 60;
		config.leftPanel.hintText.x = 371;
		config.leftPanel.hintText.textColor = "#ff000000";
		config.leftPanel.hintText.fontSize = 17;
		config.leftPanel.hintText.margin = 5;
		config.leftPanel.hintText.hint = "UC账号/手机号/邮箱";
		config.leftPanel.hintText.hintColor = "#66ffffff";
		config.leftPanel.button.title = "ucgamesdk/loginwidget/images/input_icon_Arrow.9.png";
		config.leftPanel.button.content = "ucgamesdk/loginwidget/images/input_icon_Arrow.9.png";
		config.leftPanel.button.x = 80;
		config.leftPanel.button.y = 30;
		config.leftPanel.button.textColor = "#ffffffff";
		config.leftPanel.button.label = "";
		config.leftPanel.button.fontSize = 14;
		config.leftPanel.button.textSize = 20;
		config.rightPanel.y = 66;
		config.rightPanel.x = 410;
		config.rightPanel.title = "ucgamesdk/loginwidget/images/input_bg.9.png";
		config.rightPanel.content = "ucgamesdk/loginwidget/images/input_bg.9.png";
		config.rightPanel.padding = 158;
		config.rightPanel.icon.y = 60;
		config.rightPanel.icon.x = 60;
		config.rightPanel.icon.margin = 2;
		config.rightPanel.icon.padding = 2;
		config.rightPanel.icon.gravity = 2;
		config.rightPanel.icon.title = "ucgamesdk/loginwidget/images/input_icon_password.9.png";
		config.rightPanel.hintText.y = 60;
		config.rightPanel.hintText.x = 371;
		config.rightPanel.hintText.textColor = "#ff000000";
		config.rightPanel.hintText.fontSize = 17;
		config.rightPanel.hintText.hint = "输入密码";
		config.rightPanel.button.title = "ucgamesdk/loginwidget/images/btn_white.9.png";
		config.rightPanel.button.content = "ucgamesdk/loginwidget/images/btn_white_press.9.png";
		config.rightPanel.button.x = 60;
		config.rightPanel.button.y = 40;
		config.rightPanel.button.textColor = "#ff000000";
		config.rightPanel.button.label = "按钮";
		config.rightPanel.button.fontSize = 13;
		config.rightPanel.button.textSize = 15;
		config.rightPanel.hintText.editable = false;
		config.topBar.x = 410;
		config.topBar.y = 60;
		config.topBar.title = "ucgamesdk/loginwidget/images/btn_orange.9.png";
		config.topBar.content = "ucgamesdk/loginwidget/images/btn_orange_press.9.png";
		config.topBar.padding = 232;
		config.topBar.textColor = "#ffffffff";
		config.topBar.label = "立即登录";
		config.topBar.fontSize = 18;
		config.button3.textSize = 35;
		config.button3.padding = 300;
		config.button3.pressedTextColor = "#ffffffff";
		config.button3.label = "登录即遵守UC服务条款";
		config.button3.textColor = "#a0ffffff";
		config.button3.fontSize = 16;
		config.button2.margin = 35;
		config.button2.padding = 300;
		config.button2.label = "切换账号";
		config.button2.textColor = "#a0ffffff";
		config.button2.pressedTextColor = "#ffffffff";
		config.button2.fontSize = 16;
		config.adaptResolution(activity);
		this.config = config;

		endTime = System.currentTimeMillis();
		Logger.debug(TAG, "initConfig", "初始化界面配置信息 - 结束。共耗时： " + (endTime - startTime) + " ms");

		return true;
	}

	@Override
	public boolean initView() {
		// Runs on the main looper from the constructor's post; creates the widget from config,
		// then binds the three buttons and the password toggle.
		view = new RegisterSuccessWidget(activity, config);

		bindAgreementButton();
		bindSwitchAccountButton();
		bindLoginButton();
		view.getPasswordInput().getActionButton().setOnClickListener(passwordToggleListener);
		return false;
	}

	@Override
	public boolean showView() {
		Logger.debug(TAG, "showView", "显示注册成功界面。");
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (!isShowing) {
					WindowManager.LayoutParams layoutParams = WindowParamsFactory.create();
					if (config.width >= 0 && config.height >= 0) {
						// Width and height (the config ctor's first two values) must be non-negative.
						// A negative one in either axis centres the window.
						layoutParams.gravity |= Gravity.TOP | Gravity.LEFT;
						layoutParams.x = config.x;
						layoutParams.y = config.y;
					} else {
						layoutParams.gravity = Gravity.CENTER;
					}

					// FLAG_DIM_BEHIND with a dimAmount of 0.6 darkens the screen behind the panel.
					layoutParams.flags = layoutParams.flags | layoutParams.FLAG_DIM_BEHIND;
					/** 设置窗口外层的灰色程序 */
					layoutParams.dimAmount = 0.6f;

					// If addView throws, the error is logged and the panel counts as not shown, so
					// a later showView tries again.
					try {
						getWindowManager().addView(view, layoutParams);
						isShowing = true;
					} catch (Exception e) {
						Logger.error(TAG, "showView", "INNER", "显示注册成功界面失败。", e, 2);
						isShowing = false;
					}
				}
			}
		});
		return false;
	}

	@Override
	public boolean removeView() {
		Logger.debug(TAG, "removeView", "移除注册成功界面。");
		handler.post(new Runnable() {

			@Override
			public void run() {
				// A failed removal leaves isShowing true, so a later removeView retries and
				// showView does not add a second copy.
				if (isShowing) {
					try {
						getWindowManager().removeView(view);
						isShowing = false;
					} catch (Exception e) {
						Logger.error(TAG, "removeView", "INNER", "移除登录成功界面失败。", e, 2);
						isShowing = true;
					}
				}
			}
		});
		return false;
	}

	/**
	 * Returns the field as it is at call time. The read from the input is only queued, so the
	 * fresh text reaches account afterwards and is returned by a later call.
	 */
	public String getAccount() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				account = view.getAccountInput().getInput().getText().toString();
			}
		});
		return account;
	}

	public String getPassword() {
		return password;
	}

}
