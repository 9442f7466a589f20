/*
 * Helpers that drive the app's screens under Robolectric: building a screen from an intent,
 * following what a screen started, stepping the main looper while worker threads finish, and
 * feeding taps, touches, keys, wheel drags and WebView links. Taps go through later first, so the
 * double-tap guard in Config never drops them. Started intents are read with
 * getNextStartedActivity, which removes them, so each intent is consumed by only one helper.
 */
package com.garnerel.bt_shool_lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.melnovio.config.Config;
import com.melnovio.myview.wheel.view.WheelCrossPicker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's side of running the app under Robolectric: media set-up, the launcher, following
 * started screens and waiting for the screens' worker threads.
 */
public class AppHost {
    /** The home screen's controller, to drive its lifecycle. */
    public static ActivityController<Activity> home;

    /** Starts the app from the launcher intent, as a fresh process, and returns the home screen. */
    public static ActivityMain startApp() throws Exception {
        // Every data source gets a default media info, so setting up playback under Robolectric
        // does not fail on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        Config.IsUpload = true;
        Config.isShow = true;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher screen starts the home screen and finishes; the home screen is then built
        // from the intent the launcher started.
        Activity start = open(launch);
        home = controller(shadowOf(start).getNextStartedActivity()).setup();
        ActivityMain main = (ActivityMain) home.get();
        // Both must hold before returning: DataList is filled and the dialog is no longer showing.
        waitFor(() -> !main.DataList.isEmpty() && !main.dialog.isShowing());
        return main;
    }

    /** Builds and shows the screen an intent names. */
    public static Activity open(Intent intent) throws Exception {
        return controller(intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> controller(Intent intent) throws Exception {
        // The intent must name a component; its class is loaded by name and built with the intent
        // attached, so getIntent in the screen returns this intent.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (ActivityController<Activity>) Robolectric.buildActivity(cls, intent);
    }

    /** Opens the screen that the given one started last, which must be of that class. */
    public static Activity follow(Activity from, Class<?> expected) throws Exception {
        return open(started(from, expected));
    }

    /** Runs the main looper until the condition holds, letting worker threads finish. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds. Each round first runs everything queued on the main looper,
        // so results posted by worker threads are applied before the condition is checked.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(5);
        }
    }

    /**
     * Waits, without running it, until a worker thread has handed the screen's mHandler that
     * message: what the screen shows in between is what a frame drawn then would show.
     */
    public static void pending(Activity activity, int what) throws Exception {
        // getDeclaredField finds only a field declared on the screen's own class, not an inherited
        // one.
        Field field = activity.getClass().getDeclaredField("mHandler");
        field.setAccessible(true);
        android.os.Handler handler = (android.os.Handler) field.get(activity);
        long end = System.currentTimeMillis() + 10000;
        // The looper is never idled here, so the message stays queued and the screen is left as it
        // was before handling it.
        while (!handler.hasMessages(what)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no message " + what);
            }
            Thread.sleep(5);
        }
    }

    /** Lets the next tap count: the screens ignore a tap within 800 ms of the last one. */
    public static void later() throws Exception {
        Field last = Config.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // A time far in the past, so the gap to the next click exceeds 800 ms.
        last.setLong(null, -1000000);
    }

    public static void tap(View view) throws Exception {
        later();
        // performClick runs the click listener directly, without touch events.
        view.performClick();
    }

    /** A finger put down and lifted on a view, for views that act on their touch listener. */
    public static void press(View view) throws Exception {
        later();
        long now = SystemClock.uptimeMillis();
        // Both events are at (1, 1), with the up 50 ms after the down, which makes a tap rather
        // than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The back key. */
    public static void back(Activity activity) throws Exception {
        later();
        // Only the down event is sent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The HTML a WebView screen loaded last ("" before it loaded any). */
    public static String page(Activity activity, int webViewId) {
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL last =
                shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL();
        return last == null ? "" : last.data;
    }

    /** Follows a link of a WebView screen, as a tap on it does. */
    public static void link(Activity activity, int webViewId, String url) throws Exception {
        WebView webView = activity.findViewById(webViewId);
        later();
        // Calls the screen's WebViewClient directly, as the WebView would for a tapped link; the
        // client must already be set.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** A device whose one browser is not the old stock one, where a start that no screen takes fails. */
    public static void otherBrowserOnly() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        // Only http is in the filter, so an https address finds no browser here.
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);
    }

    /** The text of the message dialog shown last. */
    public static String message() {
        // Reads the DialogMeg text of the latest alert dialog; a dialog without that view fails
        // here.
        return ((android.widget.TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.DialogMeg)).getText().toString();
    }

    /** Lets time pass on the main looper (animations, layout, playback). */
    public static void pass(long millis) {
        // Advances the looper's clock as well as running what falls due, so delayed posts and
        // animations move forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drags a wheel up by that many items and lets it settle. */
    public static void spin(WheelCrossPicker wheel, int items) {
        // Runs queued looper work first, before the wheel's size is read.
        pass(100);
        // For a wheel 300 px high and items = 2: rows are 100 px, dy = 210 and y = 110. The down
        // is at the centre, 150, and the first move jumps 40 px up to y, past the touch slop. The
        // ten moves after it drag 2.1 rows, so the settle rounds to two items.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f - 40, dy = wheel.getHeight() / 3f * (items + 0.1f);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y + 40, 0));
        for (int i = 0; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 + 100 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
        }
        // held still before lifting, so the wheel settles rather than flings
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1950, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - dy, 0));
        // Gives the wheel time to settle after the release.
        pass(500);
    }

    /** The class of the screen an activity started last, and that intent. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing intent, or one for another class, fails with both named; the intent is
        // consumed either way.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but started " + next);
        }
        return next;
    }
}
