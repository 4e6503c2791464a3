/*
 * Binds each AddressBean in the adapter's list to one row showing its name, phone and address.
 */
package com.privero.gw.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.adapter.CustomerBaseAdapter;
import com.privero.gw.bean.AddressBean;
import com.privero.gw.utils.UIUtils;

import java.util.List;

/**
 * 选择收货地址列表：姓名、电话、地址
 */
public class AddressChooseAdapter extends CustomerBaseAdapter<AddressBean> {

    public AddressChooseAdapter(Context context, List<AddressBean> data) {
        super(context, data);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; the views are looked up again on every bind,
        // since no holder is kept.
        View view = convertView == null ? UIUtils.inflate(R.layout.item_address_choose) : convertView;
        AddressBean bean = data.get(position);
        ((TextView) view.findViewById(R.id.tv_choose_name)).setText(bean.getName());
        ((TextView) view.findViewById(R.id.tv_choose_phone)).setText(bean.getPhone());
        ((TextView) view.findViewById(R.id.tv_choose_address)).setText(bean.getAddress());
        return view;
    }
}
