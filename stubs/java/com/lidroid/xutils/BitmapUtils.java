// Replacement for xUtils 2's BitmapUtils: loads an image URL on a worker thread into an ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The URL each view should show last; a late answer for an older URL is dropped (recycled list rows). */
    private final Map<ImageView, String> wanted = new WeakHashMap<>();
    private boolean paused;

    public BitmapUtils(Context context) {
    }

    public void display(final ImageView view, final String url) {
        wanted.put(view, url);
        if (url == null) {
            view.setImageBitmap(null);
            return;
        }
        // Each call starts its own thread and downloads the image again; unlike xUtils 2, which
        // runs loads on a thread pool and keeps memory and disk caches, this stub caches nothing.
        new Thread() {
            @Override
            public void run() {
                waitWhilePaused();
                final Bitmap bitmap = load(url);
                if (bitmap == null) return;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(wanted.get(view))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }.start();
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    private synchronized void waitWhilePaused() {
        while (paused) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static Bitmap load(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w("BitmapUtils", "load failed: " + url, e);
            return null;
        }
    }
}
