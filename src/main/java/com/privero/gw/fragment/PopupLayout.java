/*
 * Builds the content of a popup that lists gift items by name, with a close icon and a grey
 * background area. The constructor inflates the layout and ViewUtils fills the annotated fields;
 * setGoodsName then attaches the list adapter and sizes the list to its rows. getPopupWindow
 * creates the window and keeps it, so the click setup without arguments can dismiss it later.
 */
package com.privero.gw.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.adapter.CustomerBaseAdapter;
import com.privero.gw.bean.ProductsDetailsBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 显示赠品信息的popupwindow
 *
 */
public class PopupLayout implements View.OnClickListener{

	private View view;
	private Context context;
	@ViewInject(R.id.ll_goods_info)
	LinearLayout gift_info;
	@ViewInject(R.id.iv_x)
	ImageView ivX;
	@ViewInject(R.id.lv_gift_goods)
	ListView listView;
	@ViewInject(R.id.bg_view)
	View bgview;//灰色区域
	@ViewInject(R.id.view_null)
	View nullview;
	
	/**
	 * Set only by getPopupWindow; each call makes a new window and replaces this one, so onClick
	 * closes only the most recent.
	 */
	PopupWindow window;
	public PopupLayout(Context context) {
		this.context=context;
		view = LayoutInflater.from(context).inflate(R.layout.popup_layout, null);
		ViewUtils.inject(this, view);
	}

	public void setGoodsName(ArrayList<ProductsDetailsBean.GiftDate> goods) {
		GiftAdapter adapter = new GiftAdapter(context, goods);
		listView.setAdapter(adapter);
		
		setListViewHeight(listView);
	}
	/**更正listview的显示高度*/
	public void setListViewHeight(ListView listView)
	{
		//判断listView有多少个孩子
		ListAdapter adapter = listView.getAdapter();//获取适配器
		//定义高度
		int height =0;
		for (int i = 0; i < adapter.getCount(); i++) {
			
			View chidView = adapter.getView(i,null,null);
			//父控件参数传null,因为此view没有被填充到任何控件中
			
			//测量高度,父控件的已经在xml中定义好的  已经占好位置,所以measure(0,0)
			chidView.measure(0, 0);
			height+= chidView.getMeasuredHeight();//每个小条目的实际高度
		}
		//得到最终的高度,拿listview的布局参数给它赋新的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();//获取声明在xml中的布局参数
		//加高度的时候有分割线的高度
		params.height = height*2+listView.getDividerHeight()*(listView.getCount()-1);
		listView.setLayoutParams(params);
		ViewGroup.LayoutParams viewParams = nullview.getLayoutParams();
		viewParams.height=height*2;
		nullview.setLayoutParams(viewParams);
	}

	/**设置popupwindow上x和灰色区域的点击效果*/
	public void setClickListenerToX(View.OnClickListener l){
		bgview.setOnClickListener(l);
		ivX.setOnClickListener(l);
	}
	
	/**点击x或灰色区域时关闭popupwindow*/
	public void setClickListenerToX(){
		ivX.setOnClickListener(this);
		bgview.setOnClickListener(this);
	}
	
	public PopupWindow getPopupWindow(){
		// Focusable, full width and as tall as its content.
		window = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);//动画效果
		return  window;
	}
	
	/**给popupwindow中listview的条目设置监听器*/
	public void setListItemOnClick(AdapterView.OnItemClickListener onListener){
		listView.setOnItemClickListener(onListener);
	}

	class GiftAdapter extends CustomerBaseAdapter<ProductsDetailsBean.GiftDate>{

		public GiftAdapter(Context context, ArrayList<ProductsDetailsBean.GiftDate> goods) {
			super(context, goods);
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			if (convertView==null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.gift_item, parent, false);
				TextView tv = (TextView) convertView.findViewById(R.id.tv_goods_name_item);
				convertView.setTag(tv);
			}
			// The tag holds the name TextView stored when the row was inflated, so reused rows
			// skip the lookup.
			TextView tv = (TextView) convertView.getTag();
			tv.setText(data.get(position).getProducts_name());
			return convertView;
		}
		
	}

	@Override
	public void onClick(View v) {
		if(window!=null){
			window.dismiss();
		}
	}
}
