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

import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.LoginCtrl;
import cn.uc.gamesdk.control.NotificationCtrl;
import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.http.ConfigStore;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.util.codec.Codec;
import cn.uc.gamesdk.view.SdkWebActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
        server = new SdkServer(SdkServer.PORT).start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // these games use the standard login UI (the widget one: UCGameSDKGateTest)
        sdk.setLoginUISwitch(UCLoginFaceType.USE_STANDARD);
        // a fetch that an earlier test's login scheduled stays pending in the static state
        NotificationCtrl.disable();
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

    /** The first request for the service that the server got, or null. */
    static JSONObject find(SdkServer server, String service) throws Exception {
        for (JSONObject r : server.requests) {
            if (service.equals(r.getString("service"))) {
                return r;
            }
        }
        return null;
    }

    /** The first request for the service that the server got, waiting up to 10 s. */
    static JSONObject waitFor(SdkServer server, String service) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (find(server, service) != null) {
                return find(server, service);
            }
            Thread.sleep(50);
        }
        fail("no request " + service);
        return null;
    }

    /** The SDK page the last call started (waiting up to 5 s), created as Android creates it. */
    static SdkWebActivity page(String uiBusiness) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            ShadowLooper.idleMainLooper();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(intent == null ? 50 : 0);
        }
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
        sdk.login(game, login);
        SdkWebActivity page = page("login");
        JSONObject r = bridge(page, "LoginService", "login", new JSONObject().put("account", account)
                .put("password", password).put("rememberPassword", true).toString());
        assertTrue(r.toString(), r.getBoolean("success"));
        bridge(page, "LoginService", "loginNotifyCp", "{code:1,msg:'ok'}");
        page.finish();
        assertEquals(0, login.code());
        assertEquals(-600, login.code());
        welcomeGone();
    }

    /** Waits out the welcome prompt a login shows for 2 s (a login call meanwhile is dropped). */
    static void welcomeGone() throws InterruptedException {
        for (int i = 0; i < 100 && GameConfig2.promptShowing; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(GameConfig2.promptShowing);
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
            sdk.setDebugConfig(new JSONObject("{devMode:true}"));
            sdk.setAlternateDebugHost(alternate);
            init();
            // system.config goes to the alternate host only, with the game's parameters
            JSONObject config = waitFor(debugHost, "system.config");
            assertTrue(server.requests.isEmpty());
            assertEquals(22, config.getJSONObject("game").getInt("gameId"));
            assertTrue(config.getJSONObject("client").getString("ex").endsWith("orient:L"));
            // the reply's si and hosts are taken
            for (int i = 0; i < 100 && !AccountManager.hasSi(); i++) {
                Thread.sleep(50);
            }
            assertTrue(AccountManager.getSi().startsWith("si-"));
        } finally {
            debugHost.stop();
        }
        assertTrue(GameConfig2.initialized);
        assertFalse(GameConfig2.useWidgetLogin);
        assertTrue(GameConfig2.devMode);
        assertEquals(UCUIStyle.SIMPLE, GameConfig2.uiStyle);
        ConfigStore.setDebugHost(null);
        assertEquals(alternate, ConfigStore.getServiceUrl("ucid.user.login"));
    }

    @Test
    public void loginOnStandardPageGivesSidAndKeepsHistory() throws Exception {
        init();
        server.addAccount("alice", "secret1");
        sdk.login(game, login);
        SdkWebActivity page = page("login");
        // a wrong password: the page gets the server's code, the game nothing yet
        JSONObject r = bridge(page, "LoginService", "login", "{account:'alice',password:'wrong1',rememberPassword:true}");
        assertEquals(101, r.getInt("code"));
        assertEquals("", sdk.getSid());
        assertFalse(GameConfig2.loggedIn);
        r = bridge(page, "LoginService", "login", "{account:'alice',password:'secret1',rememberPassword:true}");
        assertTrue(r.getBoolean("success"));
        String sid = r.getJSONObject("data").getString("sid");
        bridge(page, "LoginService", "loginNotifyCp", "{code:1,msg:'ok'}");
        page.finish();
        assertEquals(0, login.code());
        assertEquals(-600, login.code());
        welcomeGone();
        assertEquals(sid, sdk.getSid());
        assertTrue(GameConfig2.loggedIn);
        assertEquals("secret1", DaoManager.getUcidHistoryDao().findHistoryByAccount("alice").getPassword());
        // the notifications that a login starts are fetched with the sid
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(sid, waitFor(server, "msg.tips.list").getJSONObject("data").getString("sid"));
        // at the game's next start (a new process skips nothing) the kept account logs in, no page
        sdk.logout();
        assertEquals(0, logout.code());
        AccountManager.setAutoLoginSkipped(false);
        sdk.login(game, login);
        assertEquals(0, login.code());
        assertEquals(-600, login.code());
        welcomeGone();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(GameConfig2.loggedIn);
        assertTrue(sdk.getSid().startsWith("sid") && !sdk.getSid().equals(sid));
    }

    @Test
    public void loginWithGameAccountVerifiesItsSid() throws Exception {
        init();
        final List<String> processed = new ArrayList<String>();
        IGameUserLogin gameLogin = new IGameUserLogin() {
            public GameUserLoginResult process(String account, String password) {
                processed.add(account + "/" + password);
                return new GameUserLoginResult(0, "game-" + account);
            }
        };
        sdk.login(game, login, gameLogin, "Game account");
        SdkWebActivity page = page("login");
        assertTrue(bridge(page, "LoginService", "getLoginConfig", "{}").getJSONObject("data").getBoolean("allowGameLogin"));
        JSONObject r = bridge(page, "LoginService", "login", "{account:'hero',password:'pw',accountType:1,rememberPassword:true}");
        assertTrue(r.toString(), r.getBoolean("success"));
        bridge(page, "LoginService", "loginNotifyCp", "{code:1,msg:'ok'}");
        page.finish();
        assertEquals(0, login.code());
        assertEquals(-600, login.code());
        welcomeGone();
        assertEquals("[hero/pw]", processed.toString());
        assertEquals("game-hero", waitFor(server, "ucid.bind.verify").getJSONObject("data").getString("sid"));
        assertEquals(r.getJSONObject("data").getString("sid"), sdk.getSid());
        assertEquals("hero", DaoManager.getGameUserHistoryDao().findByAccount("hero").getAccount());
    }

    @Test
    public void guestLoginThenBinding() throws Exception {
        init();
        server.addAccount("carol", "secret3");
        CallbackDispatcher.setLoginListener(null);
        Rec guest = new Rec();
        sdk.loginGuest(game, guest);
        assertEquals(-800, guest.code());
        assertTrue(GameConfig2.guestMode);
        final List<String> bound = new ArrayList<String>();
        sdk.setBindOperation(new IUCBindGuest() {
            public UCBindGuestResult bind(String sid) {
                bound.add(sid);
                return new UCBindGuestResult(true, "");
            }
        });
        Rec bind = new Rec();
        sdk.bindGuest(bind);
        SdkWebActivity page = page("bindGuest");
        assertTrue(bridge(page, "LoginService", "loginForGuestBind", "{account:'carol',password:'secret3'}").getBoolean("success"));
        page.finish();
        assertEquals(-900, bind.code());
        // the login that bound the guest reaches the game as the guest listener's -801
        assertEquals(-801, guest.code());
        assertEquals("[" + sdk.getSid() + "]", bound.toString());
        assertFalse(GameConfig2.guestMode);
        assertTrue(GameConfig2.loggedIn);
        welcomeGone();
    }

    @Test
    public void registerOnActivationPageLogsInAndKeepsPassword() throws Exception {
        init();
        // a game that has not logged anyone in yet (the login page closed) lets the guest register
        GameConfig2.loginRecord = null;
        sdk.login(game, login);
        page("login").finish();
        assertEquals(-600, login.code());
        Rec bind = new Rec();
        sdk.bindGuest(bind);
        SdkWebActivity page = page("bindGuest");
        JSONObject r = bridge(page, "LoginService", "register", "{nickName:'neo',password:'secret12'}").getJSONObject("data");
        bridge(page, "LoginService", "doLoginForRegister", "{}");
        page.finish();
        assertEquals(-900, bind.code());
        assertEquals(0, login.code());
        assertTrue(GameConfig2.loggedIn);
        assertEquals(r.getString("sid"), sdk.getSid());
        // what a later start logs in with
        assertEquals("secret12", DaoManager.getUcidHistoryDao().findHistoryByAccount(r.getString("ucid")).getPassword());
        welcomeGone();
    }

    @Test
    public void logoutBothWaysAndExit() throws Exception {
        init();
        server.addAccount("dave", "secret4");
        loginStandard("dave", "secret4");
        sdk.exitSDK();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        sdk.logout();
        assertEquals(0, logout.code());
        assertEquals("", sdk.getSid());
        assertFalse(GameConfig2.loggedIn);
        sdk.logout();
        assertEquals(-11, logout.code());
        // after exitSDK no notification was fetched; the next login starts them again
        assertNull(find(server, "msg.tips.list"));
        loginStandard("dave", "secret4");
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNotNull(waitFor(server, "msg.tips.list"));
        // logout from the user centre page
        Rec center = new Rec();
        sdk.enterUserCenter(game, center);
        SdkWebActivity page = page("userCenter");
        bridge(page, "LoginService", "logout", "{}");
        bridge(page, "LoginService", "logoutNotifyCp", "{code:1}");
        page.finish();
        assertEquals(0, center.code());
        assertEquals(0, logout.code());
        assertEquals("", sdk.getSid());
        assertFalse(GameConfig2.loggedIn);
    }

    @Test
    public void payOpensPayPage() throws Exception {
        init();
        server.addAccount("erin", "secret5");
        loginStandard("erin", "secret5");
        PaymentInfo info = new PaymentInfo();
        info.setAmount(10);
        info.setServerId(44);
        Rec pay = new Rec();
        sdk.pay(game, info, pay);
        SdkWebActivity page = page("pay");
        assertEquals("pay", page.getIntent().getStringExtra("h5EntryKey"));
        assertEquals(44, GameConfig2.gameParams.getServerId());
        page.finish();
        Object[] r = pay.next();
        assertEquals(-500, r[0]);
        assertNull(r[1]);
    }

    @Test
    public void uPointChargeOpensChargePage() throws Exception {
        init();
        server.addAccount("fay", "secret6");
        loginStandard("fay", "secret6");
        Rec charge = new Rec();
        sdk.uPointCharge(game, 7, charge);
        JSONObject data = waitFor(server, "paycenter.upoint.autoLogin").getJSONObject("data");
        assertEquals(22, data.getInt("gameId"));
        assertEquals(7, data.getInt("serverId"));
        assertEquals(sdk.getSid(), data.getString("sid"));
        SdkWebActivity page = page("uCharge");
        assertTrue(page.getIntent().getStringExtra("url").startsWith(server.url() + "upoint?gameId=22"));
        page.finish();
        assertEquals(-701, charge.code());
    }

    @Test
    public void vipCalls() throws Exception {
        init();
        server.addAccount("gus", "secret7");
        loginStandard("gus", "secret7");
        server.setVip(GameConfig2.ucid, true);
        Rec rec = new Rec();
        sdk.isUCVip(game, rec);
        Object[] r = rec.next();
        assertEquals(0, r[0]);
        assertEquals(Boolean.TRUE, r[1]);
        sdk.getUCVipInfo(game, rec);
        r = rec.next();
        assertEquals(0, r[0]);
        assertEquals(1, field(r[1], "status"));
        assertEquals(1, field(r[1], "grade"));
        assertEquals("2027-01-01", field(r[1], "validTo"));
        assertEquals(1, ((List<?>) field(r[1], "privilegeList")).size());
        server.setVip(GameConfig2.ucid, false);
        sdk.isVip(game, rec);
        r = rec.next();
        assertEquals(0, r[0]);
        assertEquals(Boolean.FALSE, r[1]);
        sdk.getVipInfo(game, rec);
        r = rec.next();
        assertEquals(0, r[0]);
        assertEquals(0, field(r[1], "status"));
    }

    @Test
    public void friendListPagesAndRenewsSid() throws Exception {
        init();
        server.addAccount("hal", "secret8");
        server.addAccount("ivy", "x");
        server.addAccount("jon", "y");
        server.addAccount("kim", "z");
        loginStandard("hal", "secret8");
        String sid = sdk.getSid();
        Rec rec = new Rec();
        sdk.getUCZoneFriendList(game, GameConfig2.ucid, 1, 2, rec);
        Object[] r = rec.next();
        assertEquals(0, r[0]);
        assertEquals(3, field(r[1], "totalCount"));
        assertEquals(2, ((List<?>) field(r[1], "entityList")).size());
        JSONObject data = waitFor(server, "ucid.sns.getFriends").getJSONObject("data");
        assertEquals(2, data.getInt("pageSize"));
        assertFalse(sid.equals(sdk.getSid()));
    }

    @Test
    public void submitExtendDataAndNotifyZone() throws Exception {
        init();
        server.addAccount("lea", "secret9");
        loginStandard("lea", "secret9");
        sdk.submitExtendData("roleLevel", new JSONObject("{level:3}"));
        JSONObject data = waitFor(server, "ucid.game.gameData").getJSONObject("data");
        assertEquals(sdk.getSid(), data.getString("sid"));
        assertEquals("roleLevel", data.getJSONObject("data").getString("category"));
        assertEquals(3, data.getJSONObject("data").getJSONObject("content").getInt("level"));
        server.requests.clear();
        sdk.notifyZone("zone1", "r1", "hero");
        data = waitFor(server, "ucid.game.gameData").getJSONObject("data").getJSONObject("data");
        assertEquals("notifyZone", data.getString("category"));
        assertEquals("{\"zoneName\":\"zone1\",\"roleId\":\"r1\",\"roleName\":\"hero\"}", data.getJSONObject("content").toString());
        assertEquals("zone1", GameConfig2.gameParams.getServerName());
    }

    @Test
    public void expiredTokenAndBadReplies() throws Exception {
        init();
        server.addAccount("max", "secret10");
        loginStandard("max", "secret10");
        // the refresh timer's call with an expired token logs in again with the kept password
        String sid = sdk.getSid();
        server.expireSessions();
        Method refresh = LoginCtrl.class.getDeclaredMethod("refreshLogin");
        refresh.setAccessible(true);
        assertEquals(true, refresh.invoke(null));
        assertTrue(sdk.getSid().startsWith("sid") && !sdk.getSid().equals(sid));
        // token invalid (11): the VIP call reports -11; a charge reopens the login page
        server.addService("ucid.vip.isVip", new SdkServer.Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                throw new SdkServer.Failure(SdkServer.TOKEN_INVALID, "token invalid");
            }
        });
        Rec rec = new Rec();
        sdk.isUCVip(game, rec);
        assertEquals(-11, rec.code());
        server.expireSessions();
        sdk.uPointCharge(game, 7, rec);
        page("login");
        assertEquals("网络繁忙，请稍后重试", ShadowToast.getTextOfLatestToast());
        // a body the codec rejects is asked again once, then fails as no response
        server.addService("ucid.vip.info", new SdkServer.Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                return "<html>busy</html>".getBytes("UTF-8");
            }
        });
        server.requests.clear();
        sdk.getUCVipInfo(game, rec);
        Object[] r = rec.next();
        assertEquals(-401, r[0]);
        assertNull(r[1]);
        assertEquals(2, server.requests.size());
        // a reply without its required keys (id, msg, data)
        server.addService("ucid.sns.getFriends", new SdkServer.Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                return Codec.encode("{\"state\":{\"code\":1}}");
            }
        });
        sdk.getUCZoneFriendList(game, GameConfig2.ucid, 1, 10, rec);
        r = rec.next();
        assertEquals(-300, r[0]);
        assertNull(r[1]);
    }
}
