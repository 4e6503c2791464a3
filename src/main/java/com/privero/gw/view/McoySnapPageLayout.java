/*
 * Two full-height pages stacked vertically, with the layout scrolling between them. setSnapPages
 * installs the pages; until then touches pass straight through. dispatchTouchEvent watches each
 * gesture. Once the current page's inner scroller can go no further in the drag direction, the
 * layout takes the drag from the children and moves the pages itself. On release, a Scroller
 * animates to whichever page the drag distance selects, and computeScroll applies each step.
 * currentPage, dragging and the scroller together decide when onLayout may reset the offset.
 */
package com.privero.gw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Scroller;
import android.widget.ScrollView;

/**
 * 上下两页的商品详情布局：上页滑到底后继续上拉切换到下页，下页在顶部时下拉回到上页
 */
public class McoySnapPageLayout extends ViewGroup {

    /**
     * 一页：包裹一个View，并找到其中可纵向滚动的控件（ScrollView、WebView、列表），用于判断是否到顶/到底
     */
    public abstract static class McoySnapPage {
        private final View rootView;
        /**
         * The first ScrollView, WebView or list found depth-first, or the root itself when none is
         * found.
         */
        private final View scrollable;

        protected McoySnapPage(View rootView) {
            this.rootView = rootView;
            View found = find(rootView);
            this.scrollable = found != null ? found : rootView;
        }

        /**
         * Depth-first pre-order search: the view is checked before its children, and the first
         * match wins.
         */
        private static View find(View view) {
            if (view instanceof ScrollView || view instanceof WebView || view instanceof AbsListView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = find(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        public View getRootView() {
            return rootView;
        }

        public boolean isAtTop() {
            return !scrollable.canScrollVertically(-1);
        }

        public boolean isAtBottom() {
            return !scrollable.canScrollVertically(1);
        }
    }

    private McoySnapPage topPage;
    private McoySnapPage bottomPage;
    /**
     * 0 for the top page and 1 for the bottom page; the resting offset is currentPage times the
     * height.
     */
    private int currentPage;
    private boolean dragging;
    private float downY;
    private float lastY;
    private final int touchSlop;
    private final int snapDistance;
    private final Scroller scroller;

    public McoySnapPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels: density 3 gives 180 px.
        snapDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
    }

    public void setSnapPages(McoySnapPage top, McoySnapPage bottom) {
        topPage = top;
        bottomPage = bottom;
        // Replaces any earlier pages and shows the top page at offset zero.
        removeAllViews();
        addView(top.getRootView());
        addView(bottom.getRootView());
        currentPage = 0;
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            // Each page is measured to exactly this view's size, so both fill it.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Top page spans 0..height and bottom page height..2*height.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // The offset is only snapped while nothing moves, so a layout pass cannot jump a drag or
        // animation.
        if (scroller.isFinished() && !dragging) {
            scrollTo(0, currentPage * height);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (topPage == null) {
            return super.dispatchTouchEvent(ev);
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = y - downY;
                    // A drag starts only past the touch slop, and only in the direction leaving
                    // the current page: up when the top page is at its bottom, down when the
                    // bottom page is at its top.
                    if (Math.abs(dy) > touchSlop && (currentPage == 0
                            ? dy < 0 && topPage.isAtBottom() : dy > 0 && bottomPage.isAtTop())) {
                        dragging = true;
                        lastY = y;
                        // A copy of the event sent as a cancel makes the children drop the gesture
                        // they had begun.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                } else {
                    // Moving the finger up lowers y and raises scrollY; the result is kept within
                    // 0..height.
                    int to = getScrollY() - (int) (y - lastY);
                    scrollTo(0, Math.max(0, Math.min(getHeight(), to)));
                    lastY = y;
                }
                if (dragging) {
                    // While dragging, moves stay here and never reach the children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The page flips only past snapDistance from its resting offset: with height
                    // 1920 on page 0, scrollY 250 exceeds 180, so the page becomes 1 and animates
                    // from 250 to 1920.
                    if (Math.abs(getScrollY() - currentPage * getHeight()) > snapDistance) {
                        currentPage = 1 - currentPage;
                    }
                    // The 300 ms animation runs from the current offset to the chosen page, and
                    // computeScroll applies it.
                    scroller.startScroll(0, getScrollY(), 0, currentPage * getHeight() - getScrollY(), 300);
                    invalidate();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }
}
