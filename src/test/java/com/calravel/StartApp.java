/*
 * One test method runs FromLauncher.start, then prints the started activity classes, the top
 * activity's class and its visible texts, plus those of a showing dialog. The picture is the decor
 * view drawn into an ARGB_8888 bitmap of its own size and saved as PNG at quality 100. Native
 * graphics mode is what makes the drawing produce real pixels.
 */
package com.calravel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its launcher would (FromLauncher: the stand-ins on this machine, App from the
 * manifest, InitialActivity, and then the activities the splash hands over to); prints the
 * screen's texts and writes it to target/app-start.png. Not part of the test run: start it with {@code mvn -B -q test -Dtest=StartApp} in build/app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = FromLauncher.start();
        System.out.println("started: " + FromLauncher.started);
        View screen = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        FromLauncher.texts(screen).forEach(System.out::println);
        // Prints only the latest dialog, and only while it shows; a dismissed one prints nothing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("dialog:");
            FromLauncher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).forEach(System.out::println);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is two directories above the working directory, so where the file lands depends
        // on where the test is started.
        try (OutputStream out = new FileOutputStream(System.getProperty("user.dir") + "/../../target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FromLauncher.stop();
    }
}
