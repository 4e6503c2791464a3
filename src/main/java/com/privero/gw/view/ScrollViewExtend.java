/*
 * ScrollView that declines to intercept moves that are more horizontal than vertical, measured
 * from the down point, so inner views keep those gestures.
 */
package com.privero.gw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动不拦截的ScrollView，横向手势留给内部的ViewPager等子控件
 */
public class ScrollViewExtend extends ScrollView {

    private float downX;
    private float downY;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // A move of 50 across and 10 down stays with the child; vertical moves fall through to
            // ScrollView's own interception.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
