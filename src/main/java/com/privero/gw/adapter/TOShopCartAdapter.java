/*
 * Lists TOShopCartBean entries above a load-more row, building each item row as a
 * TOShopCartItemHolder that gets the OnMinuPlusClickListener.
 */
package com.privero.gw.adapter;

import android.content.Context;

import com.privero.gw.bean.TOShopCartBean;
import com.privero.gw.holder.BaseHolder;
import com.privero.gw.holder.TOShopCartItemHolder;

import java.util.List;

public class TOShopCartAdapter extends LoadMoreListAdapter<TOShopCartBean> {

    private TOShopCartItemHolder.OnMinuPlusClickListener mOnMinuPlusClickListener;
    private TOShopCartItemHolder holder;


    public TOShopCartAdapter(Context context, List<TOShopCartBean> data) {
        super(context, data);
    }

    @Override
    protected BaseHolder<TOShopCartBean> getItemHolder() {
        // Called for each new item row, and the field keeps only the most recently created holder.
        // setmOnMinuPlusClickListener must run before rows are built, because the listener is
        // handed over only here, when the holder is created.
        holder = new TOShopCartItemHolder();
        if (mOnMinuPlusClickListener == null) {
            new Throwable("mOnMinuPlusClickListener can not be null!");
        } else {
            holder.setOnMinuPlusClickListener(mOnMinuPlusClickListener);
        }
        return holder;
    }

    public void refresh(){
        // Clears the count of every row, built or not, and redraws the rows.
        for (TOShopCartBean bean : data) {
            bean.setSuu(0);
        }
        notifyDataSetChanged();
    }

    public void setmOnMinuPlusClickListener(TOShopCartItemHolder.OnMinuPlusClickListener onMinuPlusClickListener) {
        mOnMinuPlusClickListener = onMinuPlusClickListener;
    }
}
