/*
 * Swipe-to-reveal row: the second child slides left over the first, which stays pinned to the
 * right edge, and offset records how far the front is shifted, kept between minus the back width
 * and 0. Touches pass to children until track sees a horizontal move beyond the touch slop; from
 * then this view intercepts, follows the finger through moveTo, and on release snaps open if past
 * half the back width or closed otherwise. The listener hears when a drag starts, each move, and
 * the final open or close.
 */
package com.privero.gw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 购物车条目的侧滑删除布局：第0个子控件为靠右的背景（删除按钮），第1个为前景，左滑露出背景
 */
public class DragLayout extends FrameLayout {

    public interface OnDragChangeListener {
        void onStartOpen(DragLayout layout);

        void onStartClose(DragLayout layout);

        void onOpen(DragLayout layout);

        void onClose(DragLayout layout);

        void onDraging(DragLayout layout);
    }

    private View backView;
    private View frontView;
    private OnDragChangeListener listener;
    private final int touchSlop;
    private int offset;
    private boolean opened;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragChangeListener(OnDragChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least two children in this order; with fewer, backView or frontView stays null.
        backView = getChildAt(0);
        frontView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        backView.layout(width - backView.getMeasuredWidth(), 0, width, backView.getMeasuredHeight());
        // Laying out with the stored offset keeps an open row open across layout passes.
        frontView.layout(offset, 0, offset + width, frontView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // Returns true only once dragging has started, so taps on the front still reach the
        // children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        int action = ev.getActionMasked();
        if (dragging && action == MotionEvent.ACTION_MOVE) {
            moveTo(offset + (int) (ev.getX() - lastX));
            lastX = ev.getX();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean wasDragging = dragging;
            dragging = false;
            // e.g. back width 200: released at offset -120 opens, at -80 closes; a release without
            // a drag calls close.
            if (wasDragging && offset < -backView.getWidth() / 2) {
                open();
            } else {
                close();
            }
        }
        return true;
    }

    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = ev.getX() - downX;
            // Dragging starts only when the horizontal move beats both the slop and the vertical
            // move, so vertical scrolling in a parent still works.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                dragging = true;
                lastX = ev.getX();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the gesture once the swipe has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    if (opened) {
                        listener.onStartClose(this);
                    } else {
                        listener.onStartOpen(this);
                    }
                }
            }
        }
    }

    private void moveTo(int x) {
        // Clamps to [-back width, 0]; offsetLeftAndRight moves by the difference so offset stays
        // in step with the front view's real position.
        x = Math.max(-backView.getWidth(), Math.min(0, x));
        frontView.offsetLeftAndRight(x - offset);
        offset = x;
        invalidate();
        if (listener != null) {
            listener.onDraging(this);
        }
    }

    private void open() {
        moveTo(-backView.getWidth());
        opened = true;
        if (listener != null) {
            listener.onOpen(this);
        }
    }

    public void close() {
        // Skips the move and onClose when the row is already closed and at rest.
        if (!opened && offset == 0) {
            return;
        }
        moveTo(0);
        opened = false;
        if (listener != null) {
            listener.onClose(this);
        }
    }
}
