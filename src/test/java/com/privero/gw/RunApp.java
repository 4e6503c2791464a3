/*
 * Launches the app from its splash activity under Robolectric and follows at most three screens.
 * Each screen's visible texts are printed and a PNG of it is saved. The run then builds whichever
 * activity that screen started. On the guide screen, which starts nothing by itself, it pages to
 * the end and taps start.
 */
package com.privero.gw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import android.support.v4.view.ViewPager;

import com.privero.gw.activity.GuideActivity;
import com.privero.gw.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run command: launches the app from its launcher as the system would (splash delay,
 * then whatever each screen starts), printing each screen's texts and saving a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Waits for the backend on port 80 so the network calls made at startup get answers.
        AppDriver.awaitServer();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int screen = 1; activity != null && screen <= 3; screen++) {
            show(activity, screen);
            // Advances the main looper clock by 1.6 s so delayed posts, such as the splash delay,
            // can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The guide waits for the user, so the run pages to the third page and taps its start
            // button.
            if (next == null && activity instanceof GuideActivity) {
                // a person pages through the guide and taps its start button
                ((ViewPager) activity.findViewById(R.id.vp_guide)).setCurrentItem(2);
                activity.findViewById(R.id.btn_start).performClick();
                next = shadowOf(activity).getNextStartedActivity();
            }
            // A screen that starts nothing ends the run early.
            if (next == null) break;
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The started class is loaded by name and built with the same intent, so its extras
            // reach the new activity.
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        // Spends 3 s letting network answers arrive and drawing settle before capture.
        AppDriver.settle(3000);
        View decor = activity.getWindow().getDecorView();
        System.out.println("=== showing " + activity.getClass().getSimpleName() + " ===");
        System.out.print(AppDriver.texts(decor));
        // Sizes below 1 are raised to 1, since createBitmap rejects zero dimensions when the decor
        // view has no size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Output directory comes from the app.shots property, with target/screens as the default.
        File dir = new File(System.getProperty("app.shots", "target/screens"));
        dir.mkdirs();
        // Named by screen number and activity, such as 1-SplashActivity.png.
        File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
