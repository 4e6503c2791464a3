/*
 * Adapter base for a drop-down list that shows each entry as a plain TextView with its string
 * form. Entries live in the private mObjects list, which drives getCount and getItem, and the
 * nested IOnItemSelectListener declares a position-based pick callback.
 */
package com.privero.gw.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择列表的适配器：每项显示为一行文字
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    private final Context mContext;
    private final List<T> mObjects = new ArrayList<T>();

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when it is already a TextView, so scrolling does not create a new
        // view per row.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // 10dp of padding converted to pixels; at density 2 that is 20px on each side.
        int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        // String.valueOf turns a null entry into the text "null" instead of failing.
        textView.setText(String.valueOf(getItem(position)));
        return textView;
    }
}
