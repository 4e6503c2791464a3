/*
 * Lists TakeOutBean entries above the load-more row of LoadMoreListAdapter, supplying a new
 * TakeOutListHolder for each item row the parent has to create.
 */
package com.privero.gw.adapter;

import android.content.Context;

import com.privero.gw.bean.TakeOutBean;
import com.privero.gw.holder.BaseHolder;
import com.privero.gw.holder.TakeOutListHolder;

import java.util.List;

public class TakeOutListAdapter  extends LoadMoreListAdapter<TakeOutBean>{

    public TakeOutListAdapter(Context context, List<TakeOutBean> data) {
        super(context, data);
    }

    @Override
    protected BaseHolder<TakeOutBean> getItemHolder() {
        return new TakeOutListHolder();
    }
}
