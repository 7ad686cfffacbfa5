/*
 * Checks UCGameSDK's guards in a single process. First, null listeners must throw at once. Then
 * each call is made before init, and again after init without a login. gatedCalls holds the calls
 * that need a login and checks each one's code through the shared driver, which collects every
 * listener's result.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.info.PaymentInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The calls in the order the app makes them: what each gives before init and after init before
 * login. Init's flag stays set for the process, so the calls before init are made in this one test.
 */
@RunWith(RobolectricTestRunner.class)
public class UCGameSDKGateTest {
    @Rule
    public final SdkDriver d = new SdkDriver();

    static void throwsNull(ThrowingRunnable call) {
        assertThrows(UCCallbackListenerNullException.class, call);
    }

    /** Each login-gated call answers its listener with `code` (and the data that goes with it). */
    void gatedCalls(UCGameSDK sdk, Activity game, int code) throws Exception {
        sdk.pay(game, new PaymentInfo(), d.listener("gate"));
        d.expect("gate " + code);
        sdk.isUCVip(game, d.listener("gate"));
        // isUCVip also answers with false as its data.
        assertEquals(Boolean.FALSE, d.expect("gate " + code));
        sdk.getUCVipInfo(game, d.listener("gate"));
        d.expect("gate " + code);
        sdk.getUCZoneFriendList(game, 1, 1, 10, d.listener("gate"));
        d.expect("gate " + code);
        sdk.uPointCharge(game, 1, d.listener("gate"));
        d.expect("gate " + code);
        sdk.enterUserCenter(game, d.listener("gate"));
        d.expect("gate " + code);
        sdk.logout();
        // logout answers the logout listener with a message that differs between the -10 case and
        // the -11 case.
        assertEquals(code == -10 ? "没有进行初始化，请在初始化成功再调用logout功能！" : "没有进行登录，请在登录成功再调用logout功能！",
                d.expect("logout " + code));
        // notifyZone takes no listener; the test checks at the end that no gameData request went
        // out.
        sdk.notifyZone("zone", "r1", "hero");
    }

    @Test
    public void callsBeforeInitAndBeforeLogin() throws Exception {
        final UCGameSDK sdk = UCGameSDK.defaultSDK();
        final Activity game = d.game;
        final UCCallbackListener rec = d.listener("gate");
        // a null listener (or context) is refused at once
        throwsNull(() -> sdk.initSDK(game, UCLogLevel.DEBUG, false, SdkDriver.params(), null));
        throwsNull(() -> sdk.initSDK(null, UCLogLevel.DEBUG, false, SdkDriver.params(), rec));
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
        // logout throws here because no logout listener has been set yet.
        throwsNull(() -> sdk.logout());
        // setBindOperation refuses null with its own exception type.
        assertThrows(UCBindGuestNullException.class, () -> sdk.setBindOperation(null));

        // before init: -10
        sdk.login(game, rec);
        d.expect("gate -10");
        sdk.loginGuest(game, rec);
        d.expect("gate -10");
        sdk.bindGuest(rec);
        d.expect("gate -10");
        // Before init, createFloatButton throws instead of answering its listener.
        assertThrows(UCFloatButtonCreateException.class, () -> sdk.createFloatButton(game, rec));
        // Set now, so the logout inside gatedCalls has a listener to answer.
        sdk.setLogoutNotifyListener(d.listener("logout"));
        gatedCalls(sdk, game, -10);

        // init as the app does, then before login: -11
        sdk.setOrientation(UCOrientation.PORTRAIT);
        d.init(UCLoginFaceType.USE_WIDGET);
        assertTrue(GameConfig2.useWidgetLogin);
        gatedCalls(sdk, game, -11);
        SdkDriver.awaitRequest(d.server, "system.config");
        // The notifyZone calls made before the login sent no request.
        assertNull(SdkDriver.request(d.server, "ucid.game.gameData"));
    }
}
