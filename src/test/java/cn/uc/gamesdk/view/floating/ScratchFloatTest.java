package cn.uc.gamesdk.view.floating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchFloatTest {
    SdkServer server;
    final List<String> results = new ArrayList<String>();

    @Before
    public void start() throws Exception {
        server = new SdkServer(SdkServer.PORT).start();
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
            + (v instanceof TextView ? " text=" + ((TextView) v).getText() : "") + " w=" + v.getWidth() + " h=" + v.getHeight() + " click=" + v.hasOnClickListeners() + " tag=" + v.getTag());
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
        UCGameSDK.defaultSDK().createFloatButton(act, new UCCallbackListener() {
            public void callback(int code, Object data) { results.add("sdk " + code + " " + data); }
        });
        UCGameSDK.defaultSDK().showFloatButton(act, 100, 50, true);
        ShadowLooper.idleMainLooper();
        System.out.println("VIEWS " + views(act));
        for (View v : views(act)) if (v != act.getWindow().getDecorView()) dump(v, "");
        View button = views(act).get(views(act).size() - 1);
        button.performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("VIEWS after tap " + views(act));
        for (View v : views(act)) if (v != act.getWindow().getDecorView() && v != button) dump(v, "M ");
        View menu = views(act).get(views(act).size() - 1);
        List<View> items = new ArrayList<View>();
        collect(menu, items);
        System.out.println("items " + items.size());
        for (int k = 0; k < items.size(); k++) {
            items.get(k).performClick();
            ShadowLooper.idleMainLooper();
            Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("item " + k + " tag=" + items.get(k).getTag() + " -> " + in + (in != null ? " " + in.getExtras() : "") + " results " + results + " views " + views(act).size());
            button.performClick(); ShadowLooper.idleMainLooper();
        }
        UCGameSDK.defaultSDK().destoryFloatButton(act);
        ShadowLooper.idleMainLooper();
        System.out.println("after destroy " + views(act));
    }
    static void collect(View v, List<View> out) {
        if (v.getTag() instanceof cn.uc.gamesdk.model.ui.menu.MenuItem) { out.add(v); return; }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
