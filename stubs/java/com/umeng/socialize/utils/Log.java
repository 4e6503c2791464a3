// Stand-in for UMeng's utils.Log: writes to android.util.Log (a null message is logged as "null"); e(String) uses the tag "umeng".
package com.umeng.socialize.utils;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e("umeng", String.valueOf(msg));
    }
}
