/*
 * Shows a paged list of goods for either one category or a keyword search, with a sort popup, a
 * sales-count ordering tap and a filter popup that share one PopupWindow. The intent's "status"
 * extra picks the mode in switchStyle, which sets the endpoint, isSearch and keyword or category,
 * prepares the popups and fetches page 1. Each user-started fresh query resets page to 1, rebuilds
 * params through buildParams from the shared fields type, screen, keyword and categoryId, and
 * calls requestGoodListDataFromNet. Scrolling to the end calls onLoadMore, which raises page and
 * appends. Filter choices live as selected flags on the option values and are folded into screen
 * on commit.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.privero.gw.R;
import com.privero.gw.adapter.CustomerBaseAdapter;
import com.privero.gw.bean.FliterBean;
import com.privero.gw.bean.GoodsListbean.Goodlist;
import com.privero.gw.bean.OptionsData;
import com.privero.gw.bean.SortBean;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.CommonRequest.RequestCallBack;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.utils.UIUtils;
import com.privero.gw.view.AbstractSpinerAdapter.IOnItemSelectListener;
import com.privero.gw.view.CustomerGridView;
import com.privero.gw.view.LoadmoreListView;
import com.privero.gw.view.LoadmoreListView.OnRefreshListener;
import com.privero.gw.view.MyListView;
import com.privero.gw.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements row clicks for opening a product, the load-more callback of LoadmoreListView, and one
 * click handler shared by the three filter-bar regions and the filter commit button.
 */
