/*
 * Provides the shared plumbing for list adapters backed by a List: counting, item lookup and data
 * replacement are done here, while getView forwards every row to the subclass's getItemView.
 * Callers swap content through updateData, which triggers a redraw.
 */
package com.privero.gw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter base over a List; subclasses build each row in getItemView.
 */
public abstract class CustomerBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;

    public CustomerBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * A null list counts as empty, so the list shows no rows rather than failing.
     */
    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Ids are positions, so an item's id shifts when items before it are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * Replaces the list reference and notifies observers so visible rows rebind to the new data.
     */
    public void updateData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
