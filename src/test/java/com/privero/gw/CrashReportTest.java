/*
 * Checks that the crash handler installed by the application's onCreate writes an uncaught
 * exception's report into a directory under the app's files dir. It also checks that the handler
 * still passes the exception on to the handler that was there before. The handler's static
 * singleton is cleared by reflection so onCreate builds a fresh one. Afterwards that field and the
 * process default handler are both restored.
 */
package com.privero.gw;

import com.testin.agent.a.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void uncaughtExceptionIsKeptOnTheDeviceAndPassedOn() throws Exception {
        // CrashHandler is a per-process singleton: start as a fresh process would, with a handler already in place.
        Field instance = CrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object before = instance.get(null);
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        try {
            instance.set(null, null);
            // Set before onCreate so the new handler finds this recorder as the previous handler
            // to forward to.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
            RuntimeEnvironment.getApplication().onCreate();
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

            Thread worker = new Thread(() -> {
                throw new IllegalStateException("库存数据损坏");
            });
            worker.start();
            // The timeout bounds the wait if the handler blocks.
            worker.join(20000);

            assertEquals(1, passedOn.size());
            assertEquals("库存数据损坏", passedOn.get(0).getMessage());
            File[] kept = new File(App.getContext().getFilesDir(), "testin").listFiles();
            assertNotNull(kept);
            // One crash must leave exactly one report file.
            assertEquals(1, kept.length);
            String report = new String(Files.readAllBytes(kept[0].toPath()), StandardCharsets.UTF_8);
            // The report must hold the exception line and a frame from this test class, that is,
            // the stack trace.
            assertTrue(report, report.contains("IllegalStateException: 库存数据损坏") && report.contains("CrashReportTest"));
        } finally {
            // Restores process-wide state so later tests see the original handler and singleton.
            instance.set(null, before);
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
