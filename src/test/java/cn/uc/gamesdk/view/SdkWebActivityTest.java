package cn.uc.gamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import cn.uc.gamesdk.SdkPages;
import cn.uc.gamesdk.bridge.TrustDomain;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.util.DbRouter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the SDK pages: the url built from the page key, its get-params and its hash; the
 * bridge answering only pages of a trusted domain.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkWebActivityTest {
    private static final String ASSETS = "file:///android_asset/ucgamesdk/ui/sdkui/";
    private SdkPages sdk;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        GameConfig2.context = app;
        GameParamInfo params = new GameParamInfo();
        params.setGameId(1234);
        GameConfig2.gameParams = params;
        DbRouter.init(app);
        sdk = new SdkPages();
    }

    @Test
    public void pageUrlIsEntryOfKeyWithParamsAndHash() {
        ViewNavigator.navigate("strategy", "tips", "a=1&b=x%20y");
        SdkWebActivity page = sdk.open("strategy", "strategy");
        assertEquals(ASSETS + "strategy/index.html?a=1&b=x%20y#!tips", SdkPages.pageUrl(page));

        // a page already on top gets the next one as a new intent
        ViewNavigator.open("agreement");
        page.onNewIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ASSETS + "agreement/index.html", SdkPages.pageUrl(page));
        ViewNavigator.open("user", "user/regActivate", null, "bindGuest");
        page.onNewIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ASSETS + "user/index.html#!user/regActivate", SdkPages.pageUrl(page));
    }

    @Test
    public void bridgeAnswersOnlyPagesOfTrustedDomains() throws Exception {
        TrustDomain.trustDomainList.clear();
        TrustDomain.trustDomainList.add("example.com");
        ViewNavigator.open("bbs");
        SdkWebActivity page = sdk.open("bbs", "bbs");
        String[] trusted = { ASSETS + "bbs/index.html", "http://example.com/a", "https://pay.example.com/b" };
        String[] untrusted = { "http://badexample.com/", "http://example.com.evil.net/", "http://evil.net/?h=example.com",
                "about:blank" };
        for (String url : trusted) {
            page.onPageStarted(url);
            assertEquals(url, 1234, sdk.call(page, "CommonService", "getGameInfo", "{}").getJSONObject("data")
                    .getInt("gameId"));
        }
        for (String url : untrusted) {
            page.onPageStarted(url);
            JSONObject refused = sdk.call(page, "CommonService", "getGameInfo", "{}");
            assertEquals(url, 0, refused.getInt("status"));
            assertEquals("untrusted domain", refused.getString("message"));
        }
    }
}
