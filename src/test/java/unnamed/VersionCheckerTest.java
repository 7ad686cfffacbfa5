/*
 * Runs VersionChecker against the local GameServer with three version files and records the what
 * of each message it posts to a handler on the main looper. route() sends the *.example hosts to
 * the server. run() is called directly on the test thread, and idling the main looper delivers the
 * posted messages before they are compared. The server stops in finally, even when an assertion
 * fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The version check against the app's 1.0.0: which message each version file gives. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {

    @Test
    public void newerVersionsOfferTheUpdateAndABadFileFailsOnce() throws Exception {
        GameServer server = new GameServer().start();
        server.route();
        final List<Integer> messages = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message message) {
                messages.add(message.what);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        String[] versions = { "1.0.1", "1.0.0", "x.y" };
        // Expected messages: the newer 1.0.1 gives 2, the same 1.0.0 gives 0 and the unreadable
        // x.y gives 1, each exactly once.
        Integer[] expected = { 2, 0, 1 };
        try {
            for (int i = 0; i < versions.length; i++) {
                messages.clear();
                server.setVersion(versions[i], false);
                new VersionChecker(handler, activity).run();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(versions[i], Arrays.asList(expected[i]), messages);
            }
        } finally {
            server.stop();
        }
    }
}
