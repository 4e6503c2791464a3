/*
 * Binds SecKillBean.Data entries into list rows through SecKillHolder instances. Each holder gets
 * the snap-up click listener that was given to the constructor.
 */
package com.privero.gw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.privero.gw.bean.SecKillBean;
import com.privero.gw.holder.SecKillHolder;

import java.util.List;

public class SecKillAdapter extends CustomerBaseAdapter<SecKillBean.Data> {

    private SecKillHolder.OnSnapUpClickListener mClickListener;

    public SecKillAdapter(Context context, List<SecKillBean.Data> data, SecKillHolder.OnSnapUpClickListener clickListener) {
        super(context, data);
        this.mClickListener = clickListener;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        SecKillHolder holder = null;
        View view = null;
        // A new row gets a fresh holder and its content view; a recycled row gives back its holder
        // from the view's tag.
        if(convertView == null){
            holder = new SecKillHolder();
            view = holder.getContentView();
        }else{
            view = convertView;
            holder =(SecKillHolder) view.getTag();
        }
        // Reset on each bind before rendering.
        holder.setOnSnapUpClickListener(mClickListener);
        holder.renderView(data.get(position));
        return view;
    }
}
