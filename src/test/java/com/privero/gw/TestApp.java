package com.privero.gw;

import com.android.volley.RequestQueue;
import com.privero.gw.utils.VolleyUtil;

import java.lang.reflect.Field;

/**
 * Robolectric's application for the tests (it picks Test + the manifest's application class): each test is a
 * fresh process, so VolleyUtil's queue from an earlier test, which may still hold back requests whose answers
 * that test never delivered, is stopped and dropped.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            Field queue = VolleyUtil.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            if (queue.get(null) != null) ((RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
