/*
 * Drives the app's launch flow under Robolectric against the test server that AppDriver waits for.
 * It covers the splash delay, the first-run guide, back-key handling on the home screen, and the
 * update dialog shaped by the release query. Each test passes a release query to AppDriver.stub
 * before the screen that checks for updates starts. The @After hook passes version_code=0 again so
 * no test hands an update offer to the next. afterSplash is the shared entry: it builds the splash
 * screen, advances the main looper past its delay and returns the activity it started.
 */
package com.privero.gw.activity;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.privero.gw.AppDriver;
import com.privero.gw.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.awaitServer();
    }

    @After
    public void noRelease() throws Exception {
        AppDriver.stub("/stub/release?version_code=0");
    }

    /**
     * Fails if the splash screen started anything during creation, or if it is not finishing once
     * 1600 ms of main-looper time have passed. The splash and the expected class then go to
     * AppDriver.next.
     */
    private static <T extends android.app.Activity> T afterSplash(Class<T> expected) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Main-looper time only moves when the test idles it. 1600 ms lets the splash delay run
        // out so the next screen has been started by the assertions below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(splash.isFinishing());
        return AppDriver.next(splash, expected);
    }

    @Test
    public void firstRunShowsGuideThenMainAndLaterStartsGoStraightToMain() throws Exception {
        AppDriver.stub("/stub/release?version_code=1");
        GuideActivity guide = afterSplash(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        // The guide has three pages, and the start button stays hidden until the last page (index
        // 2) is current.
        assertEquals(3, pager.getAdapter().getCount());
        assertFalse(guide.findViewById(R.id.btn_start).isShown());
        pager.setCurrentItem(2);
        guide.findViewById(R.id.btn_start).performClick();
        MainActivity main = AppDriver.next(guide, MainActivity.class);
        assertTrue(main.findViewById(R.id.frame_home).isSelected());
        // Gives the update check 1500 ms to reply before checking that no dialog appeared.
        AppDriver.settle(1500);
        assertNull("same version: no update dialog", ShadowDialog.getLatestDialog());

        main.findViewById(R.id.frame_classy).performClick();
        assertTrue(main.findViewById(R.id.frame_classy).isSelected());
        assertFalse(main.findViewById(R.id.frame_home).isSelected());
        // The first back press on a tab other than home only switches back to home. The second
        // shows a toast and leaves the activity running. The third finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("back elsewhere returns home", main.findViewById(R.id.frame_home).isSelected());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

        // On a second launch the splash skips the guide and goes straight to MainActivity.
        afterSplash(MainActivity.class);
    }

    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        AppDriver.stub("/stub/release?version_code=2&updata_type=normal&updata_content=%E4%BF%AE%E5%A4%8D%E9%97%AE%E9%A2%98");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The update dialog shows up asynchronously, so the test polls until it exists instead of
        // settling for a fixed time.
        AppDriver.waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String texts = AppDriver.texts(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains("更新提示") && texts.contains("修复问题") && texts.contains("取消"));
        assertTrue(shadowOf(dialog).isCancelable());
    }

    @Test
    public void malformedUpdateReplyOffersNothing() throws Exception {
        // version_code=2.0 is not an integer string, so this reply must produce no dialog and must
        // not close the activity.
        AppDriver.stub("/stub/release?version_code=2.0&updata_type=normal");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.settle(1500);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        AppDriver.stub("/stub/release?version_code=5&updata_type=force&updata_content=x");
        Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        // The force type must give a dialog that cannot be cancelled, unlike the normal type in
        // newerVersionOffersTheUpdate, which is cancelable.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }
}
