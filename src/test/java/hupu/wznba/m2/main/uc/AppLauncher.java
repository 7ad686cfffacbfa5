package hupu.wznba.m2.main.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import gameserver.GameServer;
import hupu.wznba.m2.utils.MyVideoView;
import sdkserver.SdkServer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.GameView;

/**
 * The start (README, "Start the app"): runs Game1Activity under Robolectric as its host would, with
 * the stand-in servers of stubs/ running, then does the web page's part: one plugin action, and the
 * user's taps, key presses and dialog buttons. It prints what the user would see and writes the
 * 480x800 game frame to a PNG file.
 */
public class AppLauncher {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // the runner loads this class again in Robolectric's sandbox: the arguments go by a property
        System.setProperty("launcher.args", String.join("\u0001", args));
        Result result = JUnitCore.runClasses(Start.class);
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
            new AppLauncher().run(args.isEmpty() ? new String[0] : args.split("\u0001"));
        }
    }

    private Game1Activity activity;
    private GameServer games;
    private int served = 0;
    private final Set<Dialog> dialogs = new HashSet<Dialog>();
    private final Set<View> windows = new HashSet<View>();
    private int toasts = 0;
    private int progress = -1;
    private boolean finishing = false;
    private boolean pageShown = false;
    private String result = null;

    void run(String[] args) throws Exception {
        String action = null;
        String json = null;
        String update = "none";
        String account = null;
        String frame = System.getProperty("java.io.tmpdir") + "/wznba-frame.png";
        long timeout = 60000;
        boolean video = false;
        List<String[]> steps = new ArrayList<String[]>();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("--update")) {
                update = args[++i];
            } else if (a.equals("--account")) {
                account = args[++i];
            } else if (a.equals("--frame")) {
                frame = args[++i];
            } else if (a.equals("--timeout")) {
                timeout = Long.parseLong(args[++i]) * 1000;
            } else if (a.equals("--video")) {
                video = true;
            } else if (a.matches("--(tap|wait|press)")) {
                steps.add(new String[] { a, args[++i] });
            } else if (a.matches("--(back|reopen|offline|blur|focus)")) {
                steps.add(new String[] { a });
            } else if (a.startsWith("--")) {
                throw new IllegalArgumentException("unknown option " + a);
            } else if (action == null) {
                action = a;
            } else {
                json = a;
            }
        }

        games = new GameServer().start();
        games.route();
        games.setVersion(update.equals("failure") ? null : update.equals("none") ? "1.0.0" : "1.0.1",
                update.equals("forced"));
        SdkServer sdk = new SdkServer(SdkServer.PORT).start();
        if (account != null) {
            sdk.addAccount(account.substring(0, account.indexOf(':')), account.substring(account.indexOf(':') + 1));
        }
        say("server", "version file: " + (update.equals("failure") ? "fails" : update));
        try {
            ActivityController<Game1Activity> controller = Robolectric.buildActivity(Game1Activity.class).create();
            activity = controller.get();
            // the host draws the splash view, which draws img/uc.png into the game frame
            ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)
                    .draw(new android.graphics.Canvas(HostSurface.screen));
            say("screen", "splash img/uc.png");
            controller.start().postCreate(null).resume().visible();
            waitFor(() -> Game1Activity.getAppView(activity) != null || !dialogs.isEmpty() || finishing, 15000);
            pump(1000);
            if (video) {
                ActivityController<MyVideoView> player = Robolectric.buildActivity(MyVideoView.class).setup();
                View view = player.get().findViewById(R.id.myvideo);
                say("video", shadowOf((android.widget.VideoView) view).getVideoPath());
                shadowOf((android.widget.VideoView) view).getOnCompletionListener().onCompletion(null);
                say("video", player.get().isFinishing() ? "played to the end; the video screen closes" : "still shown");
            }
            if (action != null) {
                JSONArray jsArgs = new JSONArray();
                if (json != null) {
                    jsArgs.put(json);
                }
                say("page", "exec " + action + " " + jsArgs);
                Game1Activity.getAppView(activity).exec(action.equals("jianting") ? "JianTing" : "MessagePlugin",
                        action, "launcher", jsArgs.toString());
                pump(1500);
            }
            for (String[] step : steps) {
                step(controller, games, step);
            }
            if (action != null) {
                waitFor(() -> result != null, timeout);
                if (result == null) {
                    say("result", "none within " + timeout / 1000 + " s");
                }
            }
            pump(500);
            Bitmap bitmap = Game1Activity.frameBitmap;
            FileOutputStream out = new FileOutputStream(frame);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            say("frame", frame);
            controller.pause().stop().destroy();
            pump(200);
            say("screen", "closed (destroyed)");
        } finally {
            games.stop();
            sdk.stop();
        }
    }

    private void step(ActivityController<Game1Activity> controller, GameServer games, String[] step) {
        say("user", String.join(" ", step));
        if (step[0].equals("--wait")) {
            pump(Long.parseLong(step[1]));
        } else if (step[0].equals("--tap")) {
            waitFor(() -> Game1Activity.gameController != null && !GameView.loading, 5000);
            GameView view = Game1Activity.gameController;
            if (view == null) {
                say("screen", "no game shown: the tap reaches the web page");
                return;
            }
            float x = Float.parseFloat(step[1].split(",")[0]);
            float y = Float.parseFloat(step[1].split(",")[1]);
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            pump(80);
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
            pump(400);
        } else if (step[0].equals("--press")) {
            Dialog dialog = topDialog();
            for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
                Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
                if (button != null && step[1].equals(String.valueOf(button.getText()))) {
                    button.performClick();
                    pump(1000);
                    return;
                }
            }
            say("screen", "no button " + step[1]);
        } else if (step[0].equals("--back")) {
            Dialog dialog = topDialog();
            for (int act : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
                KeyEvent key = new KeyEvent(act, KeyEvent.KEYCODE_BACK);
                if (dialog != null) {
                    dialog.dispatchKeyEvent(key);
                } else {
                    activity.dispatchKeyEvent(key);
                }
            }
            pump(1000);
        } else if (step[0].equals("--reopen")) {
            controller.pause().stop();
            pump(200);
            controller.restart().resume();
            pump(1000);
        } else if (step[0].equals("--offline")) {
            games.setOnline(false);
        } else {
            controller.windowFocusChanged(step[0].equals("--focus"));
            pump(500);
        }
    }

    private Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog;
            }
        }
        return top;
    }

    private void waitFor(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            pump(50);
        }
    }

    /** Runs the main looper in step with real time for ms, printing what appears. */
    private void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            report();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    private void report() {
        while (served < games.requests.size()) {
            say("server", "GET " + games.requests.get(served++));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialogs.add(dialog)) {
                StringBuilder text = new StringBuilder(dialog instanceof ProgressDialog ? "progress " : "");
                text.append(shadowOf(dialog).getTitle());
                if (dialog instanceof AlertDialog) {
                    CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
                    text.append(message == null ? "" : message);
                    for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
                        Button button = ((AlertDialog) dialog).getButton(which);
                        if (button != null && button.getVisibility() == View.VISIBLE) {
                            text.append(" [").append(button.getText()).append("]");
                        }
                    }
                }
                say("dialog", text.toString());
            }
            if (dialog instanceof ProgressDialog && dialog.isShowing() && ((ProgressDialog) dialog).getProgress() != progress) {
                progress = ((ProgressDialog) dialog).getProgress();
                say("progress", progress + "%");
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            say("toast", ShadowToast.getTextOfLatestToast());
        }
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(android.view.WindowManager.class))).getViews()) {
            if (windows.add(view) && !view.getClass().getName().endsWith("DecorView")) {
                say("sdk window", view.getClass().getName());
            }
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            say("activity", started.getComponent() != null ? started.getComponent().getClassName()
                    : started.getAction() + " " + started.getData() + " " + started.getType());
        }
        if (activity != null && !finishing && activity.isFinishing()) {
            finishing = true;
            say("screen", "the app closes (finish)");
        }
        CordovaWebView page = activity == null ? null : Game1Activity.getAppView(activity);
        if (page != null && !pageShown) {
            pageShown = true;
            say("screen", "web page " + page.getUrl());
        }
        if (page != null) {
            for (String js : page.retrieveJsMessages().split("\n")) {
                if (js.length() > 0) {
                    say("to page", js);
                }
                if (js.startsWith("cordova.callbackFromNative(\"launcher\"")) {
                    result = js;
                }
            }
        }
    }

    private static void say(String what, String text) {
        System.out.println("[" + what + "] " + text);
    }
}
