package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.view.SdkWebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import sdkserver.SdkServer;

/**
 * Test support for the SDK's web pages: the SDK initialised against the server stand-in, the pages
 * it starts, and a page's bridge calls made as its script makes them.
 */
public class SdkPages {
    public final List<String> results = new ArrayList<String>();
    public final List<Object> data = new ArrayList<Object>();
    public final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private int callbackIds = 0;

    /** A listener that records "tag code" (and the data) in order. */
    public UCCallbackListener listener(final String tag) {
        return new UCCallbackListener() {
            public void callback(int code, Object result) {
                results.add(tag + " " + code);
                data.add(result);
            }
        };
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    public void waitForResult(final String result) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return results.contains(result);
            }
        });
        assertEquals(true, results.contains(result));
    }

    /** Storage to copy the resource project into (Robolectric reports 0 MB free), then initSDK. */
    public void init() throws Exception {
        init(UCLoginFaceType.USE_STANDARD);
    }

    public void init(UCLoginFaceType loginFace) throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        GameParamInfo params = new GameParamInfo();
        params.setCpId(1);
        params.setGameId(1234);
        params.setServerId(1);
        params.setFeatureSwitch(new FeatureSwitch(true, true));
        UCGameSDK.defaultSDK().setLoginUISwitch(loginFace);
        UCGameSDK.defaultSDK().initSDK(game, UCLogLevel.DEBUG, false, params, listener("init"));
        waitForResult("init 0");
    }

    /** login() opens the login page; its script logs in and notifies the game. */
    public void login(SdkServer server) throws Exception {
        server.addAccount("alice", "pw1");
        UCGameSDK.defaultSDK().login(game, listener("login"));
        SdkWebActivity page = open("login", "login");
        assertEquals(true, call(page, "LoginService", "login",
                "{account:'alice',password:'pw1',rememberPassword:true}").getBoolean("success"));
        call(page, "LoginService", "loginNotifyCp", "{code:1,msg:'ok'}");
        call(page, "LoginService", "exitSdk", "{}");
        waitForResult("login 0");
    }

    /** The page the SDK started last: checks its key and close tag, and runs it. */
    public SdkWebActivity open(String key, String uiBusiness) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no page started", intent);
        assertEquals(key, intent.getStringExtra("h5EntryKey"));
        assertEquals(uiBusiness, intent.getStringExtra("uiBusiness"));
        SdkWebActivity page = Robolectric.buildActivity(SdkWebActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    public static WebView webView(Activity page) {
        return find(page.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The url the page loaded last (not a callback script). */
    public static String pageUrl(Activity page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    /**
     * page.exec(...) as the page's script calls window._bridgeNative.exec; returns the "message" of
     * the callback script the page then loads ({success, code, msg, data}), or the whole
     * {"status":0,"message":"..."} when the bridge itself refuses.
     */
    public JSONObject call(WebBridge page, String service, String action, String args) throws Exception {
        final String id = service + "." + action + "." + (++callbackIds);
        final WebView web = webView(page);
        page.exec(service, action, args, id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String url = shadowOf(web).getLastLoadedUrl();
                return WebBridge.pendingCalls.get() == 0 && url != null && url.contains(JSONObject.quote(id));
            }
        });
        String script = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:try{bridge.callbackFromNative(" + JSONObject.quote(id) + ",";
        assertEquals(true, script.startsWith(prefix));
        JSONObject card = new JSONObject(script.substring(prefix.length(), script.indexOf(");}catch(e)")));
        return card.optJSONObject("message") != null ? card.getJSONObject("message") : card;
    }
}
