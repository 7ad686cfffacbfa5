package cn.uc.gamesdk.view.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.info.FeatureSwitch;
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
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchWidgetTest {
    SdkServer server;
    final List<String> results = new ArrayList<String>();

    @Before
    public void start() throws Exception {
        server = new SdkServer(SdkServer.PORT).start();
        server.addAccount("alice01", "secret1"); server.addAccount("bob02", "secret2");
    }

    @After
    public void stop() {
        server.stop();
    }

    void waitFor(String what, java.util.concurrent.Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (c.call()) return;
            Thread.sleep(50);
        }
        System.out.println("TIMEOUT " + what);
    }

    static List<View> views(Activity a) { return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(a.getWindowManager())).getViews(); }
    static void dump(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " vis=" + v.getVisibility()
            + (v instanceof TextView ? " text=" + ((TextView) v).getText() : "") + " w=" + v.getWidth() + " h=" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void scratch() throws Exception {
        final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GameParamInfo gpi = new GameParamInfo();
        gpi.setCpId(1); gpi.setGameId(1234); gpi.setServerId(1);
        gpi.setFeatureSwitch(new FeatureSwitch(true, true));
        UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
        UCGameSDK.defaultSDK().initSDK(act.getApplicationContext(), UCLogLevel.DEBUG, true, gpi, new UCCallbackListener() {
            public void callback(int code, Object data) { results.add("init " + code + " " + data); }
        });
        waitFor("init", () -> results.size() > 0);
        System.out.println("RESULTS " + results);
        UCGameSDK.defaultSDK().login(act, new UCCallbackListener() {
            public void callback(int code, Object data) { results.add("login " + code + " " + data); }
        });
        waitFor("window", () -> views(act).size() > 1);
        List<View> views = views(act);
        System.out.println("VIEWS " + views);
        for (View v : views) dump(v, "");
        results.clear();
        cn.uc.gamesdk.view.c.widget.LoginWidget w = (cn.uc.gamesdk.view.c.widget.LoginWidget) views.get(views.size()-1);
        w.getAccountInput().getInput().setText("alice01");
        w.getPasswordInput().getInput().setText("wrongpw");
        w.getLoginButton().performClick();
        waitFor("wrong", () -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " results " + results + " views " + views(act).size());
        w.getPasswordInput().getInput().setText("secret1");
        w.getLoginButton().performClick();
        waitFor("login", () -> results.size() > 0);
        Thread.sleep(500); ShadowLooper.idleMainLooper();
        System.out.println("RESULTS " + results + " sid=" + UCGameSDK.defaultSDK().getSid() + " views " + views(act));
        for (View v : views(act)) dump(v, "");
        // second round: auto-login off
        Thread.sleep(2500); ShadowLooper.idleMainLooper(); results.clear();
        UCGameSDK.defaultSDK().login(act, new UCCallbackListener() {
            public void callback(int code, Object data) { results.add("login2 " + code + " " + data); }
        });
        waitFor("window2", () -> views(act).size() > 1);
        System.out.println("2nd: views " + views(act) + " results " + results);
        w = widget(act);
        if (w != null) {
            System.out.println("prefill " + w.getAccountInput().getInput().getText() + "/" + w.getPasswordInput().getInput().getText() + " checked=" + w.getAgreementView().isChecked());
            w.getAgreementView().performClick();
            System.out.println("checked after tap=" + w.getAgreementView().isChecked());
            w.getAccountInput().getInput().setText("bob02");
            w.getPasswordInput().getInput().setText("secret2");
            w.getLoginButton().performClick();
            waitFor("login2", () -> results.size() > 0);
            System.out.println("RESULTS2 " + results + " sid=" + UCGameSDK.defaultSDK().getSid());
        }
        results.clear();
        Thread.sleep(2500); ShadowLooper.idleMainLooper();
        UCGameSDK.defaultSDK().login(act, new UCCallbackListener() {
            public void callback(int code, Object data) { results.add("login3 " + code + " " + data); }
        });
        waitFor("window3", () -> views(act).size() > 1);
        w = widget(act);
        System.out.println("3rd: views " + views(act) + " results " + results);
        if (w != null) {
            System.out.println("prefill " + w.getAccountInput().getInput().getText() + "/" + w.getPasswordInput().getInput().getText() + " checked=" + w.getAgreementView().isChecked()+ " dropdown vis=" + w.getAccountInput().getButton().getVisibility());
            w.getAccountInput().getButton().performClick();
            ShadowLooper.idleMainLooper();
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            System.out.println("dialog " + d + " showing=" + (d != null && d.isShowing()));
            if (d != null) dump(d.getWindow().getDecorView(), "D ");
            android.widget.ListView lv = find(d.getWindow().getDecorView(), android.widget.ListView.class);
            lv.performItemClick(lv.getChildAt(1), 1, 0);
            ShadowLooper.idleMainLooper();
            System.out.println("picked " + w.getAccountInput().getInput().getText() + "/" + w.getPasswordInput().getInput().getText() + " dialog showing=" + d.isShowing());
            w.getAccountInput().getButton().performClick();
            ShadowLooper.idleMainLooper();
            d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            lv = find(d.getWindow().getDecorView(), android.widget.ListView.class);
            ((ViewGroup) ((ViewGroup) lv.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
            ShadowLooper.idleMainLooper();
            dump(d.getWindow().getDecorView(), "D2 ");
            System.out.println("records " + cn.uc.gamesdk.control.LoginCtrl.getRecordList().size());
        }
    }
    static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { T t = find(((ViewGroup) v).getChildAt(i), c); if (t != null) return t; }
        return null;
    }
    static cn.uc.gamesdk.view.c.widget.LoginWidget widget(Activity a) {
        for (View v : views(a)) if (v instanceof cn.uc.gamesdk.view.c.widget.LoginWidget) return (cn.uc.gamesdk.view.c.widget.LoginWidget) v;
        return null;
    }
}
