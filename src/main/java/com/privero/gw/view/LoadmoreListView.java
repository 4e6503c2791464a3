/*
 * Extends ListView with a load-more footer that stays hidden behind a negative top padding until
 * the user scrolls away from the bottom. A scroll listener set up at construction reports every
 * scroll-state change to an optional drag listener. When the list settles idle with its last row
 * in view, it raises the loading flag and asks the refresh listener for more data. refreshFinish
 * hides the footer again; the flag itself is cleared only when a later state change finds the last
 * row out of view.
 */
package com.privero.gw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.privero.gw.R;
import com.umeng.socialize.utils.Log;

/**
 * <li>listView加载更多<strong></strong></p>
 * <p>
 */
public class LoadmoreListView extends ListView {

    private View footView;
    public boolean isLoadingMore=false;
    private int foothight;

    public LoadmoreListView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public LoadmoreListView (Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadmoreListView (Context context) {
        super(context);
        initView();
    }

    public void initView() {
        Log.e( "initView=" );
        footView=View.inflate( getContext(), R.layout.load_more, null );
        addFooterView( footView );
        // Passing 0 for both specs measures the footer unconstrained, giving its natural height,
        // which is then used as negative padding to pull it out of sight.
        footView.measure( 0, 0 );
        foothight=footView.getMeasuredHeight();
        footView.setPadding( 0, -foothight, 0, 0 );
        requestFocus();
        setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (dragListener!=null){
                    dragListener.onDrag();
                }
                int lastVisiblePosition=getLastVisiblePosition();
                // getCount includes the footer view, so the last position is the footer row
                // itself.
                int listcount=getCount();
                Log.e("lastVisiblePosition="+lastVisiblePosition);
                Log.e( "listcount="+listcount );
                if (lastVisiblePosition==listcount-1){
                    if (scrollState==SCROLL_STATE_IDLE){
                        // The flag blocks repeated requests while the user keeps landing at the
                        // bottom.
                        if (!isLoadingMore){
                            isLoadingMore=true;
                            if (refreshListener!=null){
                                refreshListener.onLoadMore();
                                Log.e( "===loadmore===" );
                            }
                        }
                    }
                } else {
                    footView.setPadding( 0, 0, 0, 0 );
                    isLoadingMore=false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setOnRereshListener(OnRefreshListener refreshListener){
        this.refreshListener=refreshListener;
    }

    public void setOnDragListener(OnDragListener dragListener){
        this.dragListener=dragListener;
    }


    public interface OnRefreshListener{
        public void onLoadMore();
    }

    public interface OnDragListener{
        public void onDrag();
    }

    private OnDragListener dragListener;

    private OnRefreshListener refreshListener;

    public void refreshFinish(){
        footView.setPadding( 0, -foothight, 0, 0 );
    }
}
