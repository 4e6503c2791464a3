/*
 * Static helpers that inflate layouts with the application context and convert between pixel units
 * using the current display metrics.
 */
package com.privero.gw.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.privero.gw.App;

/**
 * 界面相关工具类：尺寸换算、屏幕宽高、布局填充
 */
public class UIUtils {

    public static View inflate(int layoutId) {
        // With no parent, the layout root's own layout parameters are not applied until the view
        // is added somewhere.
        return View.inflate(App.getContext(), layoutId, null);
    }

    public static int dip2px(float dip) {
        float density = App.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest; e.g. 3dip at density 1.5 gives 4.5 + 0.5 = 5px instead of
        // truncating to 4.
        return (int) (dip * density + 0.5f);
    }

    public static int px2sp(float px) {
        float scaledDensity = App.getContext().getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity so the user's font size setting counts; e.g. 30px at 2.0 gives 15.
        return (int) (px / scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the framework's status_bar_height dimension by name; 0 when that resource is
        // not found.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
