/*
 * Opens SDK pages through ViewNavigator and SdkDriver.page, then checks the url a page loads, how
 * a new intent replaces it, which page urls the bridge answers, and when the back-page button is
 * enabled. Each test starts from SdkDriver.initState(false), and pages load from the assets copy
 * under ASSETS.
 */
package cn.uc.gamesdk.view;

import static cn.uc.gamesdk.SdkDriver.call;
import static cn.uc.gamesdk.SdkDriver.page;
import static cn.uc.gamesdk.SdkDriver.pageUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.uc.gamesdk.SdkDriver;
import cn.uc.gamesdk.bridge.TrustDomain;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The rules of the SDK pages: the url built from the page key, its get-params and its hash; the
 * bridge answering only pages of a trusted domain.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkWebActivityTest {
    private static final String ASSETS = "file:///android_asset/ucgamesdk/ui/sdkui/";

    @Before
    public void setUp() {
        SdkDriver.initState(false);
    }

    @Test
    public void pageUrlIsEntryOfKeyWithParamsAndHash() throws Exception {
        // navigate takes key, hash and params. The entry becomes key/index.html, the params keep
        // their percent-encoding, and the hash is appended as #! followed by the name.
        ViewNavigator.navigate("strategy", "tips", "a=1&b=x%20y");
        SdkWebActivity page = page("strategy", "strategy");
        assertEquals(ASSETS + "strategy/index.html?a=1&b=x%20y#!tips", pageUrl(page));

        // a page already on top gets the next one as a new intent
        ViewNavigator.open("agreement");
        // The open is recorded as a started activity. Delivering that intent to the existing page
        // reloads it with the new entry and no params or hash.
        page.onNewIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ASSETS + "agreement/index.html", pageUrl(page));
    }

    @Test
    public void bridgeAnswersOnlyPagesOfTrustedDomains() throws Exception {
        // The static trust list is cleared and given one domain, so the result does not depend on
        // what was there before.
        TrustDomain.trustDomainList.clear();
        TrustDomain.trustDomainList.add("example.com");
        ViewNavigator.open("bbs");
        SdkWebActivity page = page("bbs", "bbs");
        // Trusted: the local assets page, the domain itself and a subdomain. Untrusted: a host
        // that only ends in the same letters, one that starts with the domain, the domain only in
        // the query, and about:blank. Matching follows the host's domain boundary, not a
        // substring.
        String[] trusted = { ASSETS + "bbs/index.html", "http://example.com/a", "https://pay.example.com/b" };
        String[] untrusted = { "http://badexample.com/", "http://example.com.evil.net/", "http://evil.net/?h=example.com",
                "about:blank" };
        for (String url : trusted) {
            page.onPageStarted(url);
            // Each url is the assertion message, so a failure names the page that went wrong; a
            // trusted page gets gameId 1234.
            assertEquals(url, 1234, call(page, "CommonService", "getGameInfo", "{}").getJSONObject("data")
                    .getInt("gameId"));
        }
        for (String url : untrusted) {
            page.onPageStarted(url);
            JSONObject refused = call(page, "CommonService", "getGameInfo", "{}");
            // A refused call still returns an answer, status 0 with a fixed message, instead of
            // throwing.
            assertEquals(url, 0, refused.getInt("status"));
            assertEquals("untrusted domain", refused.getString("message"));
        }
    }

    @Test
    public void backPageButtonFollowsHistoryWhileItsOwnConfigShowsIt() throws Exception {
        ViewNavigator.open("bbs");
        SdkWebActivity page = page("bbs", "bbs");
        // The shadow of the page's WebView lets the test set canGoBack directly.
        ShadowWebView web = shadowOf(SdkDriver.find(page.getWindow().getDecorView(), WebView.class));
        // the page shows its back-page button and hides the back-game one; no history yet
        page.setUIConfig(new JSONObject("{topBarBtnBackPage:{visible:true,btnAction:'backPage'},"
                + "topBarBtnBackGame:{visible:false,btnAction:'backGame'}}"));
        // With the back-page button visible in the config, its enabled state follows canGoBack
        // each time onUpdateWebviewHistory runs, in both directions.
        web.setCanGoBack(true);
        page.onUpdateWebviewHistory();
        assertTrue(page.backPageButton.isEnabled());
        web.setCanGoBack(false);
        page.onUpdateWebviewHistory();
        assertFalse(page.backPageButton.isEnabled());
    }
}
