/*
 * Scroll container for a page holding a banner pager, a tab indicator and a content pager, which
 * it looks up by position once inflated. It never intercepts touches, so children see every
 * gesture first. It consumes any event that reaches its own onTouchEvent without passing it to the
 * inherited handling, logging each step.
 */
package com.privero.gw.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.privero.gw.utils.TouchUtil;
import com.viewpagerindicator.TabPageIndicator;

/**
 * <li>自定义外卖主页面<strong></strong></p>
 * <p>
 */
public class TakeOutLayout extends ScrollViewExtend {

    private ViewPager adViewPager;
    private ViewPager contentViewPager;
    private TabPageIndicator tabPageIndicator;

    public TakeOutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Expects a LinearLayout as the first child, holding the banner pager, indicator and
        // content pager at indexes 0, 1 and 2; another order fails the casts.
        LinearLayout linearLayout = (LinearLayout)getChildAt(0);
        adViewPager = (ViewPager) linearLayout.getChildAt(0);
        contentViewPager = (ViewPager) linearLayout.getChildAt(2);
        tabPageIndicator = (TabPageIndicator) linearLayout.getChildAt(1);

        Log.e("tag", "adViewPager height = " + adViewPager.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.w("tag", "TouchFather->onInterceptTouchEvent->" + TouchUtil.getTouchAction(ev));
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Log.w("tag", "TouchFather->onTouchEvent->" + TouchUtil.getTouchAction(event));

        return true;
    }
}
