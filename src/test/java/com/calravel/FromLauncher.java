/*
 * Drives a whole app start inside Robolectric. start resets state, brings up two BackendStub
 * servers, sets the keyguard, WebView package and microphone feature the app asks about, launches
 * InitialActivity and hands it to follow. follow repeats idle and turns each intent the app starts
 * into a real activity, routing results back to their starters through forResult. stop must run
 * after each start, since the servers, started and forResult are static and shared by every test
 * in the JVM.
 */
package com.calravel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravel.activity.InitialActivity;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendStub;

/**
 * Test helper: starts the app as its launcher does, with the backend stand-in on port 8095 (where
 * R.string.rbm_api_base_url points) and its proxy on 18407 (where surefire's argLine sends the
 * hosts the code names), and follows the activities the app starts, as the user sees them.
 */
public final class FromLauncher {
    public static BackendStub backend;
    public static BackendStub proxy;
    /** Class names of the activities started since {@link #start}, in order. */
    public static final List<String> started = new ArrayList<>();
    /** Whether the registration form of the first start is left with its Skip button (as the tutorial is with back); set before {@link #start}. */
    public static boolean skipRegistration = true;

    private FromLauncher() {}

    /** The stand-ins up, then InitialActivity launched and followed to the main screen (or wherever the app stops). */
    public static Activity start() throws Exception {
        // Stops any servers and drops any pending results an earlier start left behind.
        stop();
        backend = BackendStub.start(8095);
        proxy = BackendStub.proxy(18407);
        started.clear();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Robolectric's keyguard calls a null dismiss callback back when the keyguard is not locked
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // the device's WebView provider, which the splash asks for
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        org.robolectric.shadows.ShadowWebView.setCurrentWebViewPackage(webView);
        // and its microphone
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        Activity first = Robolectric.buildActivity(InitialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InitialActivity.class)).setup().get();
        return follow(first, 200);
    }

    /**
     * Lets the main looper and the stand-ins run for up to {@code rounds} short rounds, starting each
     * activity the app starts (the tutorial of the first start is read and left with back); returns
     * the activity on top. Stops 20 rounds after the last start once the main screen is on top.
     */
    public static Activity follow(Activity top, int rounds) throws Exception {
        // quiet counts rounds in which nothing new started, and any start resets it. The loop
        // therefore ends 20 quiet rounds after the last start, or after rounds rounds, whichever
        // comes first.
        int quiet = 0;
        for (int i = 0; i < rounds && quiet < 20; i++) {
            idle();
            // an activity started for a result that has finished hands its result to its starter
            if (top.isFinishing() && forResult.containsKey(top)) {
                // The finished activity is replaced as top by the one that started it, which first
                // receives the request intent, the result code and the result data.
                Activity from = forResult.remove(top);
                shadowOf(from).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                top = from;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                // Quiet rounds count only once InitialActivity is no longer on top, so a slow
                // splash never ends the loop early.
                if (top.getClass().getSimpleName().equals("MainActivity") || !top.getClass().getSimpleName().equals("InitialActivity")) quiet++;
                continue;
            }
            quiet = 0;
            started.add(next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The request is only peeked here. It is consumed only when it matches this intent, so
            // the new activity is recorded as awaiting a result only if its starter asked for one.
            ShadowActivity.IntentForResult request = shadowOf(top).peekNextStartedActivityForResult();
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            if (request != null && request.intent.filterEquals(next)) {
                shadowOf(top).getNextStartedActivityForResult();
                forResult.put(activity, top);
            }
            if (activity.getClass().getSimpleName().equals("TutorialActivity")) {
                // The tutorial is created and then left with back, so it never becomes top and the
                // activity under it stays in charge.
                activity.onBackPressed();
            } else {
                top = activity;
            }
            if (skipRegistration && activity.getClass().getSimpleName().equals("RegistrationActivity")) {
                // Waits up to 100 rounds for Skip to be shown, then clicks it. The view is looked
                // up by id each time and must exist.
                for (int r = 0; r < 100 && !activity.findViewById(R.id.skip).isShown(); r++) idle();
                activity.findViewById(R.id.skip).performClick();
            }
        }
        return top;
    }

    /** One round: the main looper's due tasks and a little real time for the stand-ins' answers. */
    public static void idle() throws InterruptedException {
        // idleFor moves the looper's clock 50 ms on and runs what falls due. The 25 ms sleep lets
        // work off the main thread, such as the servers' replies, progress in real time, so 20
        // quiet rounds take about half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(25);
    }

    /** The visible texts under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is INVISIBLE or GONE drops its whole subtree, and empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Maps each activity started for a result to the activity that started it, until the result is
     * delivered.
     */
    private static final Map<Activity, Activity> forResult = new HashMap<>();

    /**
     * With nothing running, this only clears the map, so calling it twice does no harm.
     */
    public static void stop() {
        forResult.clear();
        if (backend != null) backend.stop();
        if (proxy != null) proxy.stop();
        backend = null;
        proxy = null;
    }
}