@SuppressLint("ResourceAsColor")
public class GoodsList extends BaseActivity implements OnItemClickListener,
		OnRefreshListener, IOnItemSelectListener, OnClickListener {
	@ViewInject(R.id.goodslistview)
	private LoadmoreListView goodslistView;
	/**
	 * Created lazily by the first successful parseJson together with datas, so it stays null until
	 * a non-empty response has arrived.
	 */
	private MyAdapter goodsAdapter;
	/**
	 * Endpoint of the current mode; reused unchanged by sort, sales, filter and load-more
	 * requests.
	 */
	private String url;
	/**
	 * Last built query; onLoadMore edits its "page" entry in place instead of rebuilding, so the
	 * other keys stay as last chosen.
	 */
	private Map<String, String> params;
	/**
	 * Same list instance is handed to MyAdapter, so clearing or adding here and then calling
	 * notifyDataSetChanged updates the list view.
	 */
	private ArrayList<Goodlist> datas;
	private String result;
	private int page = 1; // 数据加载页码(默认从第一页开始加载)
	private boolean hasMoreData; // 商品是否还有更多数据 (true:表示有，false:表示没有)
	private String statusStr;
	private EditText searchInputTxt;
	private ImageView searchImg;
	private ImageView goBackImg;
	private TextView goBackTxt;
	private String categoryId;
	/**
	 * Chooses which key set buildParams writes; doGoodsSearch sets it to true even when the screen
	 * opened in category mode.
	 */
	private boolean isSearch;
	private String cityId;
	private String keyword;
	private LinearLayout orderLinearLayout;
	private List<String> list = new ArrayList<String>();
	private Boolean picStatus = true;
	private Spinner orderSpinner;
	private ArrayAdapter<String> orderSpinnerAdapter;
	private List<String> nameList = new ArrayList<String>();
	private TextView myTextView;
	private TextView tempText = null;
	/**
	 * Sort code sent as "type"; the sort list and the sales tap overwrite it, and a new keyword
	 * search keeps the current value.
	 */
	private String type="0";
	/**
	 * Filter string built by the commit button; empty means no filter.
	 */
	private String screen="";
	/**
	 * Shown for fresh queries but not for load-more, which has the list footer instead.
	 */
	private ProgressDialog progressDialog;
	@ViewInject(R.id.ll_fliter_bar)
	private LinearLayout ll_fliter_bar;// 过滤条
	@ViewInject(R.id.ll_flitrate)
	private LinearLayout ll_flitrate;// 筛选区域
	@ViewInject(R.id.iv_flitrate)
	private ImageView iv_flitrate;// 筛选小箭头
	@ViewInject(R.id.tv_flitrate)
	private TextView tv_flitrate; // 筛选
	@ViewInject(R.id.tv_value)
	private TextView tv_sort_text; //排序
	@ViewInject(R.id.bt_dropdown)
	private ImageView iv_sort_img; //排序小箭头
	@ViewInject(R.id.tv_sale_count)
	private TextView tv_sale_count; //销量
	@ViewInject(R.id.ll_sale_count)
	private LinearLayout ll_sale_count; // 销量区域
	@ViewInject(R.id.order_linearLayout)
	private LinearLayout order_linearLayout; //排序区域
	private PopupWindow mPopupWindow;
	private View mRootView;  
	/**
	 * These two flags record which content the single popup is showing; the dismiss listener
	 * clears both.
	 */
	private boolean isFliterPopShowing; //筛选 popwindow 
	private boolean isSortPopShowing; // 排序 popwindow 
	private View pop_filtrate,pop_sort; 
	/**
	 * Order matters: the sort click handler maps the row index to a type code.
	 */
	private final String [] sorts = {"综合排序","价格从高到低","价格从低到高"};
	private List<SortBean> sortItemData;
	private SortAdapter sortAdapter;
	private ListView lv_potion,lv_sort;
	/**
	 * Filter groups replaced wholesale by whichever loader answered last; the commit handler walks
	 * it to collect selected values.
	 */
	private List<FliterBean> optionData;
	private FliterAdapter fliterAdapter;
	private Button btn_option_commit;
	
	/**
	 * Starts a new keyword search from the input box. Empty input only shows a toast. Otherwise it
	 * clears the list, closes the popup, reloads the filter options for the new keyword, switches
	 * to the search endpoint and requests page 1 without a filter.
	 */
	private void doGoodsSearch() {
		if (!"".equals(searchInputTxt.getText().toString())) {
			ll_sale_count.setVisibility(View.VISIBLE);
			order_linearLayout.setVisibility(View.VISIBLE);
			// 搜索功能提交查询
			page=1;
			// datas is non-null only after parseJson has also made goodsAdapter, so the notify
			// call here has an adapter.
			if (datas != null && datas.size() > 0) {
				datas.clear();
				goodsAdapter.notifyDataSetChanged();
			}
			if (mPopupWindow!=null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			keyword = searchInputTxt.getText().toString();
			Map<String, String> filterParams = new HashMap<String, String>();
			filterParams.put("keyword", keyword);
			filterParams.put("city", (String) SPUtil.getParam("city_id", "411000"));
			setSearchFilterDataToView(filterParams);
			url = "http://shop.example/api/app_uc95.php";
			isSearch = true;
			// Old filter selections belong to the previous keyword's options, so the filter string
			// is emptied before building params.
			screen = "";
			params = buildParams(isSearch);
			requestGoodListDataFromNet(url, params, false);
		} else {
			Toast.makeText(GoodsList.this, "输入不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodslist_activity);
		// Fills the @ViewInject fields; setInit uses order_linearLayout, ll_flitrate and
		// ll_sale_count, so injection must come first.
		ViewUtils.inject(this);
		StatusColor.setStatusColor(this, R.color.white);
		setInit();
		// The dialog must exist before switchStyle fires the first request.
		progressDialog = new ProgressDialog(GoodsList.this);
		progressDialog.setMessage("数据加载中，请稍后……");
		// The status extra is required: switchStyle switches on it, and a switch on a null String
		// throws NullPointerException.
		statusStr = getIntent().getStringExtra("status");
		categoryId = getIntent().getStringExtra("goodslist");
		// 如果是首页传过来的关键字，自动将其填充到输入框
		searchInputTxt.setText(getIntent().getStringExtra("keyword"));
		searchInputTxt.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				// Reacts to the key-down half of Enter so one press runs one search; returning
				// true consumes it.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					doGoodsSearch();
					return true;
				}
				return false;
			}
		});
		cityId = (String) SPUtil.getParam("city_id", "411000");
		// Must run before switchStyle, because the sort and filter setup look up views inside
		// pop_sort and pop_filtrate.
		initPop();
		switchStyle(statusStr);
		goodslistView.setOnItemClickListener(this);
		goodslistView.setOnRereshListener(this); //添加监听，判断加载更多
	}

	/**
	 * One PopupWindow serves both the sort list and the filter panel; onClick swaps its content
	 * view before each showing.
	 */
	private void initPop() {
		pop_filtrate = UIUtils.inflate(R.layout.pop_filtrate);
		pop_sort = UIUtils.inflate(R.layout.pop_sort);
		mPopupWindow = new PopupWindow(GoodsList.this);
		mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setAnimationStyle(R.style.pop_anim);
		// Runs however the popup closes (outside tap, sort pick, commit), resetting both arrows
		// and both flags.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_flitrate.setImageResource(R.drawable.down_pic);
				iv_sort_img.setImageResource(R.drawable.down_pic);
				isFliterPopShowing=false;
				isSortPopShowing=false;
			}
		});
	}
	/**
	 * Builds the three sort rows with the first one selected. Picking a row marks it alone as
	 * selected, shows its label in the bar, maps its position to a type code (0 to "0", 1 to "2",
	 * 2 to "1") and reloads page 1 with the current url and mode.
	 */
	private void initSortPop(){
		getSortItemData();
		tv_sort_text.setSelected(true);
		sortAdapter = new SortAdapter(this, sortItemData);
		lv_sort = (ListView) pop_sort.findViewById(R.id.lv_sort);
		lv_sort.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clearing every row first means the following toggle always turns the picked row
				// on, leaving exactly one selected.
				for (SortBean sortBean : sortItemData) {
					sortBean.setSelected(false);
				}
				SortBean sortBean = sortItemData.get(position);
				sortBean.setSelected(!sortBean.isSelected());
				tv_sort_text.setText(sortBean.getValue());
				sortAdapter.notifyDataSetChanged();
				if(position==0){ // 默认
					type="0";
				}else if(position==1){ // 价格  高到低
					type="2";
				}
				else if(position==2){ // 价格 底到高
					type="1";
				}
				page=1;
				params = buildParams(isSearch);
				requestGoodListDataFromNet(url, params,false);
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		lv_sort.setAdapter(sortAdapter);
	}
	
	/**
	 * Category mode filter setup: fetches the options for categoryId and wraps each OptionsData in
	 * its own FliterBean with one option, marked non-search, so group headers stay hidden.
	 */
	private void initFlitratePop(){
		Log.e("tag", "initFlitratePop");
		lv_potion = (ListView) pop_filtrate.findViewById(R.id.lv_potion);
		btn_option_commit = (Button) pop_filtrate.findViewById(R.id.btn_option_commit);
		btn_option_commit.setOnClickListener(this);
		Map<String,String> params = new HashMap<String, String>();
		params.put("id", categoryId);
		Log.e("id", categoryId);
		CommonRequest.getCommonRequest(new RequestCallBack() {
			@Override
			public void onResponse(String result) {
				optionData = new ArrayList<FliterBean>();
				// This endpoint answers with a flat list of options, unlike the search filter
				// endpoint, which answers with ready FliterBean groups.
				Type type = new TypeToken<List<OptionsData>>() {}.getType();
				List<OptionsData> datas = new Gson().fromJson(result, type);
				for (OptionsData optionsData : datas) {
					FliterBean fliterBean = new FliterBean();
					List<OptionsData> optionsDatas = new ArrayList<OptionsData>();
					optionsDatas.add(optionsData);
					fliterBean.setSearch(false);
					fliterBean.setOptions_date(optionsDatas);
					optionData.add(fliterBean);
				}
				fliterAdapter = new FliterAdapter(GoodsList.this,optionData,false);
				lv_potion.setAdapter(fliterAdapter);
			}
			
			@Override
			public void onErrorResponse(String errorMsg) {
				Log.e("tag", "errorMsg="+errorMsg);
			}
		}).requestData("http://shop.example/api/app_uc84_2.php", params);
	}
	
	/**
	 * Search mode filter setup: finds the filter views, then loads the option groups for the
	 * current keyword and saved city.
	 */
	private void initSearchFlitratePop(){
		Log.e("tag", "initSearchFlitratePop");
		lv_potion = (ListView) pop_filtrate.findViewById(R.id.lv_potion);
		btn_option_commit = (Button) pop_filtrate.findViewById(R.id.btn_option_commit);
		btn_option_commit.setOnClickListener(this);
		Map<String,String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("city", (String) SPUtil.getParam("city_id", "411000"));
		setSearchFilterDataToView(params);
	}
	
	/**
	 * Parses the answer straight into FliterBean groups. The first answer creates a search-style
	 * adapter; later answers go through updateData, so an adapter first made by initFlitratePop
	 * keeps its non-search look.
	 */
	private void setSearchFilterDataToView(Map<String, String> params) {
		CommonRequest.getCommonRequest(new RequestCallBack() {
			@Override
			public void onResponse(String result) {
				Log.e("tag", "result="+result);
				Type type = new TypeToken<List<FliterBean>>() {}.getType();
				optionData = new Gson().fromJson(result, type);
				if (fliterAdapter==null) {
					fliterAdapter = new FliterAdapter(GoodsList.this,optionData,true);
					lv_potion.setAdapter(fliterAdapter);
				}else{
					fliterAdapter.updateData(optionData);
				}
			}
			
			@Override
			public void onErrorResponse(String errorMsg) {
				Log.e("tag", "errorMsg="+errorMsg);
			}
		}).requestData("http://shop.example/api/app_uc95_2.php", params);
	}
	
	/**
	 * Rebuilds the sort rows from sorts with ids 0 to 2; index 0 starts selected to match the
	 * initial type "0".
	 */
	private void getSortItemData() {
		sortItemData = new ArrayList<SortBean>();
		for (int i=0; i<sorts.length;i++) {
			SortBean sortBean = new SortBean();
			sortBean.setId(i);
			sortBean.setValue(sorts[i]);
			if (i==0) {
				sortBean.setSelected(true);
			}else {
				sortBean.setSelected(false);
			}
			sortItemData.add(sortBean);
		}
	}
	/**
	 * Positions at or past the number of goods are ignored, so a click on any extra row the list
	 * shows after the goods opens nothing; otherwise the product id is passed to the detail
	 * screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(GoodsList.this, ProductDetailActivity2.class);
		if (position < datas.size()) {
			intent.putExtra("productDetail2", datas.get(position).products_id);
			startActivity(intent);
		}
	}

	/**
	 * Shared loader for fresh and load-more requests. isLoadMore decides whether the dialog shows,
	 * whether an empty answer clears the list, and whether a failure gives the page number back.
	 */
	private void requestGoodListDataFromNet(String url,
			Map<String, String> params, final boolean isLoadMore) {
		if (!isLoadMore && progressDialog != null
				&& !progressDialog.isShowing()) {
			progressDialog.show();
		}
		
		Log.e("url", url);
		CommonRequest.getCommonRequest(new RequestCallBack() {
			@Override
			public void onResponse(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// An answer under four characters counts as no goods; for example "[]" has length
				// 2. A fresh query then clears the list, while a load-more keeps the rows already
				// shown.
				if (result.length() < 4) {
					hasMoreData = false;
					if (datas != null && goodsAdapter != null
							&& isLoadMore == false) {
						datas.clear();
						goodsAdapter.notifyDataSetChanged();
					}
					Toast.makeText(GoodsList.this, "没有更多数据",Toast.LENGTH_SHORT).show();
					goodslistView.refreshFinish();
				} else {
					parseJson(result, isLoadMore);
				}
			}

			@Override
			public void onErrorResponse(String errorMsg) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A failed load-more gives its page back and ends the loading footer, so the next
				// pull-up asks for the same page again.
				if (isLoadMore) {
					page--;
					goodslistView.refreshFinish();
				}
				MyToast.show(GoodsList.this, "数据请求失败", Toast.LENGTH_SHORT);
			}
		}).requestData(url, params);
	}

	/**
	 * Parses one page into Goodlist items. A page with fewer than six items is taken as the last:
	 * for example 10 items keep hasMoreData true, a following page of 4 sets it false and
	 * onLoadMore stops asking. The first answer creates datas and the adapter; later ones append
	 * for load-more or replace the list otherwise.
	 */
	public void parseJson(String json, boolean isLoadMore) {
		ArrayList<Goodlist> goodlistdata = new ArrayList<Goodlist>();
		Gson gson = new Gson();
		ArrayList<Goodlist> goodlist = gson.fromJson(json,
				new TypeToken<ArrayList<Goodlist>>() {
				}.getType());
		Log.e("tao", "goodsList数据："+goodlist.size());
		if (goodlist.size() < 6) {// 加载完展示所有的元素  
			hasMoreData = false;
			Toast.makeText(GoodsList.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
			goodslistView.refreshFinish();
		} else {
			hasMoreData = true;
		}
		if (goodsAdapter == null) {
			if (datas == null) {
				datas = new ArrayList<Goodlist>();
			}
			datas.addAll(goodlist);
			goodsAdapter = new MyAdapter(datas);
			goodslistView.setAdapter(goodsAdapter);
		} else { 
			if (isLoadMore == true) {
				datas.addAll(goodlist);
				goodsAdapter.notifyDataSetChanged();
			} else {
				datas.clear();
				datas.addAll(goodlist);
				goodsAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * "productlist" uses the category endpoint and category filter; "homesearch" uses the search
	 * endpoint with the intent's keyword and search filter. Both then request page 1 with the
	 * current fields.
	 */
	private void switchStyle(String status) {
		switch (status) {
		case "productlist":
			url = "http://shop.example/api/app_uc84.php";
			isSearch = false;
			ll_sale_count.setVisibility(View.VISIBLE);
			order_linearLayout.setVisibility(View.VISIBLE);
			categoryId = getIntent().getStringExtra("goodslist");
			Log.e("tag", "stringextra="+categoryId);
			System.out.println(categoryId);
			initFlitratePop();
			initSortPop();
			break;
		case "homesearch":
			isSearch = true;
			url = "http://shop.example/api/app_uc95.php";
			ll_sale_count.setVisibility(View.VISIBLE);
			order_linearLayout.setVisibility(View.VISIBLE);
			keyword = getIntent().getStringExtra("keyword");
			initSearchFlitratePop();
			initSortPop();
	        break;
		}
		params = buildParams(isSearch);
		requestGoodListDataFromNet(url, params, false);
	}

	/**
	 * Builds a fresh map every time from the current fields (type, page, screen, keyword). Callers
	 * must set those fields first. A null or empty categoryId is normalised to "", so the
	 * category id is always present even when it is empty.
	 */
	private Map<String, String> buildParams(boolean isSearch) {
		Map<String, String> params = new HashMap<String, String>();
		if (TextUtils.isEmpty(categoryId)) {
			categoryId = "";
		}
		// Search mode sends the category as "c_id" together with the keyword; category mode sends
		// it as "id". Both send type, city, page and screen.
		if (isSearch) {
			params.put("c_id", categoryId);
			params.put("keyword", keyword);
			params.put("type", type);
		} else {
			params.put("id", categoryId);
			Log.e("id", categoryId);
			params.put("type", type);
		}
		params.put("city", (String) SPUtil.getParam("city_id", "411000"));
		Log.e("city", (String) SPUtil.getParam("city_id", "411000"));
		// page and screen go out as strings; with page 1 and no filter they are "1" and "".
		params.put("page", page + "");
		params.put("screen", screen+"");
		Log.e("screen", screen+"");
		return params;
	}

	/**
	 * Finds the search box and header buttons; the three bar regions route to this activity's
	 * onClick.
	 */
	private void setInit() {
		searchInputTxt = (EditText) this.findViewById(R.id.pruduct_search);
		
		searchImg = (ImageView) this.findViewById(R.id.iv_ico_class_search);
		goBackImg = (ImageView) this.findViewById(R.id.go_back_img);
		searchImg.setOnClickListener(new searchActionListener());
		goBackImg.setOnClickListener(new endListener());
		order_linearLayout.setOnClickListener(this);
		ll_flitrate.setOnClickListener(this);
		ll_sale_count.setOnClickListener(this);
	}

	/**
	 * Magnifier tap runs the same search as Enter in the input box.
	 */
	public class searchActionListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			doGoodsSearch();
		}
	}

	/**
	 * Back tap just closes this screen.
	 */
	public class endListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Row adapter for the goods; it holds the activity's datas list itself, so changes there
	 * appear after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		private ArrayList<Goodlist> datas;

		public MyAdapter(ArrayList<Goodlist> datas) {
			this.datas = datas;
	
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
			ViewHolder vh;
			// Inflates a row only when no recycled view is offered and keeps the looked-up child
			// views in a ViewHolder tag for reuse.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View
						.inflate(GoodsList.this, R.layout.goodslist_item, null);
				vh.title = (TextView) convertView
						.findViewById(R.id.title_goods_item);
				vh.img_goods_item = (ImageView) convertView
						.findViewById(R.id.img_goods_item);
				vh.price1 = (TextView) convertView
						.findViewById(R.id.price1_goods_item);
				vh.price2 = (TextView) convertView
						.findViewById(R.id.price2_goods_item);
				vh.pay = (TextView) convertView
						.findViewById(R.id.pay_goods_item);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Goodlist goods = datas.get(position);
			vh.title.setText(goods.products_name);
			vh.price1.setText(goods.price);
			vh.price2.setText(goods.msrp_price);
			// setFlags replaces the paint's whole flag set with strike-through, drawing the list
			// price crossed out.
			vh.price2.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			vh.pay.setText(goods.cnt_orders + "人付款");

			// The image address is image_server and products_image joined; nothing is requested
			// when the path is empty.
			if (!TextUtils.isEmpty(goods.products_image)) {
				ImageLoaderUtils.display(GoodsList.this,
						goods.image_server + goods.products_image,
						vh.img_goods_item);
			}
			return convertView;
		}

		class ViewHolder {
			TextView title;
			ImageView img_goods_item;
			TextView price1;
			TextView price2;
			TextView pay;

		}
	}

	/**
	 * Keeps the sort, filter and keyword of the last built params and only changes "page"; when
	 * hasMoreData is false it just closes the loading footer.
	 */
	@Override
	public void onLoadMore() {
		// 用户滑动到底部,且还有更多数据的情况下自动加载更多数据
		if (hasMoreData) {
			page++;
			if (params != null) {
				params.put("page", page + ""); //参数是字符串
				requestGoodListDataFromNet(url, params, true);
			} else {
				Log.e("tag", "onLoadMore params is null");
			}
		} else {
			goodslistView.refreshFinish();
			Log.e("tag", "所有数据已加载完毕，当前page=" + page);
		}
	}

	/**
	 * Handles the bar regions and the filter commit button. The sort and filter regions each close
	 * the other's content if it is up and then toggle their own, so tapping sort while the filter
	 * shows switches the popup to the sort list.
	 */
	@Override
	public void onClick(View v) {
		if (mPopupWindow!=null){
			switch (v.getId()) {
			case R.id.order_linearLayout: // 排序
				tv_sale_count.setSelected(false);
				tv_sort_text.setSelected(true);
				if (isFliterPopShowing) {
					mPopupWindow.dismiss();
					iv_flitrate.setImageResource(R.drawable.down_pic);
					isFliterPopShowing = false;
				}
				if (isSortPopShowing) {
					mPopupWindow.dismiss();
					iv_sort_img.setImageResource(R.drawable.down_pic);
					isSortPopShowing = false;
				}else {
					iv_sort_img.setImageResource(R.drawable.up_pic);
					mPopupWindow.setContentView(pop_sort);
					mPopupWindow.showAsDropDown(ll_fliter_bar);
					isSortPopShowing = true;
				}
				break;
			// Sales ordering is a direct query, not a popup: it closes any popup, highlights the
			// sales label, sets type "3" and reloads page 1.
			case R.id.ll_sale_count:  // 销量
				if (mPopupWindow!=null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				tv_sale_count.setSelected(true);
				tv_sort_text.setSelected(false);
				type="3";
				page=1;
				params = buildParams(isSearch);
				requestGoodListDataFromNet(url, params,false);
				break;
			case R.id.ll_flitrate:  //筛选
				if (isSortPopShowing) {
					mPopupWindow.dismiss();
					iv_sort_img.setImageResource(R.drawable.down_pic);
					isSortPopShowing = false;
				}
				
				if (isFliterPopShowing) {
					mPopupWindow.dismiss();
					iv_flitrate.setImageResource(R.drawable.down_pic);
					isFliterPopShowing = false;
				}else {
					iv_flitrate.setImageResource(R.drawable.up_pic);
					mPopupWindow.setContentView(pop_filtrate);
					mPopupWindow.showAsDropDown(ll_fliter_bar);
					isFliterPopShowing = true;
				}
				break;
			// Builds screen from selected values. The first selected value of an option adds
			// ",category-option-value" (no category part when its id is 0); later selected values
			// of the same option add "-value". Example: category 5, option 12 with values 3 and 7,
			// option 14 with value 9 gives ",5-12-3-7,5-14-9".
			case R.id.btn_option_commit: //筛选确定按钮
				screen = "";
				if (fliterAdapter!= null) {
					StringBuffer stringBuffer= new StringBuffer();
					for (FliterBean fliterBean : optionData) {
						List<OptionsData> datas = fliterBean.getOptions_date();
						Log.e("tao", "getCategory_id: "+fliterBean.getCategory_id());
						int category_id = fliterBean.getCategory_id();
						String groupPrefix = ",";
						if (category_id != 0) {
							groupPrefix += fliterBean.getCategory_id()+"-";
						}
						for (OptionsData optionsData : datas) {
							List<OptionsData.OptionsValue> optionsValues = optionsData.getOptions_value_date();
							String optionId ="";
							for (OptionsData.OptionsValue optionsValue : optionsValues) {
								// optionId becomes "-" after the first selected value of an
								// option, so further values of that option are appended without
								// repeating the prefix.
								if (!TextUtils.equals(optionId, "-")) {
									optionId = groupPrefix+ optionsValue.getOptions_id()+"-";//id
								}
									
								String options_values_id = optionsValue.getOptions_values_id()+"";
								if (optionsValue.isSelected()) {
									String temp = optionId+options_values_id;
									Log.d("tao", "Options_id： "+optionsValue.getOptions_id()+" Options_values_id:"+optionsValue.getOptions_values_id());
									Log.d("tao", temp);
									optionId ="-";
									stringBuffer.append(temp);
								}
							}
						}
					}
					mPopupWindow.dismiss();
					String tempStr = stringBuffer.toString();
					Log.d("tao", tempStr);
					if (tempStr.length()>0) {
						// Drops the leading comma; the example becomes "5-12-3-7,5-14-9".
						screen = tempStr.substring(1,tempStr.length());
					}else {
						screen="";
					}
					page=1;
					params = buildParams(isSearch);
					requestGoodListDataFromNet(url, params,false);
				}
			default:
				break;
			}
		}
	}
	
	/**
	 * Sort rows; each row's selected state comes from its SortBean, so one notifyDataSetChanged
	 * redraws the highlight.
	 */
	class SortAdapter extends CustomerBaseAdapter<SortBean>{

		public SortAdapter(Context context, List<SortBean> data) {
			super(context, data);
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			View view = null;
			SortHolder holder = null;
			if (convertView == null) {
				view = UIUtils.inflate(R.layout.item_sort);
				holder = new SortHolder();
				holder.tv_sort = (TextView) view.findViewById(R.id.tv_sort);
				view.setTag(holder);
			}else {
				view = convertView;
				holder = (SortHolder) view.getTag();
			}
			if (data.get(position).isSelected()) {
				holder.tv_sort.setSelected(true);
			}else {
				holder.tv_sort.setSelected(false);
			}
			holder.tv_sort.setText(data.get(position).getValue());
			return view;
		}
		
		class SortHolder {
			private TextView tv_sort;
		}
	}
	/**
	 * One row per filter group; the group name shows only in search mode, and each row gets a new
	 * FliterCategoryAdapter over that group's options inside a MyListView.
	 */
	class FliterAdapter extends CustomerBaseAdapter<FliterBean>{

		private FliterCategoryAdapter adapter;
		private boolean isSearch;
		public FliterAdapter(Context context, List<FliterBean> data,boolean isSearch) {
			super(context, data);
			this.isSearch=isSearch;
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			View view = null;
			FliterHolder holder = null;
			if (convertView == null) {
				view = UIUtils.inflate(R.layout.item_fliter);
				holder = new FliterHolder();
				holder.tv_category_name = (TextView) view.findViewById(R.id.tv_category_name);
				holder.iv_option_expand = (ImageView) view.findViewById(R.id.iv_option_expand);
				holder.lv_category = (MyListView) view.findViewById(R.id.lv_category);
				view.setTag(holder);
			}else {
				view = convertView;
				holder = (FliterHolder) view.getTag();
			}
			if (isSearch) {
				holder.tv_category_name.setVisibility(View.VISIBLE);
				holder.tv_category_name.setText(data.get(position).getCategorieName());
			}else {
				holder.tv_category_name.setVisibility(View.GONE);
			}
			final FliterBean fliterBean = data.get(position);
			adapter = new FliterCategoryAdapter(context,fliterBean.getOptions_date(),isSearch);
			holder.lv_category.setAdapter(adapter);
			holder.iv_option_expand.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return view;
		}
		
		class FliterHolder{
			private TextView tv_category_name;
			private ImageView iv_option_expand;
			private MyListView lv_category;
		}
	}
	
	/**
	 * One row per option with its name red in search mode and black otherwise; the value grid is
	 * hidden when the option has no values.
	 */
	class FliterCategoryAdapter extends CustomerBaseAdapter<OptionsData> {
		private OptionValueAdapter adapter;
		private boolean isSearch;
		public FliterCategoryAdapter(Context context, List<OptionsData> data, boolean isSearch) {
			super(context, data);
			this.isSearch = isSearch;
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			View view = null;
			FliterCategoryHolder holder =null ;
			if (convertView == null) {
				view = UIUtils.inflate(R.layout.item_fliter_category);
				holder = new FliterCategoryHolder();
				holder.gv_options_value = (CustomerGridView) view.findViewById(R.id.gv_options_value);
				holder.tv_options_name = (TextView) view.findViewById(R.id.tv_options_name);
				view.setTag(holder);
			}else {
				view = convertView;
				holder = (FliterCategoryHolder) view.getTag();
			}
			if (isSearch) {
				holder.tv_options_name.setTextColor(Color.RED);
			}else {
				holder.tv_options_name.setTextColor(Color.BLACK);
			}
			OptionsData optionsData = data.get(position);
			holder.tv_options_name.setText(optionsData.getOptions_name());
			if (optionsData.getOptions_value_date()==null || optionsData.getOptions_value_date().size()==0) {
				holder.gv_options_value.setVisibility(View.GONE);
			}else {
				holder.gv_options_value.setVisibility(View.VISIBLE);
				adapter = new OptionValueAdapter(context,optionsData.getOptions_value_date(),optionsData);
				holder.gv_options_value.setAdapter(adapter);
			}
			return view;
		}
		class FliterCategoryHolder{
			private TextView tv_options_name;
			private CustomerGridView gv_options_value;
		}
	} 
	
	
	/**
	 * Value chips for one option; a tap flips the value's selected flag, which the commit handler
	 * later reads to build screen.
	 */
	class OptionValueAdapter extends CustomerBaseAdapter<OptionsData.OptionsValue>{
		private OptionsData optionsData ; 
		public OptionValueAdapter(Context context,
				List<OptionsData.OptionsValue> data, OptionsData optionsData) {
			super(context, data);
			this.optionsData=optionsData;
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			View view = null;
			OptionValueHolder holder = null;
			if (convertView == null) {
				view = UIUtils.inflate(R.layout.item_option_value);
				holder = new OptionValueHolder();
				holder.tv_option_value =(TextView) view.findViewById(R.id.tv_option_value);
				holder.ll_option_value_root = (LinearLayout) view.findViewById(R.id.ll_option_value_root);
				view.setTag(holder);
			}else {
				view = convertView;
				holder = (OptionValueHolder) view.getTag();
			}
			final OptionsData.OptionsValue optionsValue = data.get(position);
			if (optionsValue.isSelected()) {
				holder.tv_option_value.setSelected(true);
			}else {
				holder.tv_option_value.setSelected(false);
			}
			holder.tv_option_value.setText(optionsValue.getOptions_values_name());
			holder.tv_option_value.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Flipping model and view together keeps them in step, and getView re-reads
					// the model flag when a chip view is reused.
					optionsValue.setSelected(!optionsValue.isSelected());
					view.setSelected(!view.isSelected());
				}
			});
			return view;
		}
		
		class OptionValueHolder{
			private TextView tv_option_value;
			private LinearLayout ll_option_value_root;
		}
	} 
	
	

	@Override
	public void onItemClick(int pos) {
	}

	

}
