package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.view.SdkWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import sdkserver.SdkServer;

/**
 * pay(): the pay page opens, its script creates the order through the bridge (PayService ->
 * PayCtrl) and the game's pay listener gets the OrderInfo, the failure code, or the close code.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPageTest {
    private SdkServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void payPageCreatesOrderOrReportsFailureAndClose() throws Exception {
        server = new SdkServer(SdkServer.PORT).start();
        SdkPages sdk = new SdkPages();
        sdk.init();
        sdk.login(server);
        PaymentInfo payment = new PaymentInfo();
        payment.setRoleId("r1");
        payment.setRoleName("hero");

        // unpaid: the order fails, the listener gets -2 once, the page shows the message
        UCGameSDK.defaultSDK().pay(sdk.game, payment, sdk.listener("pay"));
        SdkWebActivity page = sdk.open("pay", "pay");
        JSONObject reply = sdk.call(page, "PayService", "createFixedAmountOrder", "{amount:6}");
        assertEquals(false, reply.getBoolean("success"));
        sdk.waitForResult("pay -2");
        page.finish();

        // closed without paying: the close code
        UCGameSDK.defaultSDK().pay(sdk.game, payment, sdk.listener("pay"));
        page = sdk.open("pay", "pay");
        page.finish();
        sdk.waitForResult("pay -500");

        // paid: the listener gets the order; closing the page after it sends nothing more
        server.setPaid(true);
        UCGameSDK.defaultSDK().pay(sdk.game, payment, sdk.listener("pay"));
        page = sdk.open("pay", "pay");
        reply = sdk.call(page, "PayService", "createFixedAmountOrder", "{amount:6}");
        assertTrue(reply.getBoolean("success"));
        sdk.waitForResult("pay 0");
        OrderInfo order = (OrderInfo) sdk.data.get(sdk.results.indexOf("pay 0"));
        // OrderInfo has no getters (the game only hands it on)
        assertEquals(reply.getJSONObject("data").getString("orderId"), ReflectionHelpers.getField(order, "orderId"));
        assertEquals(6f, (Float) ReflectionHelpers.getField(order, "orderAmount"), 0f);
        sdk.call(page, "LoginService", "exitSdk", "{}");
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(3, sdk.results.size() - sdk.results.indexOf("pay -2"));
    }
}
