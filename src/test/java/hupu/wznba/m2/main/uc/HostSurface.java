/*
 * Gives SurfaceView the host behaviour that Robolectric lacks: surfaceCreated fires on attach, and
 * every lockCanvas draws into one static 480x800 bitmap, so tests can read back what was drawn.
 */
package hupu.wznba.m2.main.uc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a SurfaceView, which Robolectric leaves out: the surface is created when the
 * view is attached to the window, and lockCanvas gives a canvas over a screen-sized bitmap.
 */
@Implements(SurfaceView.class)
public class HostSurface extends ShadowSurfaceView {

    /**
     * Shared by every SurfaceView and sized to the w480dp-h800dp qualifiers.
     */
    public static Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

    private final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void onAttachedToWindow() {
        // Callbacks registered after attach never receive surfaceCreated.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    static class Holder extends FakeSurfaceHolder {
        @Override
        public Canvas lockCanvas() {
            // A new Canvas is made on each call, but all of them draw on the same screen bitmap.
            return new Canvas(screen);
        }
    }
}
