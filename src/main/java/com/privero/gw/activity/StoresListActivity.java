/*
 * Lists the stores matching a search keyword, posting the keyword and page number to a search
 * endpoint through xUtils HttpUtils. Each row shows a store's name, sales count, rating, review
 * count and image. The first search uses the "stores_keyword" intent extra, and the search button
 * restarts from page 1 with the typed text. Every successful reply goes through JsonUtils.PinJson
 * and Gson, then replaces the list and the adapter outright. Tapping a row opens
 * StoresDetailsactivity with that store's id.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privero.gw.R;
import com.privero.gw.bean.StoresListBean;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.JsonUtils;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.view.LoadmoreListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class StoresListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, LoadmoreListView.OnRefreshListener {

	private String result;

	@ViewInject(R.id.storelistview)
	private ListView mlistview;

	private MyAdapters adapter;

	private ArrayList<StoresListBean.storesclassListBean> listdatas;

	/**
	 * Static, so the last tapped row position stays in the class rather than in this activity
	 * instance.
	 */
	public static int mPosition;

	/**
	 * Keyword of the current search; onLoadMore reuses it for the next page.
	 */
	private String keyWord;

	private int page = 1;// 分页码

	private EditText searchInputTxt;// 搜索栏输入框

	private ImageView searchImg;// 搜索键

	private ImageView goBackImg;// 返回键图片

	private TextView goBackTxt;// 返回键文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storeslist_activity);
		ViewUtils.inject(this);
		StatusColor.setStatusColor(this, R.color.white);

		keyWord = getIntent().getStringExtra("stores_keyword");

		setInit();

		getJsonOfSearchResult(
				"http://api.shop.example/shopapi/app_uc94.php", keyWord, page+"");
		mlistview.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mPosition = position;
		System.out.println(mPosition);
		// Position indexes listdatas directly, since this class adds no header rows to the list.
		String storeId = listdatas.get(position).id;
		Intent jumptoStoresDetailsIntent = new Intent(this,
				StoresDetailsactivity.class);
		// The extra key matches the one StoresDetailsactivity reads for its merchant id.
		jumptoStoresDetailsIntent.putExtra("StoresDetails", storeId);
		startActivity(jumptoStoresDetailsIntent);

	}

	/**
	 * 解析联网获取的商家列表json数据
	 * 
	 * @param response
	 *            联网获取的字符串结果
	 */
	public void parseJson(String response) {

		Gson gson = new Gson();
		// The reply goes through JsonUtils.PinJson before Gson parses it into StoresListBean.
		String json = JsonUtils.PinJson(response);
		StoresListBean storesListBean = gson.fromJson(json,
				StoresListBean.class);
		// Each call replaces listdatas and the adapter, so a later page takes the place of earlier
		// rows rather than adding to them.
		listdatas = storesListBean.data;
		adapter = new MyAdapters(this, listdatas);
		mlistview.setAdapter(adapter);

	}

	/**
	 * 刷新商家列表的数据适配器
	 */
	public class MyAdapters extends BaseAdapter {

		private Context context;

		private ArrayList<StoresListBean.storesclassListBean> datas;

		public MyAdapters(Context context,
				ArrayList<StoresListBean.storesclassListBean> listdatas) {
			this.context = context;
			this.datas = listdatas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on every call, and convertView is not reused.
			View view = View.inflate(context, R.layout.stores_list_item, null);

			// 商家名字
			TextView storesName = (TextView) view
					.findViewById(R.id.title_stores_item);
			StoresListBean.storesclassListBean bean = datas.get(position);
			storesName.setText(bean.title);

			// 销量
			TextView salecount = (TextView) view
					.findViewById(R.id.salecount_stores_item);
			salecount.setText(bean.orders_cnt);

			// 商家评分
			TextView gradeStores = (TextView) view
					.findViewById(R.id.grade_stores_item);
			// The rating gets a 分 suffix, so an avg_rate of 4.5 shows as "4.5分"; the review count
			// is wrapped as "(n人)".
			gradeStores.setText(bean.avg_rate + "分");

			// 评价人数
			TextView peopleCount = (TextView) view
					.findViewById(R.id.peoplecount_stores_item);
			peopleCount.setText("(" + bean.reviews_cnt + "人)");

			// 商家头像
			ImageView storesImg = (ImageView) view
					.findViewById(R.id.img_stores_item);
			// The image URL joins the image-server field with the image field.
			ImageLoaderUtils.display(StoresListActivity.this,
					bean.image_serve + bean.img, storesImg);
			storesImg.setScaleType(ImageView.ScaleType.FIT_XY);

			return view;
		}

	}

	/**
	 * 联网获取搜索结果的字符串
	 * 
	 * @param url
	 *            接口
	 * @param keyword
	 *            搜索关键字
	 * @param page
	 *            分页码
	 */
	public void getJsonOfSearchResult(String url, String keyword, String page) {
		// 创建工具类
		HttpUtils httpUtils = new HttpUtils();
		// 请求参数
		RequestParams params = new RequestParams();
		// Both values are sent as POST body fields, with the page number as text such as "1".
		params.addBodyParameter("keyword", keyword);
		params.addBodyParameter("page", page);

		// 请求服务器
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure is only logged, and the current list stays as it was.
						Log.i("tao", "联网失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The reply body is kept in the result field before parsing.
						result = responseInfo.result;
						parseJson(result);
					}
				});
	}

	@Override
	public void onLoadMore() {
		// Advances the shared page counter, then requests that page with the stored keyword.
		page = page + 1;
		getJsonOfSearchResult(
				"http://api.shop.example/shopapi/app_uc94.php", keyWord, page+"");
	}
	
	/**
	 * 部分监听，基本功能
	 */
	private void setInit() {

		// 搜索输入框
		searchInputTxt = (EditText) findViewById(R.id.pruduct_search);
		// 搜索键
		searchImg = (ImageView) findViewById(R.id.iv_ico_class_search);
		// 返回键图片
		goBackImg = (ImageView) findViewById(R.id.go_back_store_img);
		// 返回键文字
		goBackTxt = (TextView) findViewById(R.id.go_back_store_txt);

		searchImg.setOnClickListener(new searchListener());

		// Each back view gets its own goBackListener, and both finish the activity.
		goBackTxt.setOnClickListener(new goBackListener());

		goBackImg.setOnClickListener(new goBackListener());

	}

	/**
	 * 搜索事件的响应
	 */
	private void searchAction() {

		// 判断textVIew是否有输入
		if (!"".equals(searchInputTxt.getText().toString())) {// 有输入

			// 设置分页码
			page = 1;
			// 清空集合
			if (listdatas != null) {
				// listdatas is the adapter's own list, so clearing it and notifying empties the
				// screen while the new search loads. The null check covers a tap before any reply
				// has arrived.
				listdatas.clear();
				adapter.notifyDataSetChanged();
			}
			keyWord = searchInputTxt.getText().toString();
			getJsonOfSearchResult(
					"http://api.shop.example/shopapi/app_uc94.php", keyWord, page + "");

		} else {

			// Reached only when the field is exactly empty; input of only spaces is still sent as
			// a keyword.
			Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * 搜索键的监听事件
	 */
	public class searchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			searchAction();
		}
	}

	/**
	 * 返回键的监听事件
	 */
	public class goBackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

}
