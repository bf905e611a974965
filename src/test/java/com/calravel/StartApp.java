package com.calravel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravel.activity.InitialActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubs.backend.BackendStub;

/**
 * Starts the app as its launcher would: the backend stand-in on this machine (port 8095, where
 * R.string.rbm_api_base_url points), App from the manifest, InitialActivity, and then the activity
 * the splash hands over to; prints the screen's texts and writes it to target/app-start.png. Not
 * part of the test run: start it with {@code mvn -B -q test -Dtest=StartApp} in build/app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendStub backend = BackendStub.start(8095);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Robolectric's keyguard calls a null dismiss callback back when the keyguard is not locked
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // the device's WebView provider, which the splash asks for
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
        Activity activity = Robolectric.buildActivity(InitialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InitialActivity.class)).setup().get();
        for (int i = 0; i < 200; i++) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                System.out.println("started: " + next.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
                Activity started = controller.setup().get();
                if (started.getClass().getSimpleName().equals("TutorialActivity")) {
                    // shown on the first start: the user reads it and goes back to the main screen
                    System.out.println("tutorial:");
                    print(started.getWindow().getDecorView());
                    started.onBackPressed();
                } else {
                    activity = started;
                }
            }
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        print(screen);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("dialog:");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(System.getProperty("user.dir") + "/../../target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        backend.stop();
    }

    private static void idle() throws InterruptedException {
        // the splash waits and the data arrives from the stand-in in real time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(25);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
