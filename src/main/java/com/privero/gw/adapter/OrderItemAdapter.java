/*
 * Binds order entries into list rows with an OrderItemHolder built for the type given at
 * construction. The adapter passes its two click listeners to every holder.
 */
package com.privero.gw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.privero.gw.bean.OrderBean;
import com.privero.gw.holder.OrderItemHolder;

import java.util.List;

public class OrderItemAdapter extends CustomerBaseAdapter<OrderBean> {
    private OrderItemHolder.OnItemButtonClickListener mListener;
    private OrderItemHolder.OnItemClickListener mItemClickListener;
    private int type;
    public OrderItemAdapter(Context context, List<OrderBean> data, int type,
                            OrderItemHolder.OnItemButtonClickListener listener,
                            OrderItemHolder.OnItemClickListener mItemClickListener) {
        super(context, data);
        this.mListener = listener;
        this.mItemClickListener = mItemClickListener;
        this.type = type;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        OrderItemHolder holder = null;
        View view = null;
        if (convertView == null) {
            // The type only reaches holders created here; recycled holders keep their own type,
            // which is the same within one adapter.
            holder = new OrderItemHolder(type);
            view = holder.getContentView();
        } else {
            view = convertView;
            holder = (OrderItemHolder) view.getTag();
        }
        // Both listeners are set on every bind, so a reused holder calls this adapter's callbacks
        // before it renders.
        holder.setOnItemButtonClickListener(mListener);
        holder.setOnItemClickListener(mItemClickListener);
        holder.renderView(data.get(position));
        return view;
    }
}
