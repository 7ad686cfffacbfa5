package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.http.ConfigStore;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.util.codec.Codec;
import cn.uc.gamesdk.view.SdkWebActivity;
import cn.uc.gamesdk.view.c.widget.LoginWidget;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdkserver.SdkServer;

/**
 * Each public call of UCGameSDK, made as a game makes it, against the SDK server stand-in (the
 * config asset names it). The SDK pages' scripts are played by calling the page's JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class UCGameSDKTest {

    /** Records the results one listener gets, in order. */
    static class Rec implements UCCallbackListener {
        final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();

        public void callback(int code, Object data) {
            results.add(new Object[] { code, data });
        }

        /** The next result (code, data), waiting up to 10 s while the main looper runs. */
        Object[] next() throws InterruptedException {
            for (int i = 0; i < 200; i++) {
                ShadowLooper.idleMainLooper();
                Object[] r = results.poll(50, TimeUnit.MILLISECONDS);
                if (r != null) {
                    return r;
                }
            }
            fail("no callback");
            return null;
        }

        int code() throws InterruptedException {
            return (Integer) next()[0];
        }
    }

    SdkServer server;
    Activity game;
    final UCGameSDK sdk = UCGameSDK.defaultSDK();
    final Rec logout = new Rec();
    final Rec login = new Rec();

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = new SdkServer(SdkServer.PORT).start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ConfigStore.setDebugHost(null);
        server.stop();
    }

    static GameParamInfo params() {
        GameParamInfo p = new GameParamInfo();
        p.setCpId(11);
        p.setGameId(22);
        p.setServerId(33);
        p.setFeatureSwitch(new FeatureSwitch(true, true));
        return p;
    }

    void init() throws Exception {
        Rec init = new Rec();
        sdk.setLogoutNotifyListener(logout);
        sdk.initSDK(game, UCLogLevel.DEBUG, false, params(), init);
        assertEquals(0, init.code());
    }

    /** The first request for the service that the server got, waiting up to 10 s. */
    static JSONObject waitFor(SdkServer server, String service) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (JSONObject r : server.requests) {
                if (service.equals(r.getString("service"))) {
                    return r;
                }
            }
            Thread.sleep(50);
        }
        fail("no request " + service);
        return null;
    }

    /** The SDK page the last call started, created as Android creates it. */
    static SdkWebActivity page(String uiBusiness) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no page started", intent);
        assertEquals(uiBusiness, intent.getStringExtra("uiBusiness"));
        return Robolectric.buildActivity(SdkWebActivity.class, intent).setup().get();
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Calls a bridge action as the page's script does; returns the result the page gets back. */
    static JSONObject bridge(SdkWebActivity page, String service, String action, String args) throws Exception {
        String id = service + "." + action + System.nanoTime();
        page.exec(service, action, args, id);
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            String js = shadowOf(web).getLastLoadedUrl();
            if (js != null && js.contains(JSONObject.quote(id))) {
                String card = js.substring(js.indexOf(',', js.indexOf(id)) + 1, js.lastIndexOf(");}catch"));
                return new JSONObject(card).getJSONObject("message");
            }
            Thread.sleep(50);
        }
        fail("no bridge result for " + action);
        return null;
    }

    /** Standard UI login through the login page, as its script runs it. */
    void loginStandard(String account, String password) throws Exception {
        sdk.setLoginUISwitch(UCLoginFaceType.USE_STANDARD);
        sdk.login(game, login);
        SdkWebActivity page = page("login");
        JSONObject r = bridge(page, "LoginService", "login", new JSONObject().put("account", account)
                .put("password", password).put("rememberPassword", true).toString());
        assertTrue(r.toString(), r.getBoolean("success"));
        bridge(page, "LoginService", "loginNotifyCp", "{code:1,msg:'ok'}");
        page.finish();
        assertEquals(0, login.code());
        assertEquals(-600, login.code());
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void initSdkAppliesSettingsAndSystemConfig() throws Exception {
        SdkServer debugHost = new SdkServer(0).start();
        String alternate = debugHost.url();
        try {
            sdk.setLogLevel(UCLogLevel.ERROR);
            sdk.setFullScreen(true);
            sdk.setUIStyle(UCUIStyle.SIMPLE);
            sdk.setLoginLayoutMode(game, null);
            sdk.setOrientation(UCOrientation.LANDSCAPE);
            sdk.setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
            sdk.setDebugConfig(new JSONObject("{devMode:true}"));
            sdk.setAlternateDebugHost(alternate);
            init();
            // system.config goes to the alternate host only, with the game's parameters
            JSONObject config = waitFor(debugHost, "system.config");
            assertTrue(server.requests.isEmpty());
            assertEquals(22, config.getJSONObject("game").getInt("gameId"));
            assertTrue(config.getJSONObject("client").getString("ex").endsWith("orient:L"));
        } finally {
            debugHost.stop();
        }
        assertTrue(GameConfig2.initialized);
        assertTrue(GameConfig2.useWidgetLogin);
        assertTrue(GameConfig2.devMode);
        // hosts and si from the reply
        for (int i = 0; i < 100 && !AccountManager.hasSi(); i++) {
            Thread.sleep(50);
        }
        assertTrue(AccountManager.getSi().startsWith("si-"));
        ConfigStore.setDebugHost(null);
        assertEquals(alternate, ConfigStore.getServiceUrl("ucid.user.login"));
    }
}
