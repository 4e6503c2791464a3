/*
 * Horizontally scrolling adapter view that builds one child per adapter item and lays the children
 * edge to edge from left to right. The data-set observer marks the data as changed, and the next
 * onMeasure rebuilds the children from the adapter, reusing old ones by position. onMeasure sums
 * the child widths into contentWidth, which sets the scroll range. Every touch goes first to a
 * gesture detector that drags, flings and handles taps. The scrolling flag is shared between the
 * detector and onInterceptTouchEvent.
 */
package com.privero.gw.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表：子项从左到右排列，可拖动、快速滑动，点击子项回调OnItemClickListener和OnItemSelectedListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Starts true so the first measure builds the children; the observer sets it again on each
     * data change.
     */
    private boolean dataChanged = true;
    /**
     * Sum of measured child widths, written in onMeasure and read by maxScroll.
     */
    private int contentWidth;
    /**
     * True once a drag has been taken as horizontal; cleared on each down; drives interception.
     */
    private boolean scrolling;
    private final Scroller scroller;
    private final GestureDetector detector;
    private final Rect rect = new Rect();

    /**
     * On any change or invalidation, flags a rebuild and asks for a new layout, so children are
     * recreated at the next measure.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling, and returning true keeps the detector fed with
                // the rest of the gesture.
                scroller.forceFinished(true);
                scrolling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Before a horizontal drag has started, a mostly vertical move (dx 3, dy 10) is
                // ignored so an outer scroller can take it.
                if (!scrolling && Math.abs(dx) < Math.abs(dy)) {
                    return false;
                }
                scrolling = true;
                if (getParent() != null) {
                    // Stops ancestors from stealing the drag once it is horizontal.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // dx is the distance scrolled since the last event, positive when the finger moves
                // left, so content follows the finger; clamp keeps it within 0..maxScroll.
                scrollTo(clamp(getScrollX() + (int) dx), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Velocity is negated because a leftward swipe (negative vx) must increase
                // scrollX; the fling is bounded to 0..maxScroll, and computeScroll steps it frame
                // by frame.
                scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScroll(), 0, 0);
                postInvalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    // Hit rects are in content coordinates, so the tap is shifted by the scroll: a
                    // tap at x 100 with scrollX 300 is tested at 400.
                    if (rect.contains((int) e.getX() + getScrollX(), (int) e.getY() + getScrollY())) {
                        // Child index equals adapter position because onMeasure adds exactly one
                        // child per item, in order.
                        long id = adapter.getItemId(i);
                        performItemClick(child, i, id);
                        if (getOnItemSelectedListener() != null) {
                            getOnItemSelectedListener().onItemSelected(HorizontalListView.this, child, i, id);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches from the previous adapter so its changes no longer trigger rebuilds here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Returns to the start and forces a rebuild for the new adapter, or an empty list when it
        // is null.
        scrollTo(0, 0);
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            dataChanged = false;
            // Old children are kept so the adapter can reuse the one at the same position as its
            // convert view.
            View[] old = new View[getChildCount()];
            for (int i = 0; i < old.length; i++) {
                old[i] = getChildAt(i);
            }
            // The in-layout variant changes children without requesting another layout during
            // measure.
            removeAllViewsInLayout();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View child = adapter.getView(i, i < old.length ? old[i] : null, this);
                LayoutParams lp = child.getLayoutParams();
                // Children without layout params get WRAP_CONTENT in both directions.
                addViewInLayout(child, -1, lp != null ? lp
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Unless unbounded, children may be at most the available height minus vertical padding:
        // 200 with 10 top and 10 bottom gives 180.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        int maxHeight = 0;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getLayoutParams().width;
            // A positive fixed width is measured exactly; MATCH_PARENT and WRAP_CONTENT, both
            // non-positive constants, get an unbounded width.
            child.measure(w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            contentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // resolveSize lets the parent's spec cap or fix the width; content wider than the result
        // becomes the scroll range.
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed edge to edge from the left padding, top-aligned.
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Re-clamps after layout, since content or view width may have shrunk below the current
        // offset.
        scrollTo(clamp(getScrollX()), 0);
    }

    private int maxScroll() {
        // Content 1500, no padding, width 1080 gives 420; content that fits gives 0.
        return Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(maxScroll(), x));
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's next position and redraws until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children, so drags and flings are recognised
        // even when they start on a child.
        boolean handled = detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a horizontal drag is under way, intercepting sends the children a cancel and routes
        // further moves here.
        return scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Claims the gesture when no child takes the down, so later moves keep being dispatched
        // here and reach the detector.
        return true;
    }
}
