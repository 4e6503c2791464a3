/*
 * ViewPager with no behaviour of its own; its nested listener interface extends ViewPager's
 * page-change listener without adding methods.
 */
package com.privero.gw.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 带自有页面切换监听接口的ViewPager（预加载页数按setOffscreenPageLimit，至少左右各一页）
 */
public class LazyViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
