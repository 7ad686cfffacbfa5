/*
 * Runs one long widget-login scenario through SdkDriver with two server accounts. It logs in with
 * the auto-login box off and then on, opens the history dialog from the account field's button,
 * picks a row and deletes one. loginNextRun clears the skipped flag before asking for login, so
 * the stored account and the box state carry over as between runs of the game. Later steps depend
 * on earlier ones: the history's order and contents come from the logins made before.
 */
package cn.uc.gamesdk.view.c.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.uc.gamesdk.SdkDriver;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.view.widget.config.InputConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Later logins through the widget: the accounts logged in before in its history list, and its
 * auto-login checkbox on the next login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHistoryDialogTest {
    @Rule
    public final SdkDriver sdk = new SdkDriver(UCLoginFaceType.USE_WIDGET);

    /** Types into the widget and taps login; waits for the result and for the welcome prompt to go. */
    void login(LoginWidget widget, String name, String password) throws Exception {
        SdkDriver.type(widget, name, password);
        sdk.loggedIn();
    }

    /** login() as the game calls it when it runs again (a run skips auto-login after its first try). */
    void loginNextRun() throws Exception {
        AccountManager.setAutoLoginSkipped(false);
        sdk.login();
    }

    String text(View input) {
        // Casts the window's field to InputWidget and reads its EditText.
        return ((InputWidget) input).getInput().getText().toString();
    }

    /** Opens the history list from the widget's account field and returns its list. */
    ListView openHistory(LoginWidget widget) {
        // The button is visible only with more than one stored account; the second run, after one
        // login, checks that it is GONE.
        assertEquals(View.VISIBLE, widget.getAccountInput().getButton().getVisibility());
        widget.getAccountInput().getButton().performClick();
        // Runs pending main-thread work so the dialog is shown before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        return SdkDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
    }

    String row(ListView list, int position) {
        // Text of the first TextView in the row; rows are the list's current child views, read by
        // position.
        return SdkDriver.find(list.getChildAt(position), TextView.class).getText().toString();
    }

    @Test
    public void historyListAndAutoLoginCheckbox() throws Exception {
        sdk.server.addAccount("alice01", "secret1");
        sdk.server.addAccount("bob02", "secret2");
        sdk.login();
        LoginWidget widget = sdk.waitForWindow(LoginWidget.class, true);
        // a layout left as not drawing skips onDraw, where these paint their fill and border
        assertFalse(widget.willNotDraw());
        assertFalse(widget.getAgreementView().willNotDraw());
        InputConfig config = new InputConfig();
        config.icon.title = "ucgamesdk/loginwidget/images/input_icon_posenal.9.png";
        config.input.textColor = config.button.textColor = "#ff000000";
        assertFalse(new InputWidget(widget.getContext(), config).willNotDraw());
        // The box starts checked, and one click turns auto-login off before the first login.
        assertTrue(widget.getAgreementView().isChecked());
        widget.getAgreementView().performClick(); // auto-login off
        login(widget, "alice01", "secret1");

        // auto-login off: the widget again, with the last account filled in and the box as left
        loginNextRun();
        widget = sdk.waitForWindow(LoginWidget.class, true);
        // The unchecked box, the last account and its password come back on the next run.
        assertFalse(widget.getAgreementView().isChecked());
        assertEquals("alice01", text(widget.getAccountInput()));
        assertEquals("secret1", text(widget.getPasswordInput()));
        assertEquals(View.GONE, widget.getAccountInput().getButton().getVisibility());
        login(widget, "bob02", "secret2");

        loginNextRun();
        widget = sdk.waitForWindow(LoginWidget.class, true);
        assertEquals("bob02", text(widget.getAccountInput()));
        ListView list = openHistory(widget);
        assertEquals(2, list.getChildCount());
        // Most recent login first: the second account logged in last, above the first.
        assertEquals("bob02", row(list, 0));
        assertEquals("alice01", row(list, 1));
        // picking a row fills both fields
        list.performItemClick(list.getChildAt(1), 1, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("alice01", text(widget.getAccountInput()));
        assertEquals("secret1", text(widget.getPasswordInput()));
        // delete removes the account from the list, and it stays removed
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        list = openHistory(widget);
        // The ImageView in a row is its delete control. The list shrinks at once, and reopening
        // the dialog shows the deletion kept.
        SdkDriver.find(list.getChildAt(0), ImageView.class).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getChildCount());
        assertEquals("alice01", row(list, 0));
        ShadowDialog.getLatestDialog().dismiss();
        list = openHistory(widget);
        assertEquals(1, list.getChildCount());
        ShadowDialog.getLatestDialog().dismiss();

        widget.getAgreementView().performClick(); // auto-login on
        login(widget, "alice01", "secret1");

        // auto-login on: no widget, the stored account logs in by itself (a new sid)
        String sid = UCGameSDK.defaultSDK().getSid();
        loginNextRun();
        sdk.loggedIn();
        assertNull(sdk.window(LoginWidget.class));
        assertTrue(UCGameSDK.defaultSDK().getSid().startsWith("sid") && !UCGameSDK.defaultSDK().getSid().equals(sid));

        // a stored password the server no longer takes: back to the widget
        sdk.server.addAccount("alice01", "changed1");
        loginNextRun();
        widget = sdk.waitForWindow(LoginWidget.class, true);
        assertTrue(sdk.results.isEmpty());
    }
}
