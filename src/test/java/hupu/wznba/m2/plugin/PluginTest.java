/*
 * Starts a fresh driver before each test with version 1.0.0 and no forced update, so no dialog
 * stands in the way, and closes it afterwards. Each test calls a plugin action through exec, acts
 * as the user, and checks the reply from result. A reply reads as the success flag, the status,
 * then the message, or null when nothing came within the wait.
 */
package hupu.wznba.m2.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.callback.FloatButtonRegistry;
import hupu.wznba.m2.main.uc.AppDriver;
import hupu.wznba.m2.main.uc.Game1Activity;
import hupu.wznba.m2.main.uc.HostSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The plugin actions as the page calls them through the Cordova host, on a started Game1Activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = HostSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginTest {

    private AppDriver app;

    @Before
    public void open() throws Exception {
        app = new AppDriver("1.0.0", false).start();
    }

    @After
    public void close() {
        app.close();
    }

    /**
     * A single frame pixel tells which screen is drawn; the tests compare it with fixed ARGB
     * values.
     */
    private int pixel() {
        return Game1Activity.frameBitmap.getPixel(5, 5);
    }

    @Test
    public void sendShowsTheFightUntilTheUserTaps() {
        String call = app.exec("send", "{\"wo\":[{\"id\":\"100007\",\"name\":\"A\"},{\"id\":\"1\",\"name\":\"B\"}],"
                + "\"di\":[{\"id\":\"120001\",\"name\":\"C\"}],\"jieGuo\":\"true\",\"wo_header\":\"W\",\"di_header\":\"D\"}");
        // One tap is not enough: with no reply after 1000 ms the fight is still drawn, so the loop
        // below taps up to 40 more times, 300 ms apart.
        app.tap(240, 400);
        assertNull(app.result(call, 1000));
        assertEquals(0xFF2F4F4F, pixel());
        for (int i = 0; i < 40 && app.result(call, 0) == null; i++) {
            app.tap(240, 400);
            app.pump(300);
        }
        assertEquals("true,\"OK\",\"this ok demouser\"", app.result(call, 2000));
    }

    @Test
    public void game1EndsOnItsResultScreen() {
        String call = app.exec("game1", "{\"number\":\"1\"}");
        app.tap(240, 650);
        // Alternates taps at x 122 and 358, for at most 80, until the pixel matches the result
        // screen; the tap at (342, 605) then ends the game.
        for (int i = 0; i < 80 && pixel() != 0xFF202840; i++) {
            app.tap(i % 2 == 0 ? 122 : 358, 700);
        }
        app.tap(342, 605);
        // The score part is any run of digits, followed by "#1".
        assertTrue(app.result(call, 3000).matches("true,\"OK\",\"\\d+#1\""));
    }

    @Test
    public void game2EndsThroughTheBackKey() {
        String call = app.exec("game2", "{\"number\":\"3\"}");
        app.tap(240, 650);
        app.waitFor(() -> pixel() == 0xFF2E4B83, 3000);
        app.back();
        app.press("确定");
        assertEquals("true,\"OK\",\"0#1\"", app.result(call, 3000));
        // One play through the back key leaves playsLeft at 2.
        assertEquals(2, MessagePlugin.playsLeft);
    }

    @Test
    public void loginHandsTheSidToThePageAndShowsTheFloatButton() {
        String script = app.login("demo", "secret");
        String sid = UCGameSDK.defaultSDK().getSid();
        // The id handed to the page is the SDK sid with "uc_" in front, and it is also stored in
        // MessagePlugin.userId.
        assertEquals("[to page] Model.wandoujiaLogin('uc_" + sid + "')", script);
        assertEquals("uc_" + sid, MessagePlugin.userId);
        // The float button appears only after login completes, so the test waits for an ImageView
        // on screen.
        app.waitFor(() -> app.showing("ImageView"), 3000);
        assertTrue(FloatButtonRegistry.buttons.containsKey(app.activity));
        assertTrue(app.showing("ImageView"));
    }

    @Test
    public void payTakesOneOrderAtATime() {
        app.login("demo", "secret");
        app.exec("pay", "{\"name\":\"king\",\"price\":\"6\"}");
        app.exec("pay", "{\"name\":\"king\",\"price\":\"6\"}");
        // The second pay, sent while the first order is locked, opens no new page.
        assertEquals(1, app.pages.size());
        assertTrue(Game1Activity.orderLocked);
        // Completing the order page unlocks orders; when unpaid, the page is never told to update.
        app.sdkPage("PayService", "createFixedAmountOrder", "{}");
        assertTrue(app.saw("\"msg\":\"unpaid\""));
        // the order is for the game's price
        assertTrue(app.saw("[sdk server] pay.page.wap.create {\"amount\":6,"));
        assertFalse(Game1Activity.orderLocked);
        assertFalse(app.saw("Model.updateKingInfo()"));

        // Once the SDK reports a payment, the next order opens a second page and ends with the
        // update script sent to the page.
        app.sdk.setPaid(true);
        app.exec("pay", "{\"name\":\"king\",\"price\":\"6\"}");
        assertEquals(2, app.pages.size());
        app.sdkPage("PayService", "createFixedAmountOrder", "{}");
        app.waitFor(() -> app.saw("Model.updateKingInfo()"), 3000);
        assertTrue(app.saw("[to page] Model.updateKingInfo()"));
        assertFalse(Game1Activity.orderLocked);
    }

    @Test
    public void getUserAndSaveUserKeepTheAccount() {
        // Before any save, getUser returns both fields as the text "null"; saveUser replies with a
        // null message.
        assertEquals("true,\"OK\",\"{\\\"name\\\":\\\"null\\\",\\\"pasw\\\":\\\"null\\\"}\"",
                app.result(app.exec("getUser", null), 3000));
        assertEquals("true,\"OK\",null", app.result(app.exec("saveUser", "{\"name\":\"a\",\"pasw\":\"b\"}"), 3000));
        assertEquals("true,\"OK\",\"{\\\"name\\\":\\\"a\\\",\\\"pasw\\\":\\\"b\\\"}\"",
                app.result(app.exec("getUser", null), 3000));
        // An action the plugin does not know is refused with INVALID_ACTION.
        assertEquals("false,\"INVALID_ACTION\",null", app.result(app.exec("play", null), 3000));
    }

    @Test
    public void jiantingEchoesWithTheDate() {
        String reply = app.result(app.exec("jianting", "time "), 3000);
        // The reply repeats "time " and adds the date, so it must run past 20 characters.
        assertTrue(reply, reply.startsWith("true,\"OK\",\"time ") && reply.length() > 20);
        // Action names match case-sensitively, so JianTing is refused.
        assertEquals("false,\"INVALID_ACTION\",\"  shibai\"", app.result(app.exec("JianTing", "send", "x"), 3000));
    }
}
