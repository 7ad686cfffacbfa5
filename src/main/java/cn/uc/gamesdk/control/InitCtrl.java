/*
 * Initialises the SDK on a background thread and reports the result through the init callback. The
 * running flag, guarded by runningLock, allows one worker at a time, and finishInit clears it.
 * finishInit posts 0 when GameConfig2.initialized is set, otherwise -100. The worker sets the
 * server environment, resets resource data after an orientation change, loads config, verifies the
 * device, migrates login history and picks the login face before finishing resource init.
 */
package cn.uc.gamesdk.control;

import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.callback.AppContext;
import cn.uc.gamesdk.callback.Callback;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.resupdate.UiRexController;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.util.LoginHistoryUtils;

/**
 * 页面初始化控制类
 */
public class InitCtrl {

	private static final String TAG = "InitCtrl";
	
	private static boolean running = false;
	private static final Object runningLock = new Object();

	/**
	 * 初始化SDK
	 */
	public static void init() {

		//记录应用机身存储剩余空间。
		Logger.debug(TAG, "init", "应用机身存储剩余空间：" + AppContext.getFreeStorageMb() + "MB");

		// While the resource initialisation runs, calling init again does no work and only repeats
		// the result callback.
		if (UiRexController.initTask.isRunning()) {
			if (GameConfig2.devMode) {
				AppContext.showMessage("开发提示：初始化正在执行中。如需改变联调模式、横竖屏、初始化参数等选项，请在初始化完成后进行，并再次执行初始化");
			}
			finishInit();
			return;
		}
		
		//重置上次充值时间
		AccountManager.setLastOrderTime(-1L);
		
		SdkResponse.setListener(null);

		synchronized (InitCtrl.runningLock) {
			// A second call while the worker runs returns without any callback.
			if (running) {
				return;
			}
			running = true;
		}

		new Thread (new Runnable() {

			@Override
			public void run() {
				applyEnvironment();
				if (checkOrientationChanged()) {
					Logger.debug(TAG, "init", "屏幕方向发生改变，重置资源");
					UiRexController.clearRexData(false);
				}
				SystemConfigCtrl.loadLocalConfig();

				VerifyCodeCtrl.verifyDevice();
				/** 迁移登录历史*/
				LoginHistoryUtils.migrate(AppContext.getContext());
				Logger.debug(TAG, "init", "迁移登录历史结束");

				GameConfig2.initialized = true;
				// With the DEFAULT face type the widget is used unless defaultLoginFaceType is
				// USE_STANDARD; otherwise only USE_WIDGET selects it.
				if (UCLoginFaceType.DEFAULT == GameConfig2.loginFaceType) {
					GameConfig2.useWidgetLogin = UCLoginFaceType.USE_STANDARD == GameConfig2.defaultLoginFaceType ? false
							: true;
				} else {
					GameConfig2.useWidgetLogin = UCLoginFaceType.USE_WIDGET == GameConfig2.loginFaceType ? true
							: false;
				}
				
				// With resource init disabled, only asset resources load and the result is posted
				// at once; otherwise finishInit runs from checkInitialized's callback.
				if (!UiRexController.initEnabled) {
					UiRexController.initFromAssetsOnly();
					finishInit();
					return;
				}
				
				UiRexController.checkInitialized(UiRexController.isForceInit(), new Callback() {
					@Override
					public void callback(Object data) {
						finishInit();
					}
				});
			}
		}).start();
	}
	
	/**
	 * 联调模式下未设置环境时使用beta环境，否则清空环境
	 */
	static void applyEnvironment() {
		// Debug mode falls back to "beta" when matchesEmpty accepts the current environment;
		// outside debug mode the environment is always cleared.
		if (GameConfig2.debug) {
			if (UiRexController.matchesEmpty(GameConfig2.serverEnv)) {
				GameConfig2.serverEnv = "beta";
			}
		} else {
			GameConfig2.serverEnv = "";
		}
		UiRexController.removeResource(GameConfig2.serverEnv);
	}
	
	/**
	 * 检查屏幕方向是否发生改变
	 * @return true：已改变
	 */
	static boolean checkOrientationChanged() {
		boolean flag = false;
		String value = "P";
		if (UCOrientation.LANDSCAPE.ordinal() == GameConfig2.orientation.ordinal()) {
			value = "L";
		}
		String storedValue = AccountManager.getOrientation();
		// Example: a stored "P" with a landscape setting gives "L", so true is returned; with
		// nothing stored the result is false, and the current value is saved either way.
		if (AccountManager.hasOrientation() && !value.equals(storedValue)) {
			flag = true;
		} else {
			flag = false;
		}
		AccountManager.setOrientation(value);
		
		return flag;
	}

	/**
	 * 完成初始化并回调初始化接口
	 */
	static void finishInit() {

		synchronized (runningLock) {
			running = false;
		}
		
		if (GameConfig2.initialized == true) {
			SystemConfigCtrl.startAsyncRequest();
			CallbackDispatcher.postInitResult(0, "初始化成功");
		} else {
			CallbackDispatcher.postInitResult(-100, "初始化失败");
		}
		Logger.debug(TAG, "init", "回调初始化接口执行完毕");
	}
}
