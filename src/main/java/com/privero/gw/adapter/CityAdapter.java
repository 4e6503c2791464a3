/*
 * Binds city entries into list rows with a CityOpenedHolder: a new row gets a fresh holder and its
 * content view, and a recycled row gives back its holder from the view's tag.
 */
package com.privero.gw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.privero.gw.bean.CityBean;
import com.privero.gw.holder.CityOpenedHolder;

import java.util.List;

public class CityAdapter extends CustomerBaseAdapter<CityBean> {
	public CityAdapter(Context context, List<CityBean> data) {
		super(context, data);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
        CityOpenedHolder holder = null;
        View view = null;
		if (convertView==null){
            holder = new CityOpenedHolder();
            view = holder.getContentView();
        } else {
			view = convertView;
			holder = (CityOpenedHolder) view.getTag();
		}
        // New and reused holders both render the element at this position.
        holder.renderView(data.get(position));
        return view;
    }
}
