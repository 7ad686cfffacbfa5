package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.info.ExInfo;
import cn.uc.gamesdk.view.SdkWebActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/**
 * The pages the game opens through UCGameSDK: user center (both forms), enterUI, bindGuest. Each
 * opens its page; closing it answers the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {
    private SdkServer server;
    private SdkPages sdk;

    @Before
    public void start() throws Exception {
        server = new SdkServer(SdkServer.PORT).start();
        sdk = new SdkPages();
        sdk.init();
        GameConfig2.loggedIn = false;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void enterUserCenterOpensUserCenterPage() throws Exception {
        UCGameSDK.defaultSDK().enterUserCenter(sdk.game, sdk.listener("uc"));
        sdk.waitForResult("uc -11");
        sdk.login(server);

        UCGameSDK.defaultSDK().enterUserCenter(sdk.game, sdk.listener("uc"));
        SdkWebActivity page = sdk.open("user_center", "userCenter");
        assertTrue(SdkPages.pageUrl(page).endsWith("/sdkui/user_center/index.html"));
        assertEquals("alice", sdk.call(page, "CommonService", "getCurrUser", "{}").getJSONObject("data")
                .getString("account"));
        page.finish();
        sdk.waitForResult("uc 0");

        UCGameSDK.defaultSDK().enterUserCenter(sdk.game, sdk.listener("uc2"), new ExInfo());
        sdk.open("user_center", "userCenter").finish();
        sdk.waitForResult("uc2 0");
    }

    @Test
    public void enterUIOpensTheBusinessPage() throws Exception {
        UCGameSDK.defaultSDK().enterUI(sdk.game, "nothing", sdk.listener("nothing"));
        sdk.waitForResult("nothing -2");

        UCGameSDK.defaultSDK().enterUI(sdk.game, "bbs", sdk.listener("bbs"));
        SdkWebActivity page = sdk.open("bbs", "bbs");
        assertTrue(SdkPages.pageUrl(page).endsWith("/sdkui/bbs/index.html"));
        assertEquals(1234, sdk.call(page, "CommonService", "getGameInfo", "{}").getJSONObject("data").getInt("gameId"));
        page.finish();
        sdk.waitForResult("bbs 0");
    }

    @Test
    public void bindGuestOpensBindPageAndReachesBindOperation() throws Exception {
        final List<String> bound = new ArrayList<String>();
        UCGameSDK.defaultSDK().setBindOperation(new IUCBindGuest() {
            public UCBindGuestResult bind(String sid) {
                bound.add(sid);
                return new UCBindGuestResult(true, "ok");
            }
        });
        GameConfig2.guestMode = true;
        server.addAccount("bob", "pw2");
        UCGameSDK.defaultSDK().bindGuest(sdk.listener("bind"));
        SdkWebActivity page = sdk.open("user", "bindGuest");
        assertTrue(SdkPages.pageUrl(page).endsWith("/sdkui/user/index.html#!user/regActivate"));
        assertFalse(sdk.call(page, "LoginService", "loginForGuestBind", "{account:'bob',password:'bad'}")
                .getBoolean("success"));
        assertTrue(bound.isEmpty());
        String sid = sdk.call(page, "LoginService", "loginForGuestBind", "{account:'bob',password:'pw2'}")
                .getJSONObject("data").getString("sid");
        assertEquals(1, bound.size());
        assertEquals(sid, bound.get(0));
        assertFalse(GameConfig2.guestMode);
        sdk.call(page, "LoginService", "exitSdk", "{}");
        sdk.waitForResult("bind -900");
    }
}
