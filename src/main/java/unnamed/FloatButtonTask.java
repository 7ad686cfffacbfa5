/*
 * Runnable that creates the UC SDK float button on the activity, with a callback that only logs,
 * and then shows it with the arguments 100, 50 and true.
 */
package unnamed;

import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;

import hupu.wznba.m2.main.uc.Game1Activity;

public class FloatButtonTask implements Runnable {
	final Game1Activity activity;

	public FloatButtonTask(Game1Activity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			UCGameSDK.defaultSDK().createFloatButton(activity, new FloatButtonCallback(this));
			// This runs only if createFloatButton returned normally. Either SDK exception skips
			// the show call and is just printed.
			UCGameSDK.defaultSDK().showFloatButton(activity, 100.0D, 50.0D, true);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch (UCFloatButtonCreateException e) {
			e.printStackTrace();
		}
	}
}
