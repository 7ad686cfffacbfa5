package cn.uc.gamesdk;

import static cn.uc.gamesdk.UCGameSDKTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.uc.gamesdk.UCGameSDKTest.Rec;
import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.view.c.widget.LoginWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdkserver.SdkServer;

/**
 * The calls in the order the app makes them (widget login UI): what each gives before init, after
 * init before login, and the widget login itself. Init's flag stays set for the process, so the
 * calls before init are made in this one test.
 */
@RunWith(RobolectricTestRunner.class)
public class UCGameSDKGateTest {

    SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(SdkServer.PORT).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void throwsNull(ThrowingRunnable call) {
        assertThrows(UCCallbackListenerNullException.class, call);
    }

    /** Each login-gated call answers its listener with `code` (and the data that goes with it). */
    static void gatedCalls(UCGameSDK sdk, Activity game, Rec rec, int code) throws Exception {
        sdk.pay(game, new PaymentInfo(), rec);
        assertEquals(code, rec.code());
        sdk.isUCVip(game, rec);
        Object[] r = rec.next();
        assertEquals(code, r[0]);
        assertEquals(Boolean.FALSE, r[1]);
        sdk.getUCVipInfo(game, rec);
        assertEquals(code, rec.code());
        sdk.getUCZoneFriendList(game, 1, 1, 10, rec);
        assertEquals(code, rec.code());
        sdk.uPointCharge(game, 1, rec);
        assertEquals(code, rec.code());
        sdk.enterUserCenter(game, rec);
        assertEquals(code, rec.code());
        sdk.logout();
        r = rec.next();
        assertEquals(code, r[0]);
        assertEquals(code == -10 ? "没有进行初始化，请在初始化成功再调用logout功能！" : "没有进行登录，请在登录成功再调用logout功能！", r[1]);
        sdk.notifyZone("zone", "r1", "hero");
    }

    @Test
    public void callsBeforeInitAndLoginThenWidgetLogin() throws Exception {
        final UCGameSDK sdk = UCGameSDK.defaultSDK();
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final Rec rec = new Rec();
        // a null listener (or context) is refused at once
        throwsNull(() -> sdk.initSDK(game, UCLogLevel.DEBUG, false, UCGameSDKTest.params(), null));
        throwsNull(() -> sdk.initSDK(null, UCLogLevel.DEBUG, false, UCGameSDKTest.params(), rec));
        throwsNull(() -> sdk.login(game, null));
        throwsNull(() -> sdk.login(game, rec, (a, p) -> null, " "));
        throwsNull(() -> sdk.loginGuest(game, null));
        throwsNull(() -> sdk.bindGuest(null));
        throwsNull(() -> sdk.pay(game, new PaymentInfo(), null));
        throwsNull(() -> sdk.isUCVip(game, null));
        throwsNull(() -> sdk.getUCVipInfo(game, null));
        throwsNull(() -> sdk.getUCZoneFriendList(game, 1, 1, 10, null));
        throwsNull(() -> sdk.uPointCharge(game, 1, null));
        throwsNull(() -> sdk.setLogoutNotifyListener(null));
        throwsNull(() -> sdk.logout());
        assertThrows(UCBindGuestNullException.class, () -> sdk.setBindOperation(null));

        // before init: -10
        sdk.login(game, rec);
        assertEquals(-10, rec.code());
        sdk.loginGuest(game, rec);
        assertEquals(-10, rec.code());
        sdk.bindGuest(rec);
        assertEquals(-10, rec.code());
        assertThrows(UCFloatButtonCreateException.class, () -> sdk.createFloatButton(game, rec));
        sdk.setLogoutNotifyListener(rec);
        gatedCalls(sdk, game, rec, -10);

        // init as the app does, then before login: -11
        sdk.setOrientation(UCOrientation.PORTRAIT);
        sdk.setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
        sdk.initSDK(game, UCLogLevel.DEBUG, false, UCGameSDKTest.params(), rec);
        assertEquals(0, rec.code());
        assertTrue(GameConfig2.useWidgetLogin);
        gatedCalls(sdk, game, rec, -11);
        UCGameSDKTest.waitFor(server, "system.config");
        assertNull(find(server, "ucid.game.gameData"));

        // the login widget: what the user types reaches the server, the game gets the sid
        server.addAccount("bob", "secret2");
        sdk.login(game, rec);
        ShadowLooper.idleMainLooper();
        LoginWidget widget = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            widget = widget != null ? widget : find(v, LoginWidget.class);
        }
        assertNotNull("login widget not shown", widget);
        widget.getAccountInput().getInput().setText("bob");
        widget.getPasswordInput().getInput().setText("wrong2");
        widget.getLoginButton().performClick();
        // a wrong password: the server's message is shown, the widget stays, the game waits
        for (int i = 0; i < 100 && !"账号或密码错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(rec.results.isEmpty());
        assertEquals("", sdk.getSid());
        widget.getPasswordInput().getInput().setText("secret2");
        widget.getLoginButton().performClick();
        assertEquals(0, rec.code());
        assertEquals(-600, rec.code());
        assertTrue(GameConfig2.loggedIn);
        assertEquals(UCGameSDKTest.waitFor(server, "ucid.user.login").getJSONObject("data").getString("userName"), "bob");
        assertTrue(sdk.getSid().startsWith("sid"));
        assertEquals("bob", AccountManager.getLastAccount());
    }
}
