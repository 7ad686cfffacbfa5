/*
 * Drives Game1Activity under Robolectric as a user would. The constructor starts a game server and
 * the SDK server, start() builds and runs the activity, and each input step ends in pump(). pump
 * idles the main looper in 20 ms slices while sleeping in real time, so server threads can answer.
 * After each slice look() compares the screen with what it has already noted and appends new lines
 * to seen, which find, saw and result search. Call start() before any input method, and close()
 * last to stop both servers.
 */
package hupu.wznba.m2.main.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.uc.gamesdk.bridge.WebBridge;
import gameserver.GameServer;
import sdkserver.SdkServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.GameView;

/**
 * Plays the host and the web page for Game1Activity (the start command and the tests): starts the
 * stand-in servers, runs the main looper in step with real time, starts the activities the app
 * starts, and gives the user's input. Everything the user would see is kept in {@link #seen} as
 * "[kind] text" lines: dialogs, toasts, SDK windows and pages, scripts sent to the page, requests the
 * servers get.
 * Run it with a 480x800 mdpi screen and {@link HostSurface}.
 */
public class AppDriver {

    public final GameServer games = new GameServer();
    public final SdkServer sdk = new SdkServer(SdkServer.PORT);
    public ActivityController<Game1Activity> controller;
    public Game1Activity activity;
    /**
     * Every noted line in order; see and find both synchronize on this driver.
     */
    public final List<String> seen = new ArrayList<String>();
    /**
     * Each noted line is also passed here; the default drops it.
     */
    public Consumer<String> out = line -> { };
    /**
     * Activities built for intents the app started, in start order; sdkPage uses the last.
     */
    public final List<Activity> pages = new ArrayList<Activity>();

    /**
     * Dialogs already noted, so each one's title and buttons are reported once.
     */
    private final Set<Dialog> dialogs = new HashSet<Dialog>();
    /**
     * Views in the window manager at the last look; a view is noted when it is not in this set.
     */
    private final Set<View> windows = new HashSet<View>();
    /**
     * The last url noted for each page, or "closed" once it has finished.
     */
    private final Map<Activity, String> pageUrls = new HashMap<Activity, String>();
    /**
     * Counts already noted for toasts and for each server's requests; look reports only what lies
     * beyond them.
     */
    private int toasts = 0;
    private int served = 0;
    private int sdkServed = 0;
    /**
     * Starts at -1 so the first progress value, including 0, is noted.
     */
    private int progress = -1;
    /**
     * One counter feeds both callback id forms, page<n> and sdk<n>.
     */
    private int calls = 0;
    /**
     * Each flag is set once by look, so the app's closing and the first page are noted once;
     * start() waits on both.
     */
    private boolean finishing = false;
    private boolean pageShown = false;

    /** Starts the servers: the version file gives version (null: it fails), forced or not. */
    public AppDriver(String version, boolean forced) throws IOException {
        // The SDK server binds the fixed SdkServer.PORT, so only one driver can run at a time.
        games.start();
        games.route();
        games.setVersion(version, forced);
        sdk.start();
    }

