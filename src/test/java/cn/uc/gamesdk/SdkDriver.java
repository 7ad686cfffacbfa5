/*
 * A test rule that starts an SdkServer and a Robolectric game activity before each test,
 * optionally runs initSDK, and after the test waits out any prompt and stops the server. Listeners
 * made by listener append to results and data under one lock. expect takes the oldest entry for a
 * tag and checks it, so results of different tags can be taken in any order. Every waiting helper,
 * including expect, call and page, goes through waitFor, which runs the main looper's queued work
 * between polls.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.NotificationCtrl;
import cn.uc.gamesdk.control.SystemConfigCtrl;
import cn.uc.gamesdk.http.ConfigStore;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.util.DbRouter;
import cn.uc.gamesdk.view.SdkWebActivity;
import cn.uc.gamesdk.view.c.widget.LoginWidget;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdkserver.SdkServer;

/**
 * The game's side of the SDK tests (a rule: the SDK server stand-in and a game activity for each
 * test, the SDK initialised when a login UI is given): the results of the listeners, the SDK pages
 * and their bridge calls as the pages' scripts make them, and the windows the SDK adds.
 */
public class SdkDriver extends ExternalResource {
    /**
     * Static, so callback ids stay unique across all drivers and tests in the process.
     */
    private static int callbackIds = 0;
    private final UCLoginFaceType loginFace;
    public SdkServer server;
    public Activity game;
    /** "tag code" of each result the listeners got (oldest first) and, at the same index, its data. */
    public final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    /**
     * This list is not synchronized itself; every add and remove on it happens inside
     * synchronized(results), which is the same lock the synchronized list uses for its own
     * methods.
     */
    public final List<Object> data = new ArrayList<Object>();

    /** No init: the test makes it. */
    public SdkDriver() {
        // A null loginFace makes before skip init.
        this(null);
    }

    public SdkDriver(UCLoginFaceType loginFace) {
        this.loginFace = loginFace;
    }

    protected void before() throws Exception {
        // The server is started first, so an init made right afterwards can reach it.
        server = new SdkServer(SdkServer.PORT).start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // a fetch that an earlier test's login scheduled stays pending in the static state
        NotificationCtrl.disable();
        if (loginFace != null) {
            init(loginFace);
        }
    }

    /** A prompt still showing would drop the next test's login: waits it out. */
    protected void after() {
        // The debug host reset and the server stop run in finally, so one test's failure does not
        // leak into the next test.
        try {
            waitFor(() -> !GameConfig2.promptShowing);
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            ConfigStore.setDebugHost(null);
            server.stop();
        }
    }

    public static GameParamInfo params() {
        // A fixed game identity that the tests assert against: cp 1, game 1234, server 1, with
        // both feature switches on.
        GameParamInfo params = new GameParamInfo();
        params.setCpId(1);
        params.setGameId(1234);
        params.setServerId(1);
        params.setFeatureSwitch(new FeatureSwitch(true, true));
        return params;
    }

    /** The SDK's static state as init leaves it (context, game 1234, databases), without init. */
    public static void initState(boolean sdCard) {
        Application app = RuntimeEnvironment.getApplication();
        GameConfig2.context = app;
        GameConfig2.gameParams = params();
        // The storage state and the write permission are set only when sdCard is true; otherwise
        // they stay at the shadow's defaults.
        if (sdCard) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        DbRouter.init(app);
    }

    /** Robolectric reports 0 MB free: room to copy the resource project into. */
    public static void roomForRex() {
        // The arguments are the path, then the total, free and available block counts.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
    }

    /** Saves a system.config reply as SystemConfigCtrl does and loads it the way init does. */
    public static void loadSystemConfig(String json) throws Exception {
        final JSONObject config = new JSONObject(json);
        SystemConfigCtrl.saveToLocalFile(config);
        // Waits until the saved content reads back as equal, so that loading cannot pick up an
        // older file.
        waitFor(() -> AccountManager.getLocalConfigContent().equals(config.toString()));
        SystemConfigCtrl.loadLocalConfig();
    }

