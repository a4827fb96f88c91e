/*
 * Drives the app screen by screen under Robolectric. Each pass builds the activity named by the
 * pending intent, lets it run, captures it, and then follows the next activity it started. The run
 * ends when a screen starts nothing. If the walkthrough button is present, it is clicked until the
 * screen starts another activity. A counter shared across the run numbers the screenshot files in
 * the order screens were reached.
 */
package com.garnozo.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.garnozo.com.testing.Stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): does the host's part on a new install. Launches the manifest's LAUNCHER
 * activity against the replacement server, starts each activity the app starts, and saves a
 * screenshot of each screen it reaches to target/screens/. Where a screen waits for the user (the
 * walkthrough) it presses that screen's one button, page by page, as a user would.
 * Run by name: mvn test -Dtest=StartExample (the default test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    /**
     * Output folder, relative to the working directory; start creates it before any save.
     */
    private final File screens = new File("target/screens");
    /**
     * Counts saved screens across the whole run, so the file names sort in the order the screens
     * were reached.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // Runs before any activity is built, as in every test here.
        Stubs.awaitServer();
        screens.mkdirs();
        Context context = RuntimeEnvironment.getApplication();
        // a device's package manager knows the installed app's signing certificate
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] {new Signature("0a0b")};
        // Begins with the launch intent the package manager resolves for this package; if none
        // resolves, next is null and the loop never runs.
        Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (next != null) {
            // The intent's component names the class; asSubclass throws ClassCastException if that
            // class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle(activity);
            save(activity);
            View button = activity.findViewById(R.id.btn_walk_through_next);
            // Clicks only while the button exists and nothing has been started; a click that
            // starts an activity ends this screen's pages.
            while (shadowOf(activity).peekNextStartedActivity() == null && button != null) {
                button.performClick();
                settle(activity);
                // A click that started the next activity is not saved here; the next pass of the
                // outer loop captures that screen instead.
                if (shadowOf(activity).peekNextStartedActivity() == null) save(activity);
            }
            // Unlike peek, getNextStartedActivity consumes the intent, so each started activity is
            // followed once; null ends the run.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Runs the main looper (and its clock) until the activity starts another one, for at most eight seconds. */
    private static void settle(Activity activity) throws InterruptedException {
        // Each pass advances the looper clock by 100 ms and also sleeps 100 ms of real time so
        // background threads can answer, giving at most about 80 passes before the 8000 ms
        // deadline.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && shadowOf(activity).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes its size from the laid-out decor view; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The prefix is the two-digit running count, so the third screen saved, from a class named
        // Foo, becomes 03-Foo.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
