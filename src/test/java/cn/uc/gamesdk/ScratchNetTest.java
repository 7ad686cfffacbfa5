package cn.uc.gamesdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.info.GameParamInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchNetTest {
    SdkServer server;
    final List<Object[]> results = new ArrayList<Object[]>();

    @Before public void up() throws Exception { server = new SdkServer(SdkServer.PORT).start(); }
    @After public void down() { server.stop(); }

    UCCallbackListener rec(final String tag) {
        return new UCCallbackListener() { public void callback(int code, Object data) {
            System.out.println("CB " + tag + " " + code + " " + data);
            results.add(new Object[]{tag, code, data}); } };
    }

    void waitFor(int n) throws Exception {
        for (int i = 0; i < 200 && results.size() < n; i++) {
            ShadowLooper.idleMainLooper(); Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test public void scratch() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        UCGameSDK sdk = UCGameSDK.defaultSDK();
        GameParamInfo p = new GameParamInfo(); p.setCpId(1); p.setGameId(2); p.setServerId(3); p.setFeatureSwitch(new cn.uc.gamesdk.info.FeatureSwitch(true, true));
        sdk.setLogoutNotifyListener(rec("logout"));
        org.robolectric.shadows.ShadowLog.stream = System.out;
        sdk.setLoginUISwitch(UCLoginFaceType.USE_STANDARD);
        sdk.initSDK(a, UCLogLevel.DEBUG, false, p, rec("init"));
        waitFor(1);
        System.out.println("initialized=" + GameConfig2.initialized + " reqs=" + server.requests);
        server.addAccount("alice", "pw1");
        sdk.login(a, rec("login"));
        ShadowLooper.idleMainLooper();
        android.content.Intent in = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("INTENT " + in + " " + (in == null ? null : in.getExtras()));
        cn.uc.gamesdk.view.SdkWebActivity w = Robolectric.buildActivity(cn.uc.gamesdk.view.SdkWebActivity.class, in).setup().get();
        w.exec("LoginService", "login", "{account:'alice',password:'bad',rememberPassword:true}", "c1");
        Thread.sleep(2000); ShadowLooper.idleMainLooper();
        w.exec("LoginService", "login", "{account:'alice',password:'pw1',rememberPassword:true}", "c2");
        Thread.sleep(2000); ShadowLooper.idleMainLooper();
        w.exec("LoginService", "loginNotifyCp", "{code:1,msg:'ok'}", "c3");
        ShadowLooper.idleMainLooper();
        w.finish();
        waitFor(3);
        System.out.println("results=" + results.size() + " sid=" + sdk.getSid() + " loggedIn=" + GameConfig2.loggedIn + " loggingIn=" + GameConfig2.loggingIn);
    }
}