    /** A zip of name/content pairs. */
    public static byte[] zip(String... files) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // The arguments come in name and content pairs: zip("a","x","b","y") gives entries a and
        // b, and an odd count fails on the missing content.
        for (int i = 0; i < files.length; i += 2) {
            zip.putNextEntry(new ZipEntry(files[i]));
            zip.write(files[i + 1].getBytes("UTF-8"));
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 750 rounds with a 20 ms sleep make up the 15 s, plus the time each idle and check takes.
        for (int i = 0; i < 750; i++) {
            // Idling comes before each check, including the first one, so work posted to the main
            // thread has run when the condition is read.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** A listener that records "tag code" and the data. */
    public UCCallbackListener listener(final String tag) {
        return new UCCallbackListener() {
            public void callback(int code, Object result) {
                // The result and its data are added under one lock, so their indexes stay paired
                // for expect.
                synchronized (results) {
                    results.add(tag + " " + code);
                    data.add(result);
                }
            }
        };
    }

    /** Waits for the oldest result of the tag that `result` starts with, takes it, checks it and returns its data. */
    public Object expect(String result) throws Exception {
        // The tag keeps its trailing space: "pay -2" gives "pay ", which does not match a
        // "payment" result, while a string without a space gives an empty tag that matches any
        // result.
        final String tag = result.substring(0, result.indexOf(' ') + 1);
        waitFor(() -> oldest(tag) >= 0);
        synchronized (results) {
            int i = oldest(tag);
            // The entry is removed before the comparison, so a mismatch still consumes it.
            assertEquals(result, results.remove(i));
            return data.remove(i);
        }
    }

    private int oldest(String tag) {
        synchronized (results) {
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i).startsWith(tag)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** The game's logout listener, then initSDK with this login UI, as the app makes them. */
    public void init(UCLoginFaceType face) throws Exception {
        UCGameSDK.defaultSDK().setLogoutNotifyListener(listener("logout"));
        UCGameSDK.defaultSDK().setLoginUISwitch(face);
        UCGameSDK.defaultSDK().initSDK(game.getApplicationContext(), UCLogLevel.DEBUG, false, params(),
                listener("init"));
        // Blocks until init reports 0; any other code fails the assertion.
        expect("init 0");
    }

    public void init() throws Exception {
        init(UCLoginFaceType.USE_STANDARD);
    }

    /** The game's login call (its UI or an auto login follows). */
    public void login() throws Exception {
        UCGameSDK.defaultSDK().login(game, listener("login"));
    }

    /** Standard UI login of an account the server knows, through the login page as its script runs it. */
    public void loginOnPage(String account, String password) throws Exception {
        server.addAccount(account, password);
        login();
        // rememberPassword is set, so the password ends up in the login history that later checks
        // read.
        loginOnPage(page("login", "login"), new JSONObject().put("account", account).put("password", password)
                .put("rememberPassword", true).toString());
    }

    /** The login page's script logs in with these args and notifies the game; returns the login reply's data. */
    public JSONObject loginOnPage(SdkWebActivity page, String args) throws Exception {
        JSONObject reply = call(page, "LoginService", "login", args);
        assertTrue(reply.toString(), reply.getBoolean("success"));
        // The game's results come only after this notify and the page's close, and loggedIn then
        // expects them as login 0 and login -600.
        call(page, "LoginService", "loginNotifyCp", "{code:1,msg:'ok'}");
        page.finish();
        loggedIn();
        return reply.getJSONObject("data");
    }

    /** Widget UI login of an account the server knows: the account and password typed, login tapped. */
    public void loginOnWidget(String account, String password) throws Exception {
        server.addAccount(account, password);
        login();
        type(waitForWindow(LoginWidget.class, true), account, password);
        loggedIn();
    }

    public static void type(LoginWidget widget, String account, String password) {
        widget.getAccountInput().getInput().setText(account);
        widget.getPasswordInput().getInput().setText(password);
        widget.getLoginButton().performClick();
    }

    /** The game got the login and the SDK's close; the welcome prompt has gone (a login call meanwhile is dropped). */
    public void loggedIn() throws Exception {
        expect("login 0");
        expect("login -600");
        // No third login result may be left over, such as a second 0 from a repeated login.
        assertEquals("no other login result", -1, oldest("login "));
        waitFor(() -> !GameConfig2.promptShowing);
    }

    /** The first request for the service that the server got, or null. */
    public static JSONObject request(SdkServer server, String service) throws Exception {
        for (JSONObject r : server.requests) {
            if (service.equals(r.getString("service"))) {
                return r;
            }
        }
        return null;
    }

    /** The first request for the service that the server got, waiting for it. */
    public static JSONObject awaitRequest(final SdkServer server, final String service) throws Exception {
        waitFor(() -> request(server, service) != null);
        return request(server, service);
    }

    /** The SDK page the last call started, with its key and close tag, created as Android creates it. */
    public static SdkWebActivity page(String key, String uiBusiness) throws Exception {
        final Intent[] intent = new Intent[1];
        // getNextStartedActivity consumes the intent, so each started page is taken only once; the
        // array carries the intent out of the lambda, which cannot assign a local variable.
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(key, intent[0].getStringExtra("h5EntryKey"));
        assertEquals(uiBusiness, intent[0].getStringExtra("uiBusiness"));
        SdkWebActivity page = Robolectric.buildActivity(SdkWebActivity.class, intent[0]).setup().get();
        // Runs the page's posted start-up work before the caller drives the page.
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** The url the page loaded last (not a callback script). */
    public static String pageUrl(Activity page) {
        return shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /**
     * page.exec(...) as the page's script calls window._bridgeNative.exec; returns the "message" of
     * the callback script the page then loads ({success, code, msg, data}), or the whole
     * {"status":0,"message":"..."} when the bridge itself refuses.
     */
    public static JSONObject call(WebBridge page, String service, String action, String args) throws Exception {
        // Ids read like "PayService.getAmount.3"; the counter keeps two calls to the same action
        // apart.
        final String id = service + "." + action + "." + (++callbackIds);
        final WebView web = find(page.getWindow().getDecorView(), WebView.class);
        page.exec(service, action, args, id);
        waitFor(() -> {
            String url = shadowOf(web).getLastLoadedUrl();
            // Waits both for no pending bridge work and for a loaded script that names this id, so
            // a callback from an earlier call is never taken by mistake.
            return WebBridge.pendingCalls.get() == 0 && url != null && url.contains(JSONObject.quote(id));
        });
        String script = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:try{bridge.callbackFromNative(" + JSONObject.quote(id) + ",";
        assertTrue(script, script.startsWith(prefix));
        // The card is the text between the prefix and ");}catch(e)": for
        // javascript:try{bridge.callbackFromNative("A.b.1",{...});}catch(e)... it is the {...}
        // part.
        JSONObject card = new JSONObject(script.substring(prefix.length(), script.indexOf(");}catch(e)")));
        // A message object means the call ran; without one, the whole card is the bridge's
        // refusal.
        return card.optJSONObject("message") != null ? card.getJSONObject("message") : card;
    }

    /** Waits until a window of this class is on screen (shown) or none is, and returns it. */
    public <T extends View> T waitForWindow(final Class<T> type, final boolean shown) throws Exception {
        // With shown false, this waits until the window has gone and then returns null.
        waitFor(() -> (window(type) != null) == shown);
        return window(type);
    }

    /** The first view of this class in the windows the SDK added, or null. */
    public <T extends View> T window(Class<T> type) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            // The game's own decor view is skipped, so only windows the SDK added are searched.
            T found = view == game.getWindow().getDecorView() ? null : find(view, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Searches depth-first, checking the parent before its children, and returns the first match;
     * a view that is not a ViewGroup ends the loop at once.
     */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
