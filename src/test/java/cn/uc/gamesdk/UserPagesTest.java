/*
 * Drives the user-center and enterUI entry points of UCGameSDK.defaultSDK() through the SdkDriver
 * rule, which supplies the game activity and named listeners. Each step opens a page with an SDK
 * call and finds the resulting SdkWebActivity with page(). It may invoke the page's bridge
 * services through call(), then finishes the page and checks with sdk.expect the code logged for
 * that listener.
 */
package cn.uc.gamesdk;

import static cn.uc.gamesdk.SdkDriver.call;
import static cn.uc.gamesdk.SdkDriver.page;
import static cn.uc.gamesdk.SdkDriver.pageUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.info.ExInfo;
import cn.uc.gamesdk.view.SdkWebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pages the game opens through UCGameSDK: user center (both forms) and enterUI. Each opens its
 * page; closing it answers the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {
    @Rule
    public final SdkDriver sdk = new SdkDriver(UCLoginFaceType.USE_STANDARD);

    @Test
    public void enterUserCenterOpensUserCenterPageWhoseLogoutLogsOut() throws Exception {
        // The user center is opened only after a login, so getCurrUser has an account to report
        // and logout has a session to end.
        sdk.loginOnPage("alice", "pw1");
        UCGameSDK.defaultSDK().enterUserCenter(sdk.game, sdk.listener("uc2"), new ExInfo());
        // The ExInfo overload opens the same page as the two-argument form, and finishing it
        // without any action answers 0 to its own listener.
        page("user_center", "userCenter").finish();
        sdk.expect("uc2 0");

        UCGameSDK.defaultSDK().enterUserCenter(sdk.game, sdk.listener("uc"));
        SdkWebActivity page = page("user_center", "userCenter");
        assertTrue(pageUrl(page).endsWith("/sdkui/user_center/index.html"));
        assertEquals("alice", call(page, "CommonService", "getCurrUser", "{}").getJSONObject("data")
                .getString("account"));
        // logout from the page
        call(page, "LoginService", "logout", "{}");
        // The logout happens through these two bridge calls alone: after finish, the checks expect
        // the page listener's 0, a logout callback of 0, an empty sid and loggedIn cleared.
        call(page, "LoginService", "logoutNotifyCp", "{code:1}");
        page.finish();
        sdk.expect("uc 0");
        sdk.expect("logout 0");
        assertEquals("", UCGameSDK.defaultSDK().getSid());
        assertFalse(GameConfig2.loggedIn);
    }

    @Test
    public void enterUIOpensTheBusinessPage() throws Exception {
        // An unknown business name opens no page and answers -2 straight away, so nothing needs
        // finishing before the next call.
        UCGameSDK.defaultSDK().enterUI(sdk.game, "nothing", sdk.listener("nothing"));
        sdk.expect("nothing -2");

        UCGameSDK.defaultSDK().enterUI(sdk.game, "bbs", sdk.listener("bbs"));
        SdkWebActivity page = page("bbs", "bbs");
        assertTrue(pageUrl(page).endsWith("/sdkui/bbs/index.html"));
        page.finish();
        sdk.expect("bbs 0");
    }
}
