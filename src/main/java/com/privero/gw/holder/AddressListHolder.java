/*
 * Shows one address row (name, phone and address text) and reports taps on its edit and delete
 * areas to a single OnOperateListener, passing the AddressBean most recently given to renderView.
 * The listener is read only when a tap arrives, so it can be set before or after rendering.
 */
package com.privero.gw.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.bean.AddressBean;
import com.privero.gw.utils.UIUtils;

public class AddressListHolder extends BaseHolder<AddressBean> implements View.OnClickListener{
	private TextView tv_address_name;
	private TextView tv_address_tel;
	private TextView tv_address_detail;
	private LinearLayout ll_edit;
	private LinearLayout ll_delete;


	public OnOperateListener mOnOperateListener;
	@Override
	protected void initView() {
		contentView = UIUtils.inflate(R.layout.item_address_list);
		tv_address_name = getViewById(R.id.tv_address_name);
		tv_address_tel = getViewById(R.id.tv_address_tel);
		tv_address_detail = getViewById(R.id.tv_address_detail);
		ll_edit = getViewById(R.id.ll_edit);
		ll_delete = getViewById(R.id.ll_delete);
	}

	@Override
	public void renderView(AddressBean data) {
		this.data = data;
		tv_address_name.setText(data.getName());
		tv_address_tel.setText(data.getPhone());
		tv_address_detail.setText(data.getAddress());

		// Both areas share this holder as their click listener, and onClick tells them apart by
		// view id.
		ll_edit.setOnClickListener(this);
		ll_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps do nothing. Otherwise the tapped area's id picks the
		// callback, which gets the bean stored by the last renderView.
		if(mOnOperateListener!=null){
		switch (v.getId()) {
		case R.id.ll_edit:
			mOnOperateListener.onEdit(data);
			break;

		case R.id.ll_delete:
			mOnOperateListener.onDelete(data);
			break;
		}}
	}

	public void setOnOperateListener(
			OnOperateListener mOnOperateListener) {
		this.mOnOperateListener = mOnOperateListener;
	}


	public interface OnOperateListener{
		void onEdit(AddressBean data);
		void onDelete(AddressBean data);
	}
}
