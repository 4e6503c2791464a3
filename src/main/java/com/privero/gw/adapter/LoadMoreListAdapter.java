/*
 * Base for lists that end with an extra load-more row after the data rows. getCount adds one,
 * getItemViewType marks any position at or past data.size() as the load-more type, and getItemView
 * asks the subclass for an item holder or uses one shared LoadMoreHolder. With an empty list the
 * count is 1, and position 0 is the load-more row.
 */
package com.privero.gw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.privero.gw.holder.BaseHolder;
import com.privero.gw.holder.LoadMoreHolder;

import java.util.List;

public abstract class LoadMoreListAdapter<T> extends CustomerBaseAdapter<T> {

    protected static final int ITME_TYPE = 0;
    protected static final int LOAD_MORE_TYPE = 1;

    private LoadMoreHolder<Integer> holder;
    private LoadMoreHolder.OnLoadMoreListener mOnLoadMoreListener;


    public LoadMoreListAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position >= data.size()){
            // Past the data, the position itself is returned, boxed as an Integer.
            return position;
        } else {
            return super.getItem(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions from data.size() onward are the load-more row.
        return (position >= data.size()) ? LOAD_MORE_TYPE : ITME_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // Adds one type for the load-more row to the count the parent reports.
        return super.getViewTypeCount() + 1;
    }

    protected abstract BaseHolder<T> getItemHolder();



    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view = null;
        BaseHolder holder = null;
        if (convertView == null) {
            if (getItemViewType(position) == LOAD_MORE_TYPE) {
                holder = getLoadMoreHolder();
            } else {
                holder = getItemHolder();
            }
        } else {
            view = convertView;
            holder = (BaseHolder) view.getTag();
        }
        // Only data rows are rendered here; the load-more holder is never given data.
        if (getItemViewType(position) == ITME_TYPE) {
            holder.renderView(data.get(position));
        }
        return holder.getContentView();
    }

    /**
     * Created lazily once and reused for every load-more row. It keeps the listener set at that
     * moment, so setOnLoadMoreListener must be called before the first load-more row is built.
     */
    private BaseHolder<Integer> getLoadMoreHolder() {
        if (holder == null) {
            holder = new LoadMoreHolder<>();
            holder.setOnLoadMoreListener(mOnLoadMoreListener);
        }
        return holder;
    }

    public void setOnLoadMoreListener(LoadMoreHolder.OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }
}
