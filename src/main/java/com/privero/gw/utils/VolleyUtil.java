/*
 * Lazily creates one Volley RequestQueue for the whole app on first use.
 */
package com.privero.gw.utils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.privero.gw.App;

/**
 * 全局唯一的Volley请求队列
 */
public class VolleyUtil {

    private static RequestQueue requestQueue;

    /**
     * synchronized so two threads calling at once cannot create two queues; the application
     * context keeps the queue from holding an Activity.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(App.getContext());
        }
        return requestQueue;
    }
}
