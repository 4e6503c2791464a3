/*
 * Shows goods categories as stacked blocks. initView inflates the layout and binds ll_content.
 * initdata then calls addLayout, which, for each entry in date, inflates a block with its title2
 * heading and a grid of its date2 goods, and appends the block to ll_content. Tapping a grid cell
 * opens GoodsList with that good's id under "goodslist" and status "productlist". initView must
 * run before initdata, because ll_content is only bound there.
 */
package com.privero.gw.childfragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.activity.GoodsList;
import com.privero.gw.bean.GoodsClassyBean;
import com.privero.gw.fragment.BaseFragment;
import com.privero.gw.utils.ImageLoaderUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class GoodsClassyFragment extends BaseFragment {

	/**
	 * Used when the system re-creates the fragment: it shows no block until its parent replaces it.
	 */
	public GoodsClassyFragment() {
		this(new ArrayList<GoodsClassyBean.goodsClassyBean.classyBean>());
	}

	public GoodsClassyFragment(ArrayList<GoodsClassyBean.goodsClassyBean.classyBean> date) {
		super();
		this.date = date;
	}

	/**
	 * Kept by reference, and read only when the blocks are built. One block is created per
	 * element, in list order.
	 */
	private ArrayList<GoodsClassyBean.goodsClassyBean.classyBean> date;
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	/**
	 * Reassigned on every loop pass in addLayout, so it ends up holding only the last block's
	 * adapter. Each grid keeps its own adapter.
	 */
	private MyAdapter madapter;

	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.goodsclassyfragment_content, null);
		// Binds ll_content; if this is skipped, addLayout fails at addView on a null container.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initdata() {

		// ll_content is never cleared, so each call appends another full set of blocks.
		addLayout();
	}

	private void addLayout() {
		for (int i = 0; i < date.size(); i++) {
			View view = View.inflate(getActivity(), R.layout.classfragmentlayout, null);
			TextView textview = (TextView) view.findViewById(R.id.classY_title);
			GridView grid = (GridView) view.findViewById(R.id.classy_gridview);
			textview.setText(date.get(i).title2);
			// Final so the click listener can capture it. The grid position indexes this same list
			// the adapter shows, so tapping cell 2 reads gridviewdata.get(2).
			final ArrayList<GoodsClassyBean.goodsClassyBean.classyBean.goodsBean> gridviewdata = date.get(i).date2;
			madapter = new MyAdapter(gridviewdata);
			grid.setAdapter(madapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					GoodsClassyBean.goodsClassyBean.classyBean.goodsBean bean = gridviewdata.get(position);
					Intent intent=new Intent(getActivity(),GoodsList.class);
					intent.putExtra("goodslist",bean.id);
					intent.putExtra("status","productlist");
					startActivity(intent);

				}
			});
			// Blocks are appended in the order of date, so the first category appears at the top.
			ll_content.addView(view);
		}

	}

	public class MyAdapter extends BaseAdapter {
		private ArrayList<GoodsClassyBean.goodsClassyBean.classyBean.goodsBean> griddata;

		public MyAdapter(ArrayList<GoodsClassyBean.goodsClassyBean.classyBean.goodsBean> gridviewdata) {
			this.griddata = gridviewdata;
		}

		@Override
		public int getCount() {
			// The grid's cell count comes straight from the goods list; an empty date2 gives an
			// empty grid under its title.
			return griddata.size();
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
			// Rows are inflated once and their child views cached in the tag; recycled rows reuse
			// the cached holder and skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.classy_gridview_item, null);
				vh.image_classy_gridview = (ImageView) convertView.findViewById(R.id.image_classy_gridview);
				vh.title_classy_gridview = (TextView) convertView.findViewById(R.id.title_classy_gridview);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			GoodsClassyBean.goodsClassyBean.classyBean.goodsBean bean = griddata.get(position);
			vh.title_classy_gridview.setText(bean.title);
			vh.image_classy_gridview.setScaleType(ImageView.ScaleType.FIT_XY);

			// The image loads only when server_name has text. The URL is server_name with img
			// appended: server_name "s/" and img "a.jpg" give "s/a.jpg".
			if (!TextUtils.isEmpty(bean.server_name)) {
				ImageLoaderUtils.display(GoodsClassyFragment.this, bean.server_name+bean.img, vh.image_classy_gridview);
			}
			return convertView;
		}

	}

	public class ViewHolder {
		public ImageView image_classy_gridview;
		public TextView title_classy_gridview;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
