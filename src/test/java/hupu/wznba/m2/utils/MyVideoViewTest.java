/*
 * Starts the MyVideoView activity through its full setup under Robolectric and reads its
 * VideoView's shadow. It checks that the android.resource path of R.raw.quidao is set and the
 * video is already started. It then fires the completion listener by hand and checks that the
 * activity is finishing.
 */
package hupu.wznba.m2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import hupu.wznba.m2.main.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The video screen plays the raw clip quidao and closes when it ends. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoViewTest {

    @Test
    public void playsQuidaoAndFinishesAtItsEnd() {
        ActivityController<MyVideoView> controller = Robolectric.buildActivity(MyVideoView.class).setup();
        ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(R.id.myvideo));
        assertEquals("android.resource://hupu.wznba.m2.main.uc/" + R.raw.quidao, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(controller.get().isFinishing());
        // The shadow only records state and never reaches the end on its own, so the test calls
        // the registered listener itself, passing null as the MediaPlayer.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(controller.get().isFinishing());
    }
}
