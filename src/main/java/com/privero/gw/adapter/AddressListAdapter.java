/*
 * Binds address entries into list rows, one AddressListHolder per row, with a recycled row giving
 * back its holder from the view's tag.
 */
package com.privero.gw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.privero.gw.bean.AddressBean;
import com.privero.gw.holder.AddressListHolder;

import java.util.List;

public class AddressListAdapter extends CustomerBaseAdapter<AddressBean> {
    private AddressListHolder.OnOperateListener mOnOperateListener;

    public AddressListAdapter(Context context, List<AddressBean> data) {
        super(context, data);
        // The context must implement the holder's operate listener, or this cast throws
        // ClassCastException when the adapter is built.
        mOnOperateListener = (AddressListHolder.OnOperateListener) context;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view = null;
        AddressListHolder holder = null;
        if (convertView == null) {
            holder = new AddressListHolder();
            view = holder.getContentView();
        } else {
            view = convertView;
            holder = (AddressListHolder) view.getTag();
        }

        // This is set on every bind, for new and recycled holders alike, before the row is
        // rendered.
        holder.setOnOperateListener(mOnOperateListener);
        holder.renderView(data.get(position));

        return view;
    }
}
