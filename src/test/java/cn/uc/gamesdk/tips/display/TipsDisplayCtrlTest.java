/*
 * Checks tip timing after a widget login on Robolectric's paused main looper. The server gets a
 * msg.tips.list service returning two tips, idle() advances the clock, and the LinkTip window's
 * text and tap are inspected. Both tips end an hour after the reply is built, so neither has
 * expired when shown.
 */
package cn.uc.gamesdk.tips.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.uc.gamesdk.SdkDriver;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.view.tips.LinkTip;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/**
 * The operator tips after a login: fetched from the server, shown one after another, each for its
 * display time; a tap on a tip's text opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class TipsDisplayCtrlTest {
    @Rule
    public final SdkDriver sdk = new SdkDriver(UCLoginFaceType.USE_WIDGET);

    /**
     * Null when no LinkTip window is on screen, else the text of the first TextView inside it.
     */
    String tipText() {
        LinkTip tip = sdk.window(LinkTip.class);
        return tip == null ? null : SdkDriver.find(tip, TextView.class).getText().toString();
    }

    void idle(int seconds) {
        // Moves the main looper's clock forward, running every delayed message that falls due
        // within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void tipsShowInTurnAndOpenTheirPage() throws Exception {
        // The second tip carries a contentUrl, a priority and text with #-marked link words. The
        // shown text drops the # marks, and setMessage applies the same rule to new text.
        sdk.server.addService("msg.tips.list", new SdkServer.Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                long end = System.currentTimeMillis() + 3600000L;
                return new JSONObject().put("msgs", new JSONArray()
                        .put(new JSONObject().put("msgId", 1).put("content", "维护通知").put("displayTime", 3)
                                .put("endTime", end))
                        .put(new JSONObject().put("msgId", 2).put("content", "新活动#点这里#")
                                .put("contentUrl", sdk.server.url() + "act").put("displayTime", 3)
                                .put("priority", 2).put("endTime", end)));
            }
        });
        sdk.loginOnWidget("alice01", "secret1");

        // fetched 5 s after the login, shown 5 s later
        idle(5);
        // Five seconds in, the tips have been fetched but nothing is shown; the first tip appears
        // only after five more.
        assertNull(sdk.window(LinkTip.class));
        idle(5);
        assertEquals("维护通知", tipText());
        idle(3);
        // Once the first tip's 3 s display time has passed, the second replaces it in the same
        // window type.
        assertEquals("新活动点这里", tipText());
        sdk.window(LinkTip.class).setMessage("新活动#点那里#");
        assertEquals("新活动点那里", tipText());

        // A tap on the text starts the SDK page activity with uiBusiness tipsPage and the tip's
        // contentUrl as its url.
        SdkDriver.find(sdk.window(LinkTip.class), TextView.class).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tipsPage", page.getStringExtra("uiBusiness"));
        assertEquals(sdk.server.url() + "act", page.getStringExtra("url"));
        idle(1);
        assertNull(sdk.window(LinkTip.class));
        // No tip comes back after a further five seconds, so each is shown once.
        idle(5);
        assertNull(sdk.window(LinkTip.class));
    }
}
