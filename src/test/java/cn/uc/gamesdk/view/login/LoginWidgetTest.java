package cn.uc.gamesdk.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.view.ScreenDriver;
import cn.uc.gamesdk.view.c.widget.LoginWidget;
import cn.uc.gamesdk.view.tips.LogoutTip;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The login widget as the game gets it with setLoginUISwitch(USE_WIDGET): typed account and
 * password, the widget's own check, a wrong password, success and the welcome prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWidgetTest {
    ScreenDriver sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new ScreenDriver();
        sdk.server.addAccount("alice01", "secret1");
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    boolean loginRequested() {
        for (JSONObject request : sdk.server.requests) {
            if ("ucid.user.login".equals(request.optString("service"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void typedLoginFailsThenSucceedsAndWelcomes() throws Exception {
        UCGameSDK.defaultSDK().setLogoutNotifyListener(sdk.listener("logout"));
        sdk.login();
        final LoginWidget widget = sdk.waitForWindow(LoginWidget.class, true);
        assertNotNull(widget.getBackgroundImage().getBackground()); // the widget's art

        // under six characters: the widget refuses it without asking the server
        widget.getAccountInput().getInput().setText("alice01");
        widget.getPasswordInput().getInput().setText("12345");
        widget.getLoginButton().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
        assertFalse(loginRequested());

        // wrong password: the server's message, no result, the widget stays
        widget.getPasswordInput().getInput().setText("wrong-pw");
        widget.getLoginButton().performClick();
        ScreenDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "账号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(sdk.results.isEmpty());
        assertNotNull(sdk.window(LoginWidget.class));

        // back key: the login is cancelled; the game asks again
        widget.getPasswordInput().getInput().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sdk.waitForWindow(LoginWidget.class, false);
        assertEquals(Arrays.asList("login -600"), sdk.results);
        sdk.results.clear();
        sdk.login();
        sdk.waitForWindow(LoginWidget.class, true);

        // forgotten password: its page
        widget.getForgotView().performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("forget_pwd", page.getStringExtra("h5EntryKey"));

        widget.getPasswordInput().getInput().setText("secret1");
        widget.getLoginButton().performClick();
        ScreenDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sdk.results.size() == 2;
            }
        });
        assertEquals(Arrays.asList("login 0", "login -600"), sdk.results);
        String sid = UCGameSDK.defaultSDK().getSid();
        assertTrue(sid, sid.startsWith("sid"));
        assertEquals(null, sdk.window(LoginWidget.class));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading != null && loading.isShowing());

        // the welcome prompt, with its button to log out again
        LogoutTip prompt = sdk.waitForWindow(LogoutTip.class, true);
        assertEquals("alice01， 欢迎回来", ScreenDriver.find(prompt, TextView.class).getText().toString());
        Button logout = ScreenDriver.find(prompt, Button.class);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        sdk.waitForWindow(LogoutTip.class, false);
        assertEquals(Arrays.asList("login 0", "login -600", "logout 0"), sdk.results);
        assertEquals("", UCGameSDK.defaultSDK().getSid());
    }
}
