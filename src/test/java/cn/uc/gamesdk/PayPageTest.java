/*
 * Plays three pay attempts in a row for one logged-in player against SdkServer: a failed order, a
 * close without paying, and a paid order. Each attempt calls pay, takes the started pay page
 * through SdkDriver.page and drives its script through call. The listener's results are then taken
 * one at a time with expect, which removes each one, so the final check can demand an empty list.
 */
package cn.uc.gamesdk;

import static cn.uc.gamesdk.SdkDriver.call;
import static cn.uc.gamesdk.SdkDriver.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.view.SdkWebActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * pay(): the pay page opens, shows the game's amount and its script creates the order for it through
 * the bridge (PayService -> PayCtrl); the game's pay listener gets the OrderInfo, the failure code,
 * or the close code.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPageTest {
    @Rule
    public final SdkDriver sdk = new SdkDriver(UCLoginFaceType.USE_STANDARD);

    @Test
    public void payPageCreatesOrderOrReportsFailureAndClose() throws Exception {
        // pay answers -11 before a login, so a standard login comes first.
        sdk.loginOnPage("alice", "pw1");
        PaymentInfo payment = new PaymentInfo();
        payment.setAmount(12);
        payment.setRoleId("r1");
        payment.setRoleName("hero");
        payment.setServerId(44);

        // unpaid: the order fails, the listener gets -2 once, the page shows the message
        UCGameSDK.defaultSDK().pay(sdk.game, payment, sdk.listener("pay"));
        SdkWebActivity page = page("pay", "pay");
        // the payment's server id overrides the game's
        assertEquals(44, GameConfig2.gameParams.getServerId());
        assertEquals(12, call(page, "PayService", "getAmount", "{}").getInt("data"));
        JSONObject reply = call(page, "PayService", "createFixedAmountOrder", "{}");
        assertEquals(false, reply.getBoolean("success"));
        // The order request is taken as the server's latest request, right after the bridge call
        // has returned its reply.
        JSONObject order = sdk.server.requests.get(sdk.server.requests.size() - 1);
        assertEquals("pay.page.wap.create", order.getString("service"));
        // data is parsed from its text form, which works whether it arrives as a nested object or
        // as a JSON string.
        assertEquals(12, new JSONObject(order.get("data").toString()).getInt("amount"));
        sdk.expect("pay -2");
        page.finish();

        // closed without paying: the close code, no data
        UCGameSDK.defaultSDK().pay(sdk.game, payment, sdk.listener("pay"));
        page("pay", "pay").finish();
        // expect returns the data that came with the result, which here is null.
        assertNull(sdk.expect("pay -500"));

        // paid: the listener gets the order; closing the page after it sends nothing more
        sdk.server.setPaid(true);
        UCGameSDK.defaultSDK().pay(sdk.game, payment, sdk.listener("pay"));
        page = page("pay", "pay");
        reply = call(page, "PayService", "createFixedAmountOrder", "{}");
        assertTrue(reply.getBoolean("success"));
        OrderInfo paid = (OrderInfo) sdk.expect("pay 0");
        // OrderInfo has no getters (the game only hands it on)
        assertEquals(reply.getJSONObject("data").getString("orderId"), ReflectionHelpers.getField(paid, "orderId"));
        assertEquals(12f, (Float) ReflectionHelpers.getField(paid, "orderAmount"), 0f);
        call(page, "LoginService", "exitSdk", "{}");
        // The pause and the looper run give any late callback time to arrive before the check that
        // none did.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // expect has taken every earlier result, so anything left here was sent after the order;
        // the list is printed as the failure message.
        assertTrue(sdk.results.toString(), sdk.results.isEmpty());
    }
}
