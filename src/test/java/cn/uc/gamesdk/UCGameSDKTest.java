/*
 * Each test gets a fresh driver without init, so it sets what it needs and calls d.init itself.
 * Tests log in through the driver's page helpers and then check three things: the results the
 * game's listeners got, the requests SdkServer recorded, and the SDK's static state in
 * GameConfig2, AccountManager, ConfigStore and the DAOs. Pages are driven only through their
 * bridge, so each step waits for the callback script the page loads.
 */
package cn.uc.gamesdk;

import static cn.uc.gamesdk.SdkDriver.awaitRequest;
import static cn.uc.gamesdk.SdkDriver.call;
import static cn.uc.gamesdk.SdkDriver.page;
import static cn.uc.gamesdk.SdkDriver.pageUrl;
import static cn.uc.gamesdk.SdkDriver.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.LoginCtrl;
import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.http.ConfigStore;
import cn.uc.gamesdk.logging.LogWriter;
import cn.uc.gamesdk.util.codec.Codec;
import cn.uc.gamesdk.view.SdkWebActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * Each public call of UCGameSDK, made as a game makes it, against the SDK server stand-in (the
 * config asset names it). The SDK pages' scripts are played by calling the page's JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class UCGameSDKTest {
    @Rule
    public final SdkDriver d = new SdkDriver();
    final UCGameSDK sdk = UCGameSDK.defaultSDK();

    @Test
    public void initSdkAppliesSettingsAndSystemConfig() throws Exception {
        // Port 0 lets the second server take any free port.
        SdkServer debugHost = new SdkServer(0).start();
        String alternate = debugHost.url();
        try {
            sdk.setLogLevel(UCLogLevel.ERROR);
            sdk.setFullScreen(true);
            sdk.setUIStyle(UCUIStyle.SIMPLE);
            sdk.setLoginLayoutMode(d.game, null);
            sdk.setOrientation(UCOrientation.LANDSCAPE);
            sdk.setDebugConfig(new JSONObject("{devMode:true}"));
            // All settings are made before init, and the assertions below read them back.
            sdk.setAlternateDebugHost(alternate);
            d.init();
            // system.config goes to the alternate host only, with the game's parameters
            JSONObject config = awaitRequest(debugHost, "system.config");
            assertTrue(d.server.requests.isEmpty());
            assertEquals(1234, config.getJSONObject("game").getInt("gameId"));
            // LANDSCAPE shows up as orient:L at the end of the client's ex field.
            assertTrue(config.getJSONObject("client").getString("ex").endsWith("orient:L"));
            // the reply's si and hosts are taken
            SdkDriver.waitFor(() -> AccountManager.hasSi());
            assertTrue(AccountManager.getSi().startsWith("si-"));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the extra server running.
            debugHost.stop();
        }
        assertTrue(GameConfig2.initialized);
        assertFalse(GameConfig2.useWidgetLogin);
        assertTrue(GameConfig2.devMode);
        assertEquals(UCUIStyle.SIMPLE, GameConfig2.uiStyle);
        ConfigStore.setDebugHost(null);
        // Clearing the debug host still leaves the service urls on the alternate host.
        assertEquals(alternate, ConfigStore.getServiceUrl("ucid.user.login"));
    }

    @Test
    public void loginOnStandardPageGivesSidAndKeepsHistory() throws Exception {
        d.init();
        d.server.addAccount("alice", "secret1");
        d.login();
        SdkWebActivity page = page("login", "login");
        // a wrong password: the page gets the server's code, the game nothing yet
        JSONObject r = call(page, "LoginService", "login", "{account:'alice',password:'wrong1',rememberPassword:true}");
        // The server's wrong-password code reaches the page as 101.
        assertEquals(101, r.getInt("code"));
        assertEquals("", sdk.getSid());
        assertFalse(GameConfig2.loggedIn);
        // The same page is reused: the login helper drives the second attempt and returns the
        // reply's data.
        String sid = d.loginOnPage(page, "{account:'alice',password:'secret1',rememberPassword:true}").getString("sid");
        assertEquals(sid, sdk.getSid());
        assertTrue(GameConfig2.loggedIn);
        // Kept because rememberPassword was true.
        assertEquals("secret1", DaoManager.getUcidHistoryDao().findHistoryByAccount("alice").getPassword());
        // the notifications that a login starts are fetched with the sid
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(sid, awaitRequest(d.server, "msg.tips.list").getJSONObject("data").getString("sid"));
    }

    @Test
    public void loginWithGameAccountVerifiesItsSid() throws Exception {
        d.init();
        final List<String> processed = new ArrayList<String>();
        IGameUserLogin gameLogin = new IGameUserLogin() {
            public GameUserLoginResult process(String account, String password) {
                processed.add(account + "/" + password);
                return new GameUserLoginResult(0, "game-" + account);
            }
        };
        // Passing a game login and its label turns on allowGameLogin in the page's config.
        sdk.login(d.game, d.listener("login"), gameLogin, "Game account");
        SdkWebActivity page = page("login", "login");
        assertTrue(call(page, "LoginService", "getLoginConfig", "{}").getJSONObject("data").getBoolean("allowGameLogin"));
        // accountType 1 sends the credentials to the game's process; hero is not an account the
        // server knows.
        JSONObject r = d.loginOnPage(page, "{account:'hero',password:'pw',accountType:1,rememberPassword:true}");
        assertEquals("[hero/pw]", processed.toString());
        // The sid the game returned goes to the server in ucid.bind.verify, while the SDK's own
        // sid is the one from the login reply.
        assertEquals("game-hero", awaitRequest(d.server, "ucid.bind.verify").getJSONObject("data").getString("sid"));
        assertEquals(r.getString("sid"), sdk.getSid());
        assertEquals("hero", DaoManager.getGameUserHistoryDao().findByAccount("hero").getAccount());
    }

    @Test
    public void guestLoginThenBinding() throws Exception {
        d.init();
        d.server.addAccount("carol", "secret3");
        CallbackDispatcher.setLoginListener(null);
        sdk.loginGuest(d.game, d.listener("guest"));
        d.expect("guest -800");
        assertTrue(GameConfig2.guestMode);
        final List<String> bound = new ArrayList<String>();
        sdk.setBindOperation(new IUCBindGuest() {
            public UCBindGuestResult bind(String sid) {
                bound.add(sid);
                return new UCBindGuestResult(true, "");
            }
        });
        sdk.bindGuest(d.listener("bind"));
        SdkWebActivity page = page("user", "bindGuest");
        // bindGuest opens the user page at its regActivate view.
        assertTrue(pageUrl(page).endsWith("/sdkui/user/index.html#!user/regActivate"));
        // a wrong password never reaches the game's bind operation
        assertFalse(call(page, "LoginService", "loginForGuestBind", "{account:'carol',password:'wrong3'}").getBoolean("success"));
        assertTrue(bound.isEmpty());
        // The game's bind operation gets the sid of this login.
        JSONObject r = call(page, "LoginService", "loginForGuestBind", "{account:'carol',password:'secret3'}");
        assertEquals("[" + r.getJSONObject("data").getString("sid") + "]", bound.toString());
        assertFalse(GameConfig2.guestMode);
        page.finish();
        // Closing the page gives -900 to the bind listener.
        d.expect("bind -900");
        // the login that bound the guest reaches the game as the guest listener's -801
        d.expect("guest -801");
        // Afterwards, the SDK's sid is the one the game bound.
        assertEquals("[" + sdk.getSid() + "]", bound.toString());
        assertTrue(GameConfig2.loggedIn);
    }

    @Test
    public void registerOnActivationPageLogsInAndKeepsPassword() throws Exception {
        d.init();
        // a game that has not logged anyone in yet (the login page closed) lets the guest register
        GameConfig2.loginRecord = null;
        d.login();
        page("login", "login").finish();
        d.expect("login -600");
        // leaving the login page is no login: the login's success stat stays unwritten
        assertTrue(LogWriter.hasStatStart("login"));
        sdk.bindGuest(d.listener("bind"));
        SdkWebActivity page = page("user", "bindGuest");
        JSONObject r = call(page, "LoginService", "register", "{nickName:'neo',password:'secret12'}").getJSONObject("data");
        call(page, "LoginService", "doLoginForRegister", "{}");
        page.finish();
        // expect matches by tag, so taking bind before login does not check the order in which
        // they arrived.
        d.expect("bind -900");
        d.expect("login 0");
        // The stat start that the closed login page left is gone after the real login.
        assertFalse(LogWriter.hasStatStart("login"));
        assertTrue(GameConfig2.loggedIn);
        assertEquals(r.getString("sid"), sdk.getSid());
        // what a later start logs in with
        assertEquals("secret12", DaoManager.getUcidHistoryDao().findHistoryByAccount(r.getString("ucid")).getPassword());
    }

    @Test
    public void logoutAndExit() throws Exception {
        d.init();
        d.loginOnPage("dave", "secret4");
        // exitSDK comes first, then ten seconds of looper time: longer than the six seconds that
        // let a login's notification fetch run in other tests, so a fetch would have shown up
        // here.
        sdk.exitSDK();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        sdk.logout();
        d.expect("logout 0");
        assertEquals("", sdk.getSid());
        assertFalse(GameConfig2.loggedIn);
        // A second logout, made while logged out, gives -11.
        sdk.logout();
        d.expect("logout -11");
        // after exitSDK no notification was fetched; the next login starts them again
        assertNull(request(d.server, "msg.tips.list"));
        d.loginOnPage("dave", "secret4");
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNotNull(awaitRequest(d.server, "msg.tips.list"));
    }

    @Test
    public void uPointChargeOpensChargePage() throws Exception {
        d.init();
        d.loginOnPage("fay", "secret6");
        sdk.uPointCharge(d.game, 7, d.listener("charge"));
        // The charge first asks the server for an auto-login, sending the game, the server and the
        // sid.
        JSONObject data = awaitRequest(d.server, "paycenter.upoint.autoLogin").getJSONObject("data");
        assertEquals(1234, data.getInt("gameId"));
        assertEquals(7, data.getInt("serverId"));
        assertEquals(sdk.getSid(), data.getString("sid"));
        // The charge page has no h5 entry key, so null is expected.
        SdkWebActivity page = page(null, "uCharge");
        // Its url starts at the server's upoint path with the game id.
        assertTrue(page.getIntent().getStringExtra("url").startsWith(d.server.url() + "upoint?gameId=1234"));
        page.finish();
        // Closing the charge page gives -701.
        d.expect("charge -701");
        // a reply whose data is no object: the busy toast, and the progress dialog goes
        d.server.addService("paycenter.upoint.autoLogin", new SdkServer.Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                return new JSONArray();
            }
        });
        sdk.uPointCharge(d.game, 7, d.listener("charge"));
        SdkDriver.waitFor(() -> "网络繁忙，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog shown during the request is closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void vipCalls() throws Exception {
        d.init();
        d.loginOnPage("gus", "secret7");
        // VIP state is set on the server per ucid.
        d.server.setVip(GameConfig2.ucid, true);
        sdk.isUCVip(d.game, d.listener("vip"));
        assertEquals(Boolean.TRUE, d.expect("vip 0"));
        sdk.getUCVipInfo(d.game, d.listener("vip"));
        Object info = d.expect("vip 0");
        // The result's fields are read by reflection.
        assertEquals((Object) 1, getField(info, "status"));
        assertEquals((Object) 1, getField(info, "grade"));
        assertEquals("2027-01-01", getField(info, "validTo"));
        assertEquals(1, ((List<?>) getField(info, "privilegeList")).size());
        d.server.setVip(GameConfig2.ucid, false);
        // isVip and getVipInfo are checked against the same server state, which is now off.
        sdk.isVip(d.game, d.listener("vip"));
        assertEquals(Boolean.FALSE, d.expect("vip 0"));
        sdk.getVipInfo(d.game, d.listener("vip"));
        assertEquals((Object) 0, getField(d.expect("vip 0"), "status"));
    }

    @Test
    public void friendListPagesAndRenewsSid() throws Exception {
        d.init();
        d.server.addAccount("ivy", "x");
        d.server.addAccount("jon", "y");
        d.server.addAccount("kim", "z");
        d.loginOnPage("hal", "secret8");
        String sid = sdk.getSid();
        // Asks for page 1 with a page size of 2.
        sdk.getUCZoneFriendList(d.game, GameConfig2.ucid, 1, 2, d.listener("friends"));
        Object list = d.expect("friends 0");
        // The total is 3, but this page holds only 2.
        assertEquals((Object) 3, getField(list, "totalCount"));
        assertEquals(2, ((List<?>) getField(list, "entityList")).size());
        JSONObject data = awaitRequest(d.server, "ucid.sns.getFriends").getJSONObject("data");
        assertEquals(2, data.getInt("pageSize"));
        // The call ends with a sid that differs from the one before it.
        assertFalse(sid.equals(sdk.getSid()));
    }

    @Test
    public void submitExtendDataAndNotifyZone() throws Exception {
        d.init();
        d.loginOnPage("lea", "secret9");
        // Sent as ucid.game.gameData, with the sid alongside the category and the content nested
        // in data.
        sdk.submitExtendData("roleLevel", new JSONObject("{level:3}"));
        JSONObject data = awaitRequest(d.server, "ucid.game.gameData").getJSONObject("data");
        assertEquals(sdk.getSid(), data.getString("sid"));
        assertEquals("roleLevel", data.getJSONObject("data").getString("category"));
        assertEquals(3, data.getJSONObject("data").getJSONObject("content").getInt("level"));
        // Cleared so that awaitRequest finds the notifyZone request and not the earlier one.
        d.server.requests.clear();
        sdk.notifyZone("zone1", "r1", "hero");
        data = awaitRequest(d.server, "ucid.game.gameData").getJSONObject("data").getJSONObject("data");
        assertEquals("notifyZone", data.getString("category"));
        assertEquals("{\"zoneName\":\"zone1\",\"roleId\":\"r1\",\"roleName\":\"hero\"}", data.getJSONObject("content").toString());
        // notifyZone also stores the zone name as the game's server name.
        assertEquals("zone1", GameConfig2.gameParams.getServerName());
    }

    @Test
    public void expiredTokenAndBadReplies() throws Exception {
        d.init();
        d.loginOnPage("max", "secret10");
        // the refresh timer's call with an expired token logs in again with the kept password
        String sid = sdk.getSid();
        d.server.expireSessions();
        // refreshLogin is private and static, so it is reached by reflection and invoked with a
        // null target.
        Method refresh = LoginCtrl.class.getDeclaredMethod("refreshLogin");
        refresh.setAccessible(true);
        assertEquals(true, refresh.invoke(null));
        assertTrue(sdk.getSid().startsWith("sid") && !sdk.getSid().equals(sid));
        // token invalid (11): the VIP call reports -11; a charge reopens the login page
        d.server.addService("ucid.vip.isVip", new SdkServer.Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                // Every isVip call now fails with the token-invalid code.
                throw new SdkServer.Failure(SdkServer.TOKEN_INVALID, "token invalid");
            }
        });
        sdk.isUCVip(d.game, d.listener("vip"));
        // The listener gets -11, the same code as a call made before login.
        d.expect("vip -11");
        d.server.expireSessions();
        sdk.uPointCharge(d.game, 7, d.listener("charge"));
        // With the sessions expired, the charge ends on the login page, and page() checks that
        // page's key and close tag.
        page("login", "login");
        assertEquals("网络繁忙，请稍后重试", ShadowToast.getTextOfLatestToast());
        // a body the codec rejects is asked again once, then fails as no response
        d.server.addService("ucid.vip.info", new SdkServer.Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                return "<html>busy</html>".getBytes("UTF-8");
            }
        });
        // Cleared so that the count below covers only this call's requests.
        d.server.requests.clear();
        sdk.getUCVipInfo(d.game, d.listener("vip"));
        assertNull(d.expect("vip -401"));
        // Two requests: the first one and the single retry.
        assertEquals(2, d.server.requests.size());
        // a reply without its required keys (id, msg, data)
        d.server.addService("ucid.sns.getFriends", new SdkServer.Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                // A correctly encoded body whose JSON lacks id, msg and data.
                return Codec.encode("{\"state\":{\"code\":1}}");
            }
        });
        sdk.getUCZoneFriendList(d.game, GameConfig2.ucid, 1, 10, d.listener("friends"));
        assertNull(d.expect("friends -300"));
    }
}
