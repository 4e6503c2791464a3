/*
 * Lists stores in a MyListView. initView inflates the layout, binds storesclassy_listview and
 * creates bitmapUtils. initdata then attaches MyAdapter over date and registers this fragment as
 * the click listener, so it must run after initView. Each row shows the title, an image loaded
 * from server_name plus img, orders_cnt, and is_close followed by "分". Tapping a row opens
 * StoresDetailsactivity with that store's id under "StoresDetails".
 */
package com.privero.gw.childfragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.activity.StoresDetailsactivity;
import com.privero.gw.bean.StoresClassyBean;
import com.privero.gw.fragment.BaseFragment;
import com.privero.gw.view.MyListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class StoreClassyFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.storesclassy_listview)
	private MyListView storesclassy_listview;
	/**
	 * Public and held by reference. The adapter reads it at each getCount and getView call, so
	 * changes appear the next time the list redraws.
	 */
	public ArrayList<StoresClassyBean.classBean.storesBean> date;
	private MyAdapter madapter;
	/**
	 * Created in initView and shared by getView and the scroll listener, so it must exist before
	 * any row is drawn.
	 */
	private BitmapUtils bitmapUtils;

	/**
	 * Used when the system re-creates the fragment: it lists no store until the activity replaces it.
	 */
	public StoreClassyFragment() {
		this(new ArrayList<StoresClassyBean.classBean.storesBean>());
	}

	public StoreClassyFragment(ArrayList<StoresClassyBean.classBean.storesBean>date) {
		super();
		this.date=date;
	}

	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.storesclassyfragment_content, null);
		ViewUtils.inject(this,view);
		bitmapUtils = new BitmapUtils(getActivity());

		return view;
	}

	@Override
	public void initdata() {
		madapter=new MyAdapter();
		storesclassy_listview.setAdapter(madapter);
		storesclassy_listview.setOnItemClickListener(this);
	}
	public class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Row count equals the store count; an empty list shows no rows.
			return date.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// First use inflates the row and caches its views in the tag; recycled rows take the
			// holder back from the tag.
			if (convertView==null) {
				vh=new ViewHolder();
				convertView=View.inflate(getActivity(), R.layout.stores_list_item, null);
				vh.img_stores_item=(ImageView) convertView.findViewById(R.id.img_stores_item);
				vh.title_stores_item=(TextView) convertView.findViewById(R.id.title_stores_item);
				vh.salecount_stores_item=(TextView) convertView.findViewById(R.id.salecount_stores_item);
				vh.grade_stores_item=(TextView) convertView.findViewById(R.id.grade_stores_item);
				vh.peoplecount_stores_item=(TextView) convertView.findViewById(R.id.peoplecount_stores_item);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder) convertView.getTag();
			}
			StoresClassyBean.classBean.storesBean storesBean = date.get(position);
			vh.title_stores_item.setText(storesBean.title);
			vh.img_stores_item.setScaleType(ImageView.ScaleType.FIT_XY);
			// The URL is server_name with img appended: "s/" plus "a.jpg" gives "s/a.jpg".
			bitmapUtils.display(vh.img_stores_item,storesBean.server_name+storesBean.img);
			vh.salecount_stores_item.setText(storesBean.orders_cnt);
			// The grade text is is_close with "分" appended: "4" shows as "4分".
			vh.grade_stores_item.setText(storesBean.is_close+"分");
			// Runs on every row bind. Each call replaces the previous listener, so only one stays
			// attached. With these flags, image loading pauses while the list is flung but not
			// during an ordinary scroll.
			storesclassy_listview.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
			return convertView;
		}

	}
	public class ViewHolder{
		public TextView grade_stores_item;
		public ImageView img_stores_item;
		public TextView peoplecount_stores_item;
		public TextView salecount_stores_item;
		public TextView title_stores_item;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
		Intent intent=new Intent(getActivity(),StoresDetailsactivity.class);
		// Rows map one to one onto date, so the tapped position picks the store whose id is passed
		// on.
		intent.putExtra("StoresDetails", date.get(position).id);
		startActivity(intent);
	}
}
