/*
 * ScrollView that fires its listener once when a downward scroll reaches the bottom of its single
 * child, then stays silent until loadMoreFinish clears the loading flag.
 */
package com.privero.gw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滑动到底部时回调加载更多的ScrollView；加载结束后调用loadMoreFinish()才会再次回调
 */
public class BottomScrollView extends ScrollView {

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(BottomScrollView scrollView);
    }

    private OnScrollToBottomListener listener;
    private boolean loading;

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.listener = listener;
    }

    public void loadMoreFinish() {
        loading = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        // Fires only on downward moves that reach the child's bottom; e.g. child bottom 2000,
        // height 800 and no bottom padding fire once t reaches 1200.
        if (child != null && t > oldt && t + getHeight() - getPaddingBottom() >= child.getBottom()
                && listener != null && !loading) {
            // Set before the callback so further scroll events are ignored until loadMoreFinish.
            loading = true;
            listener.onScrollBottomListener(this);
        }
    }
}
