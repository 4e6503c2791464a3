/*
 * ViewPager that stops its ancestors from intercepting once a move is more horizontal than
 * vertical, measured from where the finger went down.
 */
package com.privero.gw.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页轮播ViewPager：横向滑动时不让外层ScrollView、下拉刷新拦截
 */
public class MyViewPager extends ViewPager {

    private float downX;
    private float downY;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // Down at (100,100) and a move to (160,120): 60 exceeds 20, so the parent is asked to
            // stop intercepting for the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
