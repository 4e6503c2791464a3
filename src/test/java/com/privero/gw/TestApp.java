package com.privero.gw;

import com.android.volley.RequestQueue;
import com.privero.gw.utils.VolleyUtil;

import java.lang.reflect.Field;

/**
 * Robolectric's application for the tests (it picks Test + the manifest's application class): each test is a
 * fresh process, so VolleyUtil's queue from an earlier test, which may still hold back requests whose answers
 * that test never delivered, is cancelled, stopped and dropped: a late answer would otherwise reach that test's
 * screens (and their animations, which move the shared clock) during this one.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            // The name must match VolleyUtil's static field. If it does not, every test fails here
            // with IllegalStateException.
            Field queue = VolleyUtil.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            RequestQueue old = (RequestQueue) queue.get(null);
            if (old != null) {
                // Cancels every pending request, whatever its tag, then stops the queue's threads.
                old.cancelAll(request -> true);
                old.stop();
            }
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Runs after the clean-up, so the app starts with no queue left over.
        super.onCreate();
    }
}
