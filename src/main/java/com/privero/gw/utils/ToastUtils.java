/*
 * Shows a short toast through the application context, so callers need no Activity.
 */
package com.privero.gw.utils;

import android.widget.Toast;

import com.privero.gw.App;

/**
 * Toast工具类
 */
public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
