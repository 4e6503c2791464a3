/*
 * Shows a fixed list of price strings in a HorizontalListView through an inner BaseAdapter and
 * shows a toast when an item is selected. initUI finds the list view, builds the adapter from the
 * title array and attaches it. The adapter inflates one row per position, recycles rows through a
 * ViewHolder kept in the tag, and shows each title both as the new price and as a struck-through
 * old price next to a fixed product image.
 */
package com.privero.gw.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.utils.ToastUtils;
import com.privero.gw.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ExampleActivity extends Activity {
	@ViewInject(id = R.id.h_listview)
	HorizontalListView hListView;

	private LayoutInflater layoutInflater;
	private HorizontalListViewAdapter hListViewAdapter;

	private ArrayList<Map<String, String>> beans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_example);
		initUI();
	}

	public void initUI() {
		// The list view is found explicitly here, not through the annotation.
		hListView = (HorizontalListView) findViewById(R.id.h_listview);
		String[] titles = new String[] { "￥6.1", "￥6.2", "￥6.3", "￥6.4",
				"￥6.5", "￥6.6", "￥6.7", "￥6.8", "￥6.9", "￥6.10", "￥6.11",
				"￥6.12", "￥6.13", "￥6.14" };
		int[] ids = new int[] {};

		// 获取HorizontalListViewAdapter对象
		hListViewAdapter = new HorizontalListViewAdapter(this, titles, ids);

		hListView.setAdapter(hListViewAdapter);
		Log.e("listview", "listviewsss");

		// The listener reacts to selection only and shows the same toast for every position.
		hListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				ToastUtils.showShort("抢购成功！");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	/**
	 * listview自定义内部适配器类
	 */
	public class HorizontalListViewAdapter extends BaseAdapter {

		private int[] mIconIDs;
		private String[] mTitles;
		private Context mContext;
		private LayoutInflater mInflater;
		/**
		 * -1 means no row is selected; setSelectIndex changes it, but rows show the change only
		 * when getView next runs for them.
		 */
		private int selectIndex = -1;// 选择索引标识
		Bitmap iconBitmap;

		public HorizontalListViewAdapter(Context context, String[] titles,
				int[] ids) {
			mContext = context;
			mIconIDs = ids;
			mTitles = titles;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as the item, not the title.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e("listview", "listviewsss2");
			ViewHolder holder;
			// Rows are inflated only when no recycled view is given; the holder kept in the tag
			// spares repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.miaosha_listview_item, null);
				holder.productImg = (ImageView) convertView
						.findViewById(R.id.iv_product_img);

				holder.priceNew = (TextView) convertView
						.findViewById(R.id.price_new);
				holder.priceOld = (TextView) convertView
						.findViewById(R.id.price_old);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Selection is set on every bind because a recycled row keeps the state of the
			// position it showed before.
			if (position == selectIndex) {
				convertView.setSelected(true);
			} else {
				convertView.setSelected(false);
			}
			holder.priceNew.setText(mTitles[position]);
			holder.priceOld.setText(mTitles[position]);
			// 设置中横线
			holder.priceOld.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			holder.productImg.setImageResource(R.drawable.shangpin);

			return convertView;
		}

		public void setSelectIndex(int i) {
			selectIndex = i;
		}

		private final class ViewHolder {
			public ImageView productImg;
			public TextView priceNew;
			public TextView priceOld;
		}

	}
}
