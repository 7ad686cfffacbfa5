/*
 * Creates and shows the float button on the driver's game activity, then loops over the four menu
 * items. Each pass taps the button, checks the menu's four labelled items, taps one item and
 * checks the SdkWebActivity intent's h5EntryKey. The listener notes each callback as "sdk <code>",
 * so the list ends with four -700 results and one -701 after the last page is finished. Hiding and
 * destroying the button are checked last.
 */
package cn.uc.gamesdk.view.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.SdkDriver;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.view.SdkWebActivity;
import cn.uc.gamesdk.view.menu.MenuBarView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The float button as the game shows it: a tap opens its menu, each item opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest {
    @Rule
    public final SdkDriver sdk = new SdkDriver(UCLoginFaceType.USE_WIDGET);

    @Test
    public void buttonMenuItemsOpenTheirPages() throws Exception {
        UCGameSDK.defaultSDK().createFloatButton(sdk.game, sdk.listener("sdk"));
        // Shown at x 100, y 50 with the flag true; hiding below passes false.
        UCGameSDK.defaultSDK().showFloatButton(sdk.game, 100, 50, true);
        // Window changes go through the main looper, so it is run after each step before windows
        // are looked up.
        ShadowLooper.idleMainLooper();
        ImageView button = sdk.window(ImageView.class);
        assertNotNull(button.getDrawable());

        String[] labels = { "帐号", "论坛", "攻略", "反馈" };
        String[] pages = { "user_center", "bbs", "strategy", "feedback" };
        // The menu is reopened each pass because choosing an item closes it.
        for (int i = 0; i < pages.length; i++) {
            button.performClick();
            ShadowLooper.idleMainLooper();
            MenuBarView menu = sdk.window(MenuBarView.class);
            assertEquals(pages.length, menu.getChildCount());
            View item = menu.getChildAt(i);
            assertEquals(labels[i], SdkDriver.find(item, TextView.class).getText().toString());
            item.performClick();
            ShadowLooper.idleMainLooper();
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SdkWebActivity.class.getName(), page.getComponent().getClassName());
            // Item i must carry labels[i] and open pages[i], so the menu order is fixed.
            assertEquals(pages[i], page.getStringExtra("h5EntryKey"));
            assertNull(sdk.window(MenuBarView.class)); // the menu closes
            if (i == pages.length - 1) {
                // the page runs; closing it tells the game the SDK is closed
                Robolectric.buildActivity(SdkWebActivity.class, page).setup().get().finish();
                ShadowLooper.idleMainLooper();
            }
        }
        assertEquals(Arrays.asList("sdk -700", "sdk -700", "sdk -700", "sdk -700", "sdk -701"), sdk.results);

        UCGameSDK.defaultSDK().showFloatButton(sdk.game, 0, 0, false);
        ShadowLooper.idleMainLooper();
        // Hiding leaves the same view GONE; destroying detaches it from its window.
        assertEquals(View.GONE, button.getVisibility());
        UCGameSDK.defaultSDK().destoryFloatButton(sdk.game);
        ShadowLooper.idleMainLooper();
        assertFalse(button.isAttachedToWindow());
    }
}
