/*
 * Maps a MotionEvent action to its constant name for logging; any other action gives "Unknow:id="
 * plus the raw code.
 */
package com.privero.gw.utils;

import android.view.MotionEvent;

public class TouchUtil {

    public static String getTouchAction(MotionEvent event) {
        String actionName = "Unknow:id=" + event.getAction();
        // getAction() keeps the pointer-index bits, so a second finger down (5 | 1<<8) reports 261
        // through the default text.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionName = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_UP:
                actionName = "ACTION_UP";
                break;
            case MotionEvent.ACTION_MOVE:
                actionName = "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_CANCEL:
                actionName = "ACTION_CANCEL";
                break;
            case MotionEvent.ACTION_OUTSIDE:
                actionName = "ACTION_OUTSIDE";
                break;
        }
        return actionName;
    }

}
