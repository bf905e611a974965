/*
 * Renders the older app's first screen against a BackendStub proxy and leaves the result for a
 * person to look at: the screen's visible texts go to standard output, and a PNG of the window
 * goes to a file. It waits a fixed time rather than for a condition, so whatever has arrived by
 * then is what it shows.
 */
package com.prisaren;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubs.backend.BackendStub;

/**
 * Starts the older generation as its launcher would, by an explicit intent to MainActivity, with
 * its hosts answered by the stand-in backend; prints the screen's texts and writes the screen to
 * target/prisaren-start.png. Not part of the test run: start it with
 * {@code mvn -B -q test -Dtest=StartOlderGeneration} in build/app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CPRApplication.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartOlderGeneration {
    @Test
    public void start() throws Exception {
        BackendStub backend = BackendStub.proxy(Integer.getInteger("http.proxyPort"));
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The loop makes 40 rounds of 50 ms looper time and 25 ms real sleep, which gives about 2
        // s of fake time and 1 s of waiting, with no check of what has come.
        for (int i = 0; i < 40; i++) {
            // the feeds and what is on now arrive from the stand-in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The bitmap takes the decor view's size, which the w411dp-h891dp qualifiers set, and
        // native graphics mode makes draw() paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is two levels up from build/app, where the header says the test is started.
        try (OutputStream out = new FileOutputStream(System.getProperty("user.dir") + "/../../target/prisaren-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        backend.stop();
    }

    private static void print(View view) {
        // An invisible view is skipped with all its children, so only what shows is printed, depth
        // first in layout order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
