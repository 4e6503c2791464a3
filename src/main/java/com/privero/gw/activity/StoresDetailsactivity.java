/*
 * Shows one merchant's header details and its products two per row, fetching pages from a POST
 * endpoint keyed by the merchant id passed in the "StoresDetails" intent extra. onCreate binds
 * views in both the activity layout and an inflated header view, adds that header to the list, and
 * requests page 1. Each onLoadMore call asks for the next page. Every reply goes through
 * parseJson, which fills the header once and then either creates the adapter over the first page's
 * list or appends later pages to that same list. The page counter is shared between onLoadMore and
 * the error callback, which rolls it back.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privero.gw.R;
import com.privero.gw.bean.StoresDetailsBean;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.view.LoadmoreListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class StoresDetailsactivity extends BaseActivity implements
		LoadmoreListView.OnRefreshListener {

	@ViewInject(R.id.rl_storename)
	private TextView rl_storename;// 商家名

	@ViewInject(R.id.rl_storeaddress)
	private TextView rl_storeaddress;// 商家地址

	@ViewInject(R.id.rl_storeimg)
	private ImageView rl_storeimg;// 商家图

	@ViewInject(R.id.tv_total)
	private TextView tv_total;// 全部宝贝数

	@ViewInject(R.id.tv_youhui)
	private TextView tv_youhui;// 全部优惠券数量

	@ViewInject(R.id.tv_xiaoliang)
	private TextView tv_xiaoliang;// 商家总销量

	@ViewInject(R.id.storedetails_listview)
	private LoadmoreListView mylistview;// 商品列表

	@ViewInject(R.id.img_back)
	private ImageView img_back;// 返回

	@ViewInject(R.id.txt_back)
	private TextView txt_back;// 返回

	/**
	 * Backing list shared with the adapter, which keeps this same reference, so appending here and
	 * notifying refreshes the rows.
	 */
	public ArrayList<StoresDetailsBean.DetailsBean> datas;

	private MyAdapter adapter;

	private String[] strings;

	/**
	 * Page number last requested; it starts at 1 for the request made in onCreate.
	 */
	private int page = 1;

	private String merchantId;

	/**
	 * True until the first parsed reply fills the header views, so later pages leave the header as
	 * it is.
	 */
	private boolean fillHeader = true;// 控制商家标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.storesdetails_activity);
		ViewUtils.inject(this);
		StatusColor.setStatusColor(this, R.color.white);
		mylistview.setOnRereshListener(this);
		View headview = View.inflate(this, R.layout.storesdetails_header, null);
		// The header views are not in the activity layout, so a second injection binds the
		// annotated header fields (name, address, image, counts) to the inflated header.
		ViewUtils.inject(this, headview);
		// The header is added now, while the list has no adapter, because setAdapter only happens
		// once the first reply arrives.
		mylistview.addHeaderView(headview);

		merchantId = getIntent().getStringExtra("StoresDetails");
		// Without a merchant id no request is made, so nothing fills the header or the list.
		if (!TextUtils.isEmpty(merchantId)) {

			httppostRequest("http://api.shop.example/shopapi/app_uc88.php",
					merchantId, page + "");
		}

		// 返回键
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		txt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}

	/**
	 * Posts merchant_id and page to the given URL through CommonRequest and handles the reply on
	 * its callback.
	 */
	public void httppostRequest(String url, String merchantId,
			String page) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("merchant_id", merchantId);// 商家id
		params.put("page", page);// 页码
		CommonRequest.getCommonRequest(
				new CommonRequest.RequestCallBack() {

					@Override
					public void onResponse(String result) {
						// A body under four characters, for example an empty one, is treated as
						// having no store data, so it shows a toast and never reaches Gson.
						if (result.length() < 4) {
							Toast.makeText(StoresDetailsactivity.this, "暂无该店铺信息",
									Toast.LENGTH_SHORT).show();
						} else {
							parseJson(result);
						}
					}

					@Override
					public void onErrorResponse(String errorMsg) {
						// The failed page is given back, so the next scroll asks for it again.
						StoresDetailsactivity.this.page--;
						Log.i("tao", "商家详情联网失败");
					}
				}).requestData(url, params);
	}

	private void parseJson(String json) {
		Gson gson = new Gson();
		StoresDetailsBean fromJson = gson.fromJson(json,
				StoresDetailsBean.class);
		// Only the first successful reply sets the name, address, image and the three counts.
		if (fillHeader) {
			rl_storename.setText(fromJson.merchant_name);
			rl_storeaddress.setText(fromJson.merchant_address);
			rl_storeimg.setScaleType(ImageView.ScaleType.FIT_XY);
			// The image URL is the image-name field joined with the image field.
			ImageLoaderUtils.display(this,
					fromJson.merchant_image_name + fromJson.merchant_image,
					rl_storeimg);
			tv_total.setText(fromJson.cnt_products);
			tv_youhui.setText(fromJson.cnt_coupons);
			tv_xiaoliang.setText(fromJson.cnt_orders);
			fillHeader = false;
		}

		// The first reply creates the list and the adapter. Later pages are appended: for example,
		// 10 items plus a page of 10 gives 20 items, or 10 rows.
		if (datas == null) {
			datas = fromJson.products_arr;
			adapter = new MyAdapter(datas);
			mylistview.setAdapter(adapter);
		} else {
			datas.addAll(fromJson.products_arr);
			adapter.notifyDataSetChanged();
		}

		// An empty page still goes through the append above and adds nothing, then tells the user
		// there is no more data.
		if (fromJson.products_arr.size() < 1) {
			Toast.makeText(StoresDetailsactivity.this, "没有更多数据",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request and rolled back if the request fails.
		page = page + 1;
		if (!TextUtils.isEmpty(merchantId)) {

			httppostRequest("http://api.shop.example/shopapi/app_uc88.php",
					merchantId, page + "");
		}
	}

	/**
	 * Lays the flat product list out as rows of two, where row p shows item 2p on the left and
	 * item 2p+1 on the right.
	 */
	class MyAdapter extends BaseAdapter {

		public ArrayList<StoresDetailsBean.DetailsBean> griddatas;

		public MyAdapter(ArrayList<StoresDetailsBean.DetailsBean> datas) {
			this.griddatas = datas;
		}

		// 每行显示两个商品
		@Override
		public int getCount() {
			// Rounds up: 5 products give (5+1)/2 = 3 rows, and the last row holds one product.
			return (griddatas.size() + 1) / 2;
		}

		@Override
		public Object getItem(int position) {
			// Each row holds two products, so no single item or id is reported.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder2 vh = null;
			// New rows are inflated and their ten child views cached in a ViewHolder2; recycled
			// rows get the holder back from the tag.
			if (convertView == null) {
				vh = new ViewHolder2();
				convertView = View.inflate(StoresDetailsactivity.this,
						R.layout.list_ll_loadmore, null);
				vh.product_img = (ImageView) convertView
						.findViewById(R.id.product_img);
				vh.product_img2 = (ImageView) convertView
						.findViewById(R.id.product_img2);
				vh.product_msrp_price = (TextView) convertView
						.findViewById(R.id.product_msrp_price);
				vh.product_msrp_price2 = (TextView) convertView
						.findViewById(R.id.product_msrp_price2);
				vh.product_name = (TextView) convertView
						.findViewById(R.id.gw_product_name);
				vh.product_name2 = (TextView) convertView
						.findViewById(R.id.product_name2);
				vh.product_price = (TextView) convertView
						.findViewById(R.id.product_price);
				vh.product_price2 = (TextView) convertView
						.findViewById(R.id.product_price2);
				vh.ll_listleft = (LinearLayout) convertView
						.findViewById(R.id.ll_listleft);
				vh.ll_listright = (LinearLayout) convertView
						.findViewById(R.id.ll_listright);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder2) convertView.getTag();
			}

			// Keeps the left index inside the list; with 5 products, row 2 reads item 4.
			if (vh != null && position * 2 < griddatas.size()) {
				final StoresDetailsBean.DetailsBean detailsBean = griddatas.get(position * 2);
				vh.product_name.setText(detailsBean.products_name);
				vh.product_price.setText(detailsBean.price);
				vh.product_msrp_price.setText(detailsBean.msrp_price);
				// setFlags replaces the paint's flags with strike-through, so the list price shows
				// crossed out.
				vh.product_msrp_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				if (!TextUtils.isEmpty(detailsBean.products_image)) {
					ImageLoaderUtils.display(StoresDetailsactivity.this,
							detailsBean.server_name
									+ detailsBean.products_image,
							vh.product_img);
				}

				// The listener captures this row's left product, so a recycled row gets a fresh
				// listener for the item it now shows.
				vh.ll_listleft.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ProductDetailActivity2.start(StoresDetailsactivity.this,
								detailsBean.products_id);
					}
				});

				// INVISIBLE rather than GONE keeps the empty right cell's space in the row.
				vh.ll_listright.setVisibility(position * 2 + 1 < griddatas.size() ? View.VISIBLE : View.INVISIBLE);
				// With an odd count the last row has no right product. With 5 products, row 2
				// gives 2*2+1 = 5, equal to the size, so the method returns before reading index
				// 5.
				if (position * 2 + 1 == griddatas.size()) return convertView;
				final StoresDetailsBean.DetailsBean detailsBean2 = griddatas.get(position * 2 + 1);
				vh.product_name2.setText(detailsBean2.products_name);
				vh.product_price2.setText(detailsBean2.price);
				vh.product_msrp_price2.setText(detailsBean2.msrp_price);
				vh.product_msrp_price2.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				if (!TextUtils.isEmpty(detailsBean2.products_image)) {
					ImageLoaderUtils.display(StoresDetailsactivity.this,
							detailsBean2.server_name
									+ detailsBean2.products_image,
							vh.product_img2);
				}

				vh.ll_listright.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ProductDetailActivity2.start(StoresDetailsactivity.this,
								detailsBean2.products_id);
					}
				});

			}

			return convertView;
		}

	}

	/**
	 * Cached child views for one row; left-side fields have no suffix and right-side ones end in
	 * 2.
	 */
	class ViewHolder2 {
		ImageView product_img, product_img2;// 商品图
		TextView product_name, product_name2, product_price, product_price2,
				product_msrp_price, product_msrp_price2;
		// 商品名 价格 原价
		LinearLayout ll_listleft, ll_listright;
	}

}
