/*
 * Starts a widget login and taps register. The register-success widget must replace the login
 * widget, showing a seven-digit id as the account and a six-digit password tagged as random.
 * Confirming logs in with that account and closes the widget.
 */
package cn.uc.gamesdk.view.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.SdkDriver;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.view.c.widget.LoginWidget;
import cn.uc.gamesdk.view.c.widget.RegisterSuccessWidget;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The widget's quick register: a new account with a generated password, shown in the register
 * widget, and the login from there.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterSuccessWidgetCtrlTest {
    @Rule
    public final SdkDriver sdk = new SdkDriver(UCLoginFaceType.USE_WIDGET);

    @Test
    public void quickRegisterThenLogin() throws Exception {
        sdk.login();
        sdk.waitForWindow(LoginWidget.class, true).getRegisterButton().performClick();
        RegisterSuccessWidget widget = sdk.waitForWindow(RegisterSuccessWidget.class, true);
        assertNull(sdk.window(LoginWidget.class));
        assertFalse(widget.willNotDraw()); // onDraw paints the panel's fill and border

        // the new UC id is the account; the generated password is shown as such
        String ucid = widget.getAccountInput().getInput().getText().toString();
        String password = widget.getPasswordInput().getInput().getText().toString();
        // Both patterns are exact: seven digits for the id; six digits plus the fixed suffix for
        // the shown password.
        assertTrue(ucid, ucid.matches("\\d{7}"));
        assertTrue(password, password.matches("\\d{6}\\(随机密码\\)"));

        widget.getConfirmButton().performClick();
        // loggedIn waits for the login result before the sid is read.
        sdk.loggedIn();
        assertTrue(UCGameSDK.defaultSDK().getSid().startsWith("sid"));
        sdk.waitForWindow(RegisterSuccessWidget.class, false);
    }
}
