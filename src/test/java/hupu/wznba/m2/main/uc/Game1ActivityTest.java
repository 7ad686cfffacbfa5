/*
 * Drives Game1Activity through AppDriver, which starts it with the given version-file value and
 * forced flag, records what the user would see for saw(), and hands out call ids for plugin
 * actions whose replies result() returns. Each test opens a driver, steps the screen with taps,
 * keys, focus and dialog buttons, then checks the recorded lines and the static state left in
 * Game1Activity, GameConfig, GameImages and the SDK classes. Only one driver runs at a time,
 * because open closes the previous one before starting the next.
 */
package hupu.wznba.m2.main.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.NotificationCtrl;
import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.GameConfig;
import unnamed.GameImages;
import unnamed.UpdateState;

/** Game1Activity's jobs, run as the host and the page run them (AppDriver), with the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = HostSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Game1ActivityTest {

    /**
     * The driver the test opened last; it stays null until open runs, so a test that fails early
     * leaves nothing to close.
     */
    private AppDriver app;

    /**
     * Runs even when an assertion failed, so the activity a test opened never carries over into
     * the next test.
     */
    @After
    public void close() {
        if (app != null) {
            app.close();
        }
    }

    private AppDriver open(String version, boolean forced) throws Exception {
        if (app != null) {
            app.close();
        }
        return app = new AppDriver(version, forced).start();
    }

    @Test
    public void startWithoutUpdateSetsUpTheGame() throws Exception {
        // Version 1.0.0, not forced, is the start that shows no update dialog, as the check
        // against any "[dialog]" line below confirms.
        open("1.0.0", false);
        // splash drawn into the 480x800 frame at scale 1; phone info sent once
        assertEquals(0xFFE8731C, Game1Activity.frameBitmap.getPixel(10, 10));
        assertEquals(1.0f, GameConfig.scale, 0);
        // The resolution in the query matches the w480dp-h800dp mdpi qualifiers.
        assertTrue(app.saw("GET m5.api.example /phone/info.do?resolution=480x800&model="));
        // This preference is what keeps the second start below from sending the phone info again.
        assertTrue(app.activity.getSharedPreferences("user", 0).getBoolean("systemInfor", false));
        // game init: the page, the 20 avatars at 0.6 scale, the SDK
        assertTrue(app.saw("[screen] page file:///android_asset/www/index.html"));
        // At the 0.6 scale, a width of 96 means a source image 160 wide (160 × 0.6 = 96).
        assertEquals(96, GameImages.avatarImages[19].getWidth());
        app.waitFor(() -> GameConfig2.initialized, 5000);
        // waitFor may return when its time runs out, so the assertion repeats the condition and
        // turns a timeout into a failure.
        assertTrue(GameConfig2.initialized);
        assertFalse(app.saw("[dialog]"));
        // a second start on a wider screen: the frame is centred, and the phone info is not sent again
        RuntimeEnvironment.setQualifiers("w600dp-h800dp");
        Robolectric.buildActivity(Game1Activity.class).create();
        assertEquals(3, GameConfig.fitMode);
        assertEquals(60f, Game1Activity.offsetX, 0);
        app.pump(500);
        // One request across both starts proves the saved preference suppressed the second send.
        assertEquals(1, app.games.requests.stream().filter(r -> r.contains("/phone/info.do")).count());
    }

    @Test
    public void updateCheckOffersOrForcesTheUpdateOrCloses() throws Exception {
        // A newer, optional version offers the update; declining it goes on to load the page.
        open("1.0.1", false);
        assertTrue(app.saw("[dialog] 游戏有新的更新!是否立即更新？ [更新] [下次]"));
        assertTrue(app.press("下次"));
        assertTrue(app.saw("[screen] page"));

        // With forced set, the second button quits instead of skipping.
        open("1.0.1", true);
        assertTrue(app.saw("[dialog] 游戏有重要的更新!需要更新后才能继续游戏，是否更新？ [更新] [退出]"));
        assertTrue(app.press("退出"));
        assertTrue(app.saw("[screen] the app closes"));

        // A null version makes the check fail; the wait of 500 and the missing page line show that
        // startup stops rather than only being delayed.
        open(null, false);
        assertTrue(app.saw("[toast] 检查更新失败,请检查网络连接...."));
        assertTrue(app.saw("[screen] the app closes"));
        app.pump(500);
        assertFalse(app.saw("[screen] page"));
    }

    @Test
    public void downloadInstallsAndBackOffersSkipOrExit() throws Exception {
        // Back during a forced download asks whether to exit; continuing lets the download finish,
        // reach 99%, and fire the install intent for an APK the same length as the server's.
        open("1.0.1", true);
        app.press("更新");
        assertTrue(app.saw("[dialog] progress 正在下载最新的安装包...."));
        app.back();
        assertTrue(app.saw("[dialog] 游戏正在进行重要更新，是否退出游戏? [继续] [退出]"));
        app.press("继续");
        app.waitFor(() -> app.saw("[activity] android.intent.action.VIEW"), 10000);
        assertTrue(app.saw("[progress] 99%"));
        assertTrue(app.saw("wznba_buffer_101.apk application/vnd.android.package-archive"));
        assertEquals(GameServer.apk().length, UpdateState.apkFile.length());
        assertTrue(app.saw("[screen] the app closes"));

        // Back during an optional download offers a skip; after skipping, 3000 more ms pass with
        // no install intent, so the download was dropped.
        open("1.0.1", false);
        app.press("更新");
        app.back();
        assertTrue(app.saw("[dialog] 游戏正在更新，是否跳过更新? [继续] [跳过]"));
        app.press("跳过");
        assertTrue(app.saw("[screen] page"));
        app.pump(3000);
        assertFalse(app.saw("[activity] android.intent.action.VIEW"));
    }

    @Test
    public void connectivityCheckOnLaterStarts() throws Exception {
        open("1.0.0", false);
        // A later start checks connectivity against the version URL, and going offline turns that
        // start into a toast and a close.
        app.reopen();
        assertTrue(app.saw("GET m5.world.example /version/?_="));
        assertFalse(app.activity.isFinishing());
        app.games.setOnline(false);
        app.reopen();
        assertTrue(app.saw("[toast] 老大~您还没有联网，赶快检查一下吧"));
        assertTrue(app.saw("[screen] the app closes"));
    }

    @Test
    public void backKeyAndFocusWhileAGameShows() throws Exception {
        open("1.0.0", false);
        String call = app.exec("game1", "{\"number\":\"1\"}");
        app.tap(240, 650);
        // While unfocused the frame count must not move over 300 ms; after focus returns it must
        // grow.
        app.focus(false);
        int frames = GameConfig.frameCount;
        app.pump(300);
        assertEquals(frames, GameConfig.frameCount);
        app.focus(true);
        app.pump(300);
        assertTrue(GameConfig.frameCount > frames);
        app.back();
        // Cancel keeps the game, so no reply comes within 500 ms; confirming ends it with the
        // reply "0#1" and shows the app view again.
        assertTrue(app.saw("[dialog] 返回主游戏？ [确定] [取消]"));
        app.press("取消");
        assertNull(app.result(call, 500));
        app.back();
        app.press("确定");
        assertEquals("true,\"OK\",\"0#1\"", app.result(call, 3000));
        assertEquals(View.VISIBLE, Game1Activity.getAppView(app.activity).getVisibility());
    }

    @Test
    public void sdkLogoutNoticeLogsInAgainOrInitsAgain() throws Exception {
        open("1.0.0", false);
        // Clearing the seen lines after login lets the checks below match only what the logout
        // notice causes.
        app.login("demo", "secret");
        app.waitFor(() -> !GameConfig2.promptShowing, 5000);
        app.seen.clear();
        // -2: the app logs out of the SDK, whose logout notice 0 makes it log in again
        CallbackDispatcher.getExitListener().callback(-2, "logout");
        app.waitFor(() -> app.saw("[sdk window] LoginWidget"), 5000);
        assertTrue(app.saw("[sdk window] LoginWidget"));
        assertEquals("", UCGameSDK.defaultSDK().getSid());
        // The request count is taken before -10, so index requests points at the first request the
        // re-init sends.
        int requests = app.sdk.requests.size();
        CallbackDispatcher.getExitListener().callback(-10, "init");
        app.waitFor(() -> app.sdk.requests.size() > requests, 5000);
        assertEquals("system.config", app.sdk.requests.get(requests).optString("service"));
    }

    @Test
    public void destroyReleasesTheGameAndExitsTheSdk() throws Exception {
        open("1.0.0", false);
        String call = app.exec("game1", "{\"number\":\"1\"}");
        app.tap(240, 650);
        // Destroying in the middle of a game still delivers its reply and clears the static
        // activity, controller and avatar images.
        app.controller.pause().stop().destroy();
        assertEquals("true,\"OK\",\"0#1\"", app.result(call, 3000));
        assertNull(Game1Activity.instance);
        assertNull(Game1Activity.gameController);
        assertNull(GameImages.avatarImages);
        // fetchEnabled is private and static, so it is read by reflection with a null receiver.
        java.lang.reflect.Field notices = NotificationCtrl.class.getDeclaredField("fetchEnabled");
        notices.setAccessible(true);
        assertFalse(notices.getBoolean(null));
        // The activity was destroyed just above, so the driver is left without its controller.
        app.controller = null;
    }
}
