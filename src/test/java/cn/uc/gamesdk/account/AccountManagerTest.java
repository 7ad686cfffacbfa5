/*
 * Checks the values AccountManager keeps across init and login: the si taken from system.config,
 * which every RequestParams carries under client.si, and the auto-login flag with the remembered
 * account names. The test starts from SdkDriver.initState(false), where no si is held yet.
 */
package cn.uc.gamesdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.SdkDriver;
import cn.uc.gamesdk.control.SystemConfigCtrl;
import cn.uc.gamesdk.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's preference store as the init and login flows use it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void systemConfigSiIsSentAsEveryRequestsClientSi() throws Exception {
        SdkDriver.initState(false);
        // Before any system.config is loaded, the request's client.si is present as an empty
        // string rather than missing.
        assertEquals("", new JSONObject(new RequestParams("ucid.user.login").toString())
                .getJSONObject("client").getString("si"));

        SdkDriver.loadSystemConfig("{\"host\":[{\"scope\":\"system\",\"url\":\"http://127.0.0.1:1/\"}],\"si\":\"si-42\"}");
        // login waits for an si, and then sends it with the request
        assertTrue(SystemConfigCtrl.waitSystemConfigResult());
        JSONObject request = new JSONObject(new RequestParams("ucid.user.login").toString());
        assertEquals("si-42", request.getJSONObject("client").getString("si"));

        // an si already held is kept
        SdkDriver.loadSystemConfig("{\"host\":[{\"scope\":\"system\",\"url\":\"http://127.0.0.1:1/\"}],\"si\":\"si-43\"}");
        // The second config's si-43 is ignored, and getSessionId still reports the first si
        // received.
        assertEquals("si-42", AccountManager.getSessionId());

        // auto login: on until the user turns it off; the account to use is kept per account type
        assertTrue(AccountManager.canAutoLogin());
        AccountManager.setAutoLogin(false);
        assertFalse(AccountManager.canAutoLogin());
        AccountManager.setLastAccount("alice");
        AccountManager.setLastGameAccount("hero");
        AccountManager.setAccountType(1);
        // getAccountName picks a remembered name by type: the login type after setAccountType(1)
        // yields the game account "hero", while type 0 yields "alice".
        assertEquals("hero", AccountManager.getAccountName(AccountManager.getLoginType()));
        assertEquals("alice", AccountManager.getAccountName(0));
    }
}
