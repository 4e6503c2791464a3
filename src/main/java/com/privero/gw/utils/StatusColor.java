/*
 * Colors the status bar from a color resource on API 21 and above and does nothing on older
 * versions.
 */
package com.privero.gw.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 设置状态栏颜色（API 21及以上）
 */
public class StatusColor {

    /**
     * @param colorId 颜色资源id，如R.color.white
     */
    public static void setStatusColor(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag must be cleared and the system-bar-backgrounds flag set,
            // otherwise setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // colorId is resolved to a real color here, so callers pass a resource id, not a color
            // value.
            window.setStatusBarColor(activity.getResources().getColor(colorId));
        }
    }
}
