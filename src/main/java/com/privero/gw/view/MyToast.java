/*
 * Shows a Toast with the given text and duration in one call.
 */
package com.privero.gw.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 简单的Toast提示
 */
public class MyToast {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
