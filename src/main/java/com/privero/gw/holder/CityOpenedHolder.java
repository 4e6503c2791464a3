/*
 * Row holder that inflates a one-line city item and shows the CityBean's name; it keeps no
 * reference to the bean it renders.
 */
package com.privero.gw.holder;

import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.bean.CityBean;
import com.privero.gw.utils.UIUtils;

public class CityOpenedHolder extends BaseHolder<CityBean>{
	
	private TextView tv_city;
	
	@Override
	protected void initView() {
		contentView = UIUtils.inflate(R.layout.item_city);
		
	    tv_city = getViewById(R.id.tv_city);
	}

	@Override
	public void renderView(CityBean data) {
		tv_city.setText(data.getName());
	}
	
}
