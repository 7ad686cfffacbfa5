package cn.uc.gamesdk.view;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdkserver.SdkServer;

/**
 * The game's side of the SDK screen tests: an activity, the SDK initialised with the login widget
 * against the SDK server stand-in, and the windows the SDK adds to the activity.
 */
public class ScreenDriver {
    public final SdkServer server;
    public final Activity activity;
    /** "name code" of every SDK callback, oldest first. */
    public final List<String> results = new CopyOnWriteArrayList<String>();

    public ScreenDriver() throws Exception {
        server = new SdkServer(SdkServer.PORT).start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameParamInfo params = new GameParamInfo();
        params.setCpId(1);
        params.setGameId(1234);
        params.setServerId(1);
        params.setFeatureSwitch(new FeatureSwitch(true, true));
        UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
        UCGameSDK.defaultSDK().initSDK(activity.getApplicationContext(), UCLogLevel.DEBUG, false, params,
                listener("init"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return results.contains("init 0");
            }
        });
        results.clear();
    }

    public UCCallbackListener listener(final String name) {
        return new UCCallbackListener() {
            public void callback(int code, Object data) {
                results.add(name + " " + code);
            }
        };
    }

    public void login() throws Exception {
        UCGameSDK.defaultSDK().login(activity, listener("login"));
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Waits until a window of this class is on screen (or, with null, until none is) and returns it. */
    public <T extends View> T waitForWindow(final Class<T> type, final boolean shown) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (window(type) != null) == shown;
            }
        });
        return window(type);
    }

    /** The first view of this class in the windows the SDK added, or null. */
    public <T extends View> T window(Class<T> type) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            T found = view == activity.getWindow().getDecorView() ? null : find(view, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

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

    public void stop() {
        server.stop();
    }
}
