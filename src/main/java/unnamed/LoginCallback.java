/*
 * On status 0, builds a user id from the SDK session id and stores it in MessagePlugin.userId. It
 * then passes the id to page JavaScript through Model.wandoujiaLogin and starts the floating
 * button task. Status -10 calls SDK initialization again, and other codes are only logged.
 */
package unnamed;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

import hupu.wznba.m2.main.uc.Game1Activity;
import hupu.wznba.m2.plugin.MessagePlugin;

/**
 * --------------------------------------------------- 登陆回调
 *  登录回调,成功后发送给js监听模型
 */
public class LoginCallback implements UCCallbackListener {

    final Game1Activity activity;

    public LoginCallback(Game1Activity a) {
        this.activity = a;
    }

    public void onLoginResult(int statuscode, String msg) {
        GameUtil.logError("UCGameSDK", "UCGameSdk登录接口返回数据:" + "code=" + statuscode + ",msg="
                + msg);
        if (statuscode == 0) {
            UCGameSDK.defaultSDK().getSid();

            // The id is the session id with the prefix "uc_", so session id abc gives uc_abc; the
            // local id on the next line is built the same way.
            MessagePlugin.userId = "uc_" + UCGameSDK.defaultSDK().getSid();
            String id = "uc_" + UCGameSDK.defaultSDK().getSid();
            Log.v("sendJavascript", "id=" + id);

            activity.sendJavascript("Model.wandoujiaLogin('" + id + "')");
            GameUtil.logError(this, "Login_onSuccess" + "   userID:" + MessagePlugin.userId);
            // Runs only after userId is set and the page has been notified.
            Game1Activity.callRunFloatButtonTask(activity);

        } else if (statuscode == -10) {
			Game1Activity.callInitSdk(activity);
        }
    }

    @Override
    public void callback(int statuscode, Object o) {
        onLoginResult(statuscode,(String)o);
    }
}