    /** Opens the app: the splash is drawn, then it runs until the page, a dialog or the end shows. */
    public AppDriver start() {
        // create() alone, so the splash is drawn into HostSurface.screen before start and resume
        // run.
        controller = Robolectric.buildActivity(Game1Activity.class).create();
        activity = controller.get();
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).draw(new Canvas(HostSurface.screen));
        see("screen", "splash");
        controller.start().postCreate(null).resume().visible();
        // Waits up to 15 s for one of three end states look sets: a page, a dialog or the app
        // finishing. pump(300) then lets the first screen settle.
        waitFor(() -> pageShown || !dialogs.isEmpty() || finishing, 15000);
        pump(300);
        return this;
    }

    /** Closes the app as the system does, then stops the servers. */
    public void close() {
        // The finally stops both servers even if the teardown throws.
        try {
            if (controller != null) {
                controller.pause().stop().destroy();
                pump(200);
            }
        } finally {
            games.stop();
            sdk.stop();
        }
    }

    /** The page calls a plugin action (of JianTing for "jianting"); gives the callback id. */
    public String exec(String action, String json) {
        // The action "jianting" goes to the JianTing plugin; every other action goes to
        // MessagePlugin.
        return exec(action.equals("jianting") ? "JianTing" : "MessagePlugin", action, json);
    }

    public String exec(String service, String action, String json) {
        // A null json gives an empty args array. Otherwise the array holds one string element with
        // the json text, not a parsed object.
        JSONArray args = new JSONArray();
        if (json != null) {
            args.put(json);
        }
        // Pre-increment, so the first id is page1.
        String id = "page" + ++calls;
        see("page", "exec " + action + " " + args);
        // Calls the plugin as the page's bridge would, with the id that result() later looks for.
        Game1Activity.getAppView(activity).exec(service, action, id, args.toString());
        pump(300);
        return id;
    }

    /** The page's login, and the user signs in to the SDK's login window; gives the script the page got. */
    public String login(String name, String password) {
        // The account is added on the SDK server first, so the typed password is accepted.
        sdk.addAccount(name, password);
        exec("login", null);
        waitFor(() -> saw("LoginWidget"), 5000);
        // type fills the first empty field each time, so the name lands in the account field and
        // the password in the next empty one.
        type(name);
        type(password);
        click("登录");
        // find returns null if the login script never came within 10 s.
        waitFor(() -> saw("Model.wandoujiaLogin"), 10000);
        return find("Model.wandoujiaLogin");
    }

    /** Whether a window of that class is on the screen now. */
    public boolean showing(String windowClass) {
        // Matches by simple class name and isShown among the views noted at the last look.
        for (View window : windows) {
            if (window.getClass().getSimpleName().equals(windowClass) && window.isShown()) {
                return true;
            }
        }
        return false;
    }

    /** The plugin's answer to call id as the page gets it ("true,\"OK\",\"0#1\""), or null. */
    public String result(String id, long ms) {
        // The quote after the id keeps page1 from matching the line for page10.
        String head = "[to page] cordova.callbackFromNative(\"" + id + "\",";
        String[] found = new String[1];
        waitFor(() -> (found[0] = find(head)) != null, ms);
        // Strips the head and the line's last two characters, leaving the argument list shown in
        // the doc example.
        return found[0] == null ? null : found[0].substring(head.length(), found[0].length() - 2);
    }

    /** A tap at a screen point of the game view, once the game has loaded. */
    public void tap(float x, float y) {
        // Waits until the game view exists and has loaded; if it never appears, the tap is noted
        // instead of sent.
        waitFor(() -> Game1Activity.gameController != null && !GameView.loading, 5000);
        GameView view = Game1Activity.gameController;
        if (view == null) {
            see("screen", "no game: the tap reaches the page");
            return;
        }
        // Down and up share one down time and are 80 ms apart in event time, with a pump between
        // them, making a short tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pump(80);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        pump(300);
    }

    /** The back key: to the dialog in front, else to the activity. */
    public void back() {
        // The front dialog is chosen once, so both key events reach the same target even if the
        // down closes it.
        Dialog dialog = topDialog();
        for (int act : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
            KeyEvent key = new KeyEvent(act, KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(key);
            } else {
                activity.dispatchKeyEvent(key);
            }
        }
        pump(500);
    }

    /** Presses the button of the dialog in front that reads word. */
    public boolean press(String word) {
        // Only AlertDialog buttons are searched, positive then negative; with no dialog in front,
        // nothing is pressed and it returns false.
        Dialog dialog = topDialog();
        for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
            Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
            if (button != null && word.equals(String.valueOf(button.getText()))) {
                button.performClick();
                pump(500);
                return true;
            }
        }
        return false;
    }

    /** Types into the first empty field (word null: clicks nothing) or clicks what reads word, in the SDK windows. */
    public boolean type(String text) {
        return input(null, text);
    }

    public boolean click(String word) {
        return input(word, null);
    }

    /**
     * Searches the windows from the last look in the set's iteration order and keeps the first
     * match. An EditText is filled only when text is given; anything else found is clicked.
     */
    private boolean input(String word, String text) {
        View found = null;
        for (View window : windows) {
            found = found != null ? found : find(window, word);
        }
        if (found instanceof EditText && text != null) {
            ((EditText) found).setText(text);
        } else if (found != null) {
            found.performClick();
        }
        // Pumps for a second even when nothing matched; the return tells the caller whether
        // anything did.
        pump(1000);
        return found != null;
    }

    /** The SDK page in front calls a bridge service, as its script does. */
    public void sdkPage(String service, String action, String json) {
        // The newest page look built; if it is finishing, that is noted and nothing is called.
        Activity page = pages.isEmpty() ? null : pages.get(pages.size() - 1);
        if (page == null || page.isFinishing()) {
            see("screen", "no SDK page");
            return;
        }
        ((WebBridge) page).exec(service, action, json, "sdk" + ++calls);
        pump(2000);
    }

    /** The app goes to the background and comes back: onStop, onRestart, onStart, onResume. */
    public void reopen() {
        // Pumps between stop and restart so work posted during stop runs first.
        controller.pause().stop();
        pump(200);
        controller.restart().resume();
        pump(500);
    }

    public void focus(boolean hasFocus) {
        controller.windowFocusChanged(hasFocus);
        pump(300);
    }

    public boolean saw(String text) {
        return find(text) != null;
    }

    /**
     * The first line containing the text wins, so among repeated lines the earliest is returned.
     */
    private synchronized String find(String text) {
        for (String line : seen) {
            if (line.contains(text)) {
                return line;
            }
        }
        return null;
    }

    /**
     * Polls the condition between 40 ms pumps and returns quietly on timeout; callers check the
     * outcome themselves.
     */
    public void waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            pump(40);
        }
    }

    /** Runs the main looper in step with real time for ms, noting what appears. */
    public void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Even pump(0) runs one slice.
        do {
            // 20 ms of looper time, then 20 ms of real sleep, keep the looper clock roughly in
            // step with the servers' threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            look();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    private synchronized void see(String kind, String text) {
        // Every line has the form "[kind] text", the form result() builds its head from.
        String line = "[" + kind + "] " + text;
        seen.add(line);
        out.accept(line);
    }

    private Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The last showing dialog in ShadowDialog's shown order counts as the one in front.
            top = dialog.isShowing() ? dialog : top;
        }
        return top;
    }

    private void look() {
        // Each request list is read from where the last look stopped, so each request is noted
        // once, in arrival order.
        while (served < games.requests.size()) {
            see("server", "GET " + games.requests.get(served++));
        }
        while (sdkServed < sdk.requests.size()) {
            JSONObject request = sdk.requests.get(sdkServed++);
            see("sdk server", request.optString("service") + " " + request.opt("data"));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // add returns false for a dialog noted before, so the title, message and visible
            // buttons are noted on first sight only.
            if (dialogs.add(dialog)) {
                StringBuilder text = new StringBuilder(dialog instanceof ProgressDialog ? "progress " : "");
                text.append(shadowOf(dialog).getTitle());
                if (dialog instanceof AlertDialog) {
                    CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
                    text.append(message == null ? "" : message);
                    for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
                        Button button = ((AlertDialog) dialog).getButton(which);
                        if (button != null && button.getVisibility() == View.VISIBLE) {
                            text.append(" [").append(button.getText()).append("]");
                        }
                    }
                }
                see("dialog", text.toString());
            }
            // One field tracks progress across dialogs, and a change in the showing progress
            // dialog's value is noted.
            if (dialog instanceof ProgressDialog && dialog.isShowing() && ((ProgressDialog) dialog).getProgress() != progress) {
                progress = ((ProgressDialog) dialog).getProgress();
                see("progress", progress + "%");
            }
        }
        // Only the latest toast's text is noted, even if several appeared since the last look.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            see("toast", ShadowToast.getTextOfLatestToast());
        }
        // The views held by the shadow window manager, among them windows the SDK adds straight to
        // it.
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(WindowManager.class))).getViews();
        for (View view : shown) {
            // Views whose class name ends in DecorView are skipped; any other new view is noted
            // with the words it shows.
            if (!windows.contains(view) && !view.getClass().getName().endsWith("DecorView")) {
                see("sdk window", view.getClass().getSimpleName() + texts(view, new StringBuilder()));
            }
        }
        // Replacing the set means a window that leaves and comes back is noted again.
        windows.clear();
        windows.addAll(shown);
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents without a component are noted by action, data and type and are not built.
            if (started.getComponent() == null) {
                see("activity", started.getAction() + " " + started.getData() + " " + started.getType());
                continue;
            }
            see("activity", started.getComponent().getClassName());
            try {
                // the host shows the activity that the app starts
                pages.add(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get());
            } catch (ClassNotFoundException e) {
                see("activity", "not in the app");
            }
        }
        for (Activity page : pages) {
            // Each page's WebView is found by walking its decor view, and a url is noted when it
            // differs from the one stored for that page.
            WebView web = webView(page.getWindow().getDecorView());
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(pageUrls.put(page, url))) {
                see("sdk page", url);
            }
            // Storing "closed" in the same map makes a finished page be noted closed once.
            if (page.isFinishing() && !"closed".equals(pageUrls.put(page, "closed"))) {
                see("sdk page", "closed");
            }
        }
        if (activity != null && !finishing && activity.isFinishing()) {
            finishing = true;
            see("screen", "the app closes");
        }
        // Once the app view exists, its url is noted once and pageShown ends start()'s wait.
        CordovaWebView page = activity == null ? null : Game1Activity.getAppView(activity);
        if (page != null && !pageShown) {
            pageShown = true;
            see("screen", "page " + page.getUrl());
        }
        // Each non-empty line of the retrieved script text is noted as one script sent to the
        // page.
        for (String js : page == null ? new String[0] : page.retrieveJsMessages().split("\n")) {
            if (js.length() > 0) {
                see("to page", js);
            }
        }
    }

    /** The words a user sees in a window: texts, [buttons], {hints of empty fields}. */
    private static StringBuilder texts(View view, StringBuilder out) {
        // A shown TextView with text is quoted, or bracketed if it is a Button; an empty EditText
        // adds its hint in braces. Children are walked depth first, and hidden ones add nothing.
        if (view instanceof TextView && view.isShown()) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                out.append(view instanceof Button ? " [" + text + "]" : " \"" + text + "\"");
            } else if (view instanceof EditText) {
                out.append(" {").append(((EditText) view).getHint()).append("}");
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The first shown empty field (word null) or text view that reads word. */
    private static View find(View view, String word) {
        // With word null it matches a shown EditText with empty text; otherwise a shown TextView
        // whose text equals word exactly. Depth first, and the first match wins.
        if (view.isShown() && (word == null ? view instanceof EditText && ((EditText) view).getText().length() == 0
                : view instanceof TextView && word.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WebView webView(View view) {
        // Depth-first search for the first WebView under the view; null if there is none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
