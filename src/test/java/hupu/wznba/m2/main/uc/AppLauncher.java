package hupu.wznba.m2.main.uc;

import android.graphics.Bitmap;
import android.widget.VideoView;

import hupu.wznba.m2.utils.MyVideoView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README, "Start the app"): runs Game1Activity under Robolectric as its host would, with
 * the stand-in servers of stubs/ running, does the web page's part (one plugin action) and the
 * user's (taps, keys, dialog buttons, typing), prints what the user would see and writes the
 * 480x800 game frame to a PNG file. Arguments: [ACTION [JSON]] [options], see the README.
 */
public class AppLauncher {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // the runner loads this class again in Robolectric's sandbox: the arguments go by a property
        System.setProperty("launcher.args", String.join("\u0001", args));
        Result result = JUnitCore.runClasses(java.util.Arrays.asList(args).contains("--video") ? Video.class : Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A 480x800 portrait screen, so screen points are the game's design points. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = HostSurface.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        @Test
        public void start() throws Exception {
            String args = System.getProperty("launcher.args", "");
            run(args.isEmpty() ? new String[0] : args.split("\u0001"));
        }
    }

    /** --video: the video screen, as an intent to MyVideoView opens it; the clip plays to its end. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w480dp-h800dp-port-mdpi")
    public static class Video {
        @Test
        public void play() {
            ActivityController<MyVideoView> player = Robolectric.buildActivity(MyVideoView.class).setup();
            VideoView view = player.get().findViewById(R.id.myvideo);
            System.out.println("[video] plays " + Shadows.shadowOf(view).getVideoPath());
            Shadows.shadowOf(view).getOnCompletionListener().onCompletion(null);
            System.out.println("[video] " + (player.get().isFinishing() ? "ends: the video screen closes" : "still shown"));
        }
    }

    static void run(String[] a) throws Exception {
        String update = "none";
        String frame = System.getProperty("java.io.tmpdir") + "/wznba-frame.png";
        long timeout = 60000;
        int first = 0;
        for (int i = 0; i < a.length; i++) {
            if (a[i].equals("--update")) {
                update = a[++i];
            } else if (a[i].equals("--frame")) {
                frame = a[++i];
            } else if (a[i].equals("--timeout")) {
                timeout = Long.parseLong(a[++i]) * 1000;
            }
        }
        AppDriver app = new AppDriver(update.equals("failure") ? null : update.equals("none") ? "1.0.0" : "1.0.1",
                update.equals("forced"));
        app.out = System.out::println;
        System.out.println("[server] version file: " + update);
        try {
            app.start();
            java.util.List<String> ids = new java.util.ArrayList<String>();
            if (a.length > 0 && !a[0].startsWith("--")) {
                first = a.length > 1 && !a[1].startsWith("--") ? 2 : 1;
                ids.add(app.exec(a[0], first == 2 ? a[1] : null));
            }
            for (int i = first; i < a.length; i++) {
                String o = a[i];
                if (o.matches("--(update|frame|timeout)")) {
                    i++;
                    continue;
                }
                int operands = o.equals("--sdk") ? 3 : o.matches("--(tap|wait|press|type|click|account)") ? 1 : 0;
                System.out.println("[user] " + String.join(" ", java.util.Arrays.copyOfRange(a, i, i + 1 + operands)));
                if (o.equals("--exec")) {
                    boolean json = i + 2 < a.length && !a[i + 2].startsWith("--");
                    ids.add(app.exec(a[++i], json ? a[++i] : null));
                } else if (o.equals("--sdk")) {
                    app.sdkPage(a[++i], a[++i], a[++i]);
                } else if (o.equals("--account")) {
                    String[] account = a[++i].split(":", 2);
                    app.sdk.addAccount(account[0], account[1]);
                } else if (o.equals("--tap")) {
                    String[] point = a[++i].split(",");
                    app.tap(Float.parseFloat(point[0]), Float.parseFloat(point[1]));
                } else if (o.equals("--wait")) {
                    app.pump(Long.parseLong(a[++i]));
                } else if (o.matches("--(press|type|click)")) {
                    String word = a[++i];
                    if (!(o.equals("--press") ? app.press(word) : o.equals("--type") ? app.type(word) : app.click(word))) {
                        System.out.println("[screen] nothing to " + o.substring(2) + " there");
                    }
                } else if (o.equals("--back")) {
                    app.back();
                } else if (o.equals("--reopen")) {
                    app.reopen();
                } else if (o.equals("--offline")) {
                    app.games.setOnline(false);
                } else if (o.equals("--blur") || o.equals("--focus")) {
                    app.focus(o.equals("--focus"));
                } else {
                    throw new IllegalArgumentException("unknown option " + o);
                }
            }
            long end = System.currentTimeMillis() + timeout;
            for (String id : ids) {
                if (app.result(id, Math.max(0, end - System.currentTimeMillis())) == null) {
                    System.out.println("[result] none within " + timeout / 1000 + " s");
                }
            }
            app.pump(300);
            FileOutputStream png = new FileOutputStream(frame);
            Game1Activity.frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            png.close();
            System.out.println("[frame] " + frame);
        } finally {
            app.close();
            System.out.println("[screen] closed (destroyed)");
        }
    }
}
