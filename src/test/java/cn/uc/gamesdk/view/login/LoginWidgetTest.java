/*
 * One widget-login scenario from first show to logout, with SdkDriver collecting the login result
 * codes. A too-short password is refused locally and a wrong one gets the server's message. The
 * back key cancels, the forgot link opens its page, the right password logs in and the welcome
 * prompt logs out. Checking results.isEmpty after sdk.expect shows no extra callback came.
 */
package cn.uc.gamesdk.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.uc.gamesdk.SdkDriver;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.view.c.widget.LoginWidget;
import cn.uc.gamesdk.view.tips.LogoutTip;

import org.junit.Rule;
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
    @Rule
    public final SdkDriver sdk = new SdkDriver(UCLoginFaceType.USE_WIDGET);

    @Test
    public void typedLoginFailsThenSucceedsAndWelcomes() throws Exception {
        sdk.server.addAccount("alice01", "secret1");
        sdk.login();
        final LoginWidget widget = sdk.waitForWindow(LoginWidget.class, true);
        // A non-null background shows the widget's image was loaded.
        assertNotNull(widget.getBackgroundImage().getBackground()); // the widget's art

        // under six characters: the widget refuses it without asking the server
        SdkDriver.type(widget, "alice01", "12345");
        // Five characters is under the six-character minimum, so the toast appears and the server
        // records no ucid.user.login request.
        ShadowLooper.idleMainLooper();
        assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
        assertNull(SdkDriver.request(sdk.server, "ucid.user.login"));

        // wrong password: the server's message, no result, the widget stays
        SdkDriver.type(widget, "alice01", "wrong-pw");
        // The server's answer is not there after one idle, so waitFor polls until its message is
        // the latest toast.
        SdkDriver.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sdk.results.isEmpty());
        // The sid stays empty while no login has succeeded.
        assertEquals("", UCGameSDK.defaultSDK().getSid());
        assertNotNull(sdk.window(LoginWidget.class));

        // back key (down and up): the login is cancelled once; the game asks again
        widget.getPasswordInput().getInput().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        widget.getPasswordInput().getInput().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        sdk.waitForWindow(LoginWidget.class, false);
        sdk.expect("login -600");
        assertTrue(sdk.results.toString(), sdk.results.isEmpty());
        // The widget kept from the first show is the one used below.
        sdk.login();
        sdk.waitForWindow(LoginWidget.class, true);

        // forgotten password: its page
        widget.getForgotView().performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("forget_pwd", page.getStringExtra("h5EntryKey"));

        SdkDriver.type(widget, "alice01", "secret1");
        // A success gives login 0 and then login -600, in that order.
        sdk.expect("login 0");
        sdk.expect("login -600");
        String sid = UCGameSDK.defaultSDK().getSid();
        assertTrue(sid, sid.startsWith("sid"));
        assertTrue(GameConfig2.loggedIn);
        assertEquals("alice01", AccountManager.getLastAccount());
        // The server's recorded request carries the typed account as userName.
        assertEquals("alice01", SdkDriver.request(sdk.server, "ucid.user.login").getJSONObject("data").getString("userName"));
        assertEquals(null, sdk.window(LoginWidget.class));
        // No loading dialog may be left showing after success.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading != null && loading.isShowing());

        // the welcome prompt, with its button to log out again
        LogoutTip prompt = sdk.waitForWindow(LogoutTip.class, true);
        assertEquals("alice01， 欢迎回来", SdkDriver.find(prompt, TextView.class).getText().toString());
        Button logout = SdkDriver.find(prompt, Button.class);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        sdk.waitForWindow(LogoutTip.class, false);
        // Logging out gives its own result and clears the sid back to empty.
        sdk.expect("logout 0");
        assertTrue(sdk.results.isEmpty());
        assertEquals("", UCGameSDK.defaultSDK().getSid());
    }
}
