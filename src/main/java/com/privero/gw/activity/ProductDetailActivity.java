/*
 * Shows one product's detail screen and lets the user change the quantity, add to cart, buy now,
 * toggle a favourite, open the store or open the cart. onCreate and onResume send POST requests
 * for the product's details, the cart list, the favourite list and the HTML description; each
 * response fills views on the two snap pages. The fields uid, productid, noProduct, isaddtoGw,
 * isShouCang and datas carry state between these callbacks and the click listeners. Adding to the
 * cart takes two calls: the cart is fetched first (flag 1), then parsegwcJson merges quantities
 * and sends the add request.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privero.gw.R;
import com.privero.gw.adapter.CommentAdapter;
import com.privero.gw.bean.AddtoCartBean;
import com.privero.gw.bean.HtmlBean;
import com.privero.gw.bean.ProductsDetailsBean;
import com.privero.gw.bean.ShoppingBean;
import com.privero.gw.bean.ShouCangBean;
import com.privero.gw.bean.ShoucangBeans;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.JsonUtils;
import com.privero.gw.utils.RequestUtils;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.utils.UIUtils;
import com.privero.gw.view.BottomScrollView;
import com.privero.gw.view.McoyProductContentPage;
import com.privero.gw.view.McoyProductDetailInfoPage;
import com.privero.gw.view.McoySnapPageLayout;
import com.privero.gw.view.MyListView;
import com.privero.gw.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.safety.Whitelist;

@SuppressLint("ResourceAsColor")
public class ProductDetailActivity extends BaseActivity {

	private ImageView im_shoucang;
	private TextView tv_price, tv_price2, tv_productname;
	private TextView tv_xiaoliang;
	private TextView tv_allproducts;
	private ImageView goBackImag;
	private TextView goBackTxt;
	private Button lessBtn;
	private Button addBtn;
	private ImageView saleStatus;
	private Button add_to_cart;
	private Button buyRightNowBtn;

	/**
	 * Integer read from countEditText by setDefault and by the plus and minus listeners.
	 */
	private int data;

	/** 显示数字的标签 */
	private EditText countEditText;
	/**
	 * Last text read from the count field; the plus and minus listeners replace "" with "0" before
	 * parsing it.
	 */
	public String str_data = "";
	private String s = "";

	private TextView activityTxt;// 促销活动

	/** 立即结算 */
	private Button sale_btn;
	private Button cartButton;

	private SharedPreferences sp;
	public ImageView productPic;
	ImageView imageview;

	private BitmapUtils bitmapUtils;
	private String stringExtra;
	private WebView productWebView;

	public int productkind = 0;// 产品种类数

	private String merchant_id;// 商家id
	private LinearLayout productContentLl;// 进入店铺

	/**
	 * Set true once an add-to-cart click passes validation, or when the product has no data;
	 * salebtnListener checks it before opening the cart.
	 */
	private boolean isaddtoGw = false;
	/**
	 * Set when the detail response is shorter than 4 characters; later clicks then skip the cart
	 * flow.
	 */
	private boolean noProduct;// 如果没有该商品的信息
	private boolean isRed;

	private String manjianTxt = "满减活动";
	private String zhekouTxt = "折扣活动";
	private String tejiaTxt = "特价活动";

	float scaleHeight;
	float scaleWidth;

	/**
	 * Puts the product id under the "productDetail" extra, which onCreate reads back into
	 * stringExtra.
	 */
	public static void start(Activity act, String productId) {
		Intent intent = new Intent(act, ProductDetailActivity.class);
		intent.putExtra("productDetail", productId);
		act.startActivity(intent);
	}

	/**
	 * Sent unchanged as add_type with every add-to-cart request; nothing in this class reassigns
	 * it.
	 */
	private String add_type = "0";

	@Override
	protected void onResume() {
		super.onResume();

		// Re-reads the login id and city, so a login done on another screen takes effect when the
		// user comes back; then refreshes the cart badge (flag 0), the favourite icon and the
		// description.
		uid = (Integer) SPUtil.getParam("uid", 0);
		cityid = (String) SPUtil.getParam("city_id", "411000");
		requestData("http://api.shop.example/api/app_uc97.php", uid + "", cityid, 0);
		requestShoucang();
		setWebViewData(stringExtra);

	}

	/**
	 * These views belong to the activity layout itself, not to the pages inflated in onCreate.
	 */
	private void setInit() {
		goBackImag = (ImageView) findViewById(R.id.search_top_goback_img);
		goBackTxt = (TextView) findViewById(R.id.search_top_goback_txt);

		sale_btn = (Button) findViewById(R.id.sale_btn);

		im_shoucang = (ImageView) findViewById(R.id.im_shoucang);
		cartButton = (Button) findViewById(R.id.cart_btn);
		tv_allproducts = (TextView) findViewById(R.id.tv_allproducts);
	}

	/**
	 * 购物车中该商品已有的数量
	 */
	private String productsuu;

	private MyListView commentListView = null;
	private McoySnapPageLayout mcoySnapPageLayout = null;

	private McoyProductContentPage bottomPage = null;
	private McoyProductDetailInfoPage topPage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_main_activity);
		ViewUtils.inject(this);
		setInit();

		StatusColor.setStatusColor(this, R.color.white);
		mcoySnapPageLayout = (McoySnapPageLayout) findViewById(R.id.flipLayout);

		// The first page is inflated detached, so its child views must be found through
		// aboutFirstView and not through the activity's findViewById.
		View aboutFirstView = getLayoutInflater().inflate(
				R.layout.product_detail_first_layout, null);
		topPage = new McoyProductDetailInfoPage(this, aboutFirstView);

		productPic = (ImageView) aboutFirstView.findViewById(R.id.product_pic);
		lessBtn = (Button) aboutFirstView.findViewById(R.id.less_btn);
		addBtn = (Button) aboutFirstView.findViewById(R.id.add_btn);

		productContentLl = (LinearLayout) aboutFirstView
				.findViewById(R.id.ll_enter_store);

		countEditText = (EditText) aboutFirstView
				.findViewById(R.id.count_editText);
		tv_price = (TextView) aboutFirstView.findViewById(R.id.tv_price);
		tv_price2 = (TextView) aboutFirstView.findViewById(R.id.tv_price2);

		tv_productname = (TextView) aboutFirstView
				.findViewById(R.id.tv_productname);
		/** 促销活动 */

		activityTxt = (TextView) aboutFirstView.findViewById(R.id.tv_activity);
		add_to_cart = (Button) aboutFirstView.findViewById(R.id.add_to_cart);
		buyRightNowBtn = (Button) aboutFirstView
				.findViewById(R.id.buy_rightnow_btn);
		tv_xiaoliang = (TextView) aboutFirstView.findViewById(R.id.tv_xiaoliang);
		saleStatus = (ImageView) aboutFirstView.findViewById(R.id.sale_status);

		View view = getLayoutInflater().inflate(
				R.layout.product_detail_sec_layout, null);
		bottomPage = new McoyProductContentPage(this, view);

		productWebView = (WebView) view.findViewById(R.id.products_webView);

		// This id is the pid for the detail and description requests, the p_id for cart additions
		// and the key matched against the favourite list.
		stringExtra = getIntent().getStringExtra("productDetail");
		if (TextUtils.isEmpty(stringExtra)) {
			new Throwable("stringExtra is null");
		}
		uid = (Integer) SPUtil.getParam("uid", 0);
		// The three-string overload takes (pid, uri, user_id); the four-argument overload below
		// takes (url, uid, city, flag), so argument order matters.
		requestData(stringExtra, "http://api.shop.example/api/app_uc91.php", uid + "");
		cityid = (String) SPUtil.getParam("city_id", "411000");

		requestData("http://api.shop.example/api/app_uc97.php", uid + "", cityid, 0);
		requestShoucang();
		setWebViewData(stringExtra);
		// Joins the info page and the description page into the snap layout; setCommentContent
		// runs after this, so its list can be found from the activity.
		mcoySnapPageLayout.setSnapPages(topPage, bottomPage);
		bitmapUtils = new BitmapUtils(this);
		// Parses the layout's initial count text with Integer.parseInt, so that text must be an
		// integer or a NumberFormatException is thrown.
		setDefault();
		setEvent();
		// The list gets ten generated entries from getData and is then hidden right away.
		setCommentContent();
		commentListView.setVisibility(View.GONE);

	}

	/**
	 * 设置评论信息显示内容
	 */
	private void setCommentContent() {
		commentListView = (MyListView) findViewById(R.id.comment_listView);
		List<Map<String, Object>> list = getData();
		commentListView.setAdapter(new CommentAdapter(this, list));
	}

	/**
	 * 添加评论信息
	 */
	private List<Map<String, Object>> getData() {
		// Each map holds the keys user_icon, comment_score, data_txt and comment_content; the
		// content gets the loop index 0 to 9 appended.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 10; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_icon", R.drawable.applogo_small);
			map.put("comment_score", "3");
			map.put("data_txt", "2016-04-19");
			map.put("comment_content", "该评论无！！" + i);
			list.add(map);
		}
		return list;
	}

	/**
	 * Runs the response through JsonUtils.PinJson before Gson. The product counts as a favourite
	 * if any entry's products_id equals stringExtra. For example, ids "12" and "15" with
	 * stringExtra "15" give the red heart and isShouCang true.
	 */
	public void requestShoucang() {
		RequestParams par = new RequestParams();
		par.addBodyParameter("customer_id", uid + "");
		RequestUtils.requestData("http://api.shop.example/api/app_uc122.php", new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();

				String json = JsonUtils.PinJson(responseInfo.result);
				ShoucangBeans bean = gson.fromJson(json, ShoucangBeans.class);

				ArrayList<ShoucangBeans.ShouCangbean> data = bean.data;
				boolean exist = false;
				// The loop does not stop at the first match; a duplicate id gives the same result.
				for (ShoucangBeans.ShouCangbean shouCangbean : data) {

					if (shouCangbean.products_id.equals(stringExtra)) {
						exist = true;
					}
				}
				if (exist) {
					im_shoucang.setBackgroundResource(R.drawable.red_xin2);
					isShouCang = true;
				} else {
					im_shoucang.setBackgroundResource(R.drawable.normal_xin);
					isShouCang = false;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the icon and isShouCang keep their earlier values; isShouCang starts
				// as true.
				Log.i("tao", "联网失败");

			}
		}, HttpRequest.HttpMethod.POST, par);
	}

	
	/**
	 * suu carries the quantity to store. It is the field value alone, or that value plus the
	 * existing cart quantity, as computed in parsegwcJson. city_id is re-read from preferences on
	 * each call.
	 */
	public void addtocarRequest(String stringExtra, String uid, String suu, String add_type) {
		RequestParams par = new RequestParams();
		par.addBodyParameter("p_id", stringExtra);
		par.addBodyParameter("user_id", uid);
		par.addBodyParameter("suu", suu);
		par.addBodyParameter("add_type", add_type);
		cityid = (String) SPUtil.getParam("city_id", "411000");
		par.addBodyParameter("city_id", cityid);
		Log.e("cityId", cityid);
		RequestUtils.requestData("http://api.shop.example/api/app_uc92.php", new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("tao", responseInfo.result);
				Gson gson = new Gson();
				AddtoCartBean bean = gson.fromJson(responseInfo.result, AddtoCartBean.class);
				// Only a msg of exactly "ok" counts as success; any other value, null included,
				// shows the failure toast.
				if (TextUtils.equals(bean.getMsg(), "ok")) {
					MyToast.show(ProductDetailActivity.this,"已添加到购物车!", Toast.LENGTH_SHORT);
				} else {
				
					MyToast.show(ProductDetailActivity.this,"添加失败，请重试！", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("tao", "联网失败");
				MyToast.show(ProductDetailActivity.this,"您的网络好像有点问题！", Toast.LENGTH_SHORT);
			}
		}, HttpRequest.HttpMethod.POST, par);
	}
	/**
	 * A body shorter than 4 characters, such as "" or "[]", means the product has no data:
	 * noProduct is set and parseJson is skipped.
	 */
	public void requestData(String pid, String uri, String user_id) {
		RequestParams par = new RequestParams();
		Log.e("tag", "pid=" + pid);
		Log.e("tag", "user_id=" + user_id);
		par.addBodyParameter("pid", pid);
		par.addBodyParameter("user_id", user_id);
		RequestUtils.requestData(uri, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result.length() < 4) {
					noProduct = true;
					MyToast.show(ProductDetailActivity.this,"暂无该商品信息", Toast.LENGTH_SHORT);
				} else {
					parseJson(responseInfo.result);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("tao", "获取商品详情信息联网失败");

			}
		}, HttpRequest.HttpMethod.POST, par);
	}

	/**
	 * Fills the price, list price, sales count and name from the detail response. It also sets
	 * productid, which the favourite, buy-now and content-page actions read.
	 */
	protected void parseJson(String result) {
		Log.e("tag result=", result + "");
		Gson gson = new Gson();
		ProductsDetailsBean bean = gson.fromJson(result,
				new TypeToken<ProductsDetailsBean>() {
				}.getType());
		setBtnStatus(bean);
		tv_price.setText(bean.price);
		tv_price2.setText(bean.msrp_price);
		// The strike-through flag shows the list price as crossed out next to the selling price.
		tv_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_xiaoliang.setText(bean.cnt_orders);
		tv_productname.setText(bean.products_name);
		productPic.setScaleType(ImageView.ScaleType.FIT_XY);

		Log.i("w", productPic.getWidth() + "");
		Log.i("h", productPic.getHeight() + "");
		productid = bean.products_id;

		/** 判断是否是促销商品 */
		Log.i("ac", bean.getActivity().toString());

		/** 促销活动，设置活动文字 */
		for (int m = 0; m < bean.getActivity().size(); m++) {
			if (!bean.getActivity().toString().equals("[]")) {
				setTextStatus(bean.getActivity().get(m).getCode(), bean
						.getActivity().get(m).getValue1(), bean.getActivity()
						.get(m).getValue2());
			}
		}

		merchant_id = bean.merchant_id;

		// 显示商品图片
		if (!TextUtils.isEmpty(bean.products_image)) {

			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			int sw = wm.getDefaultDisplay().getWidth();
			int sh = wm.getDefaultDisplay().getHeight();
			Log.e("sw", sw + "");
			Log.e("sh", sh + "");
			ImageLoaderUtils.customerDisplay(
					bean.server_name + bean.products_image, productPic, sw, sh);
		}
	}

	/**
	 * An is_show of "1" greys out and disables both purchase buttons and shows the sale-status
	 * image. Other values leave the buttons as they are; nothing here enables them again.
	 */
	private void setBtnStatus(ProductsDetailsBean bean) {
		if (TextUtils.equals(bean.getIs_show(), "1")) {
			add_to_cart.setBackgroundResource(R.drawable.button_bg_gray);
			buyRightNowBtn.setBackgroundResource(R.drawable.button_bg_gray);
			add_to_cart.setEnabled(false);
			buyRightNowBtn.setEnabled(false);
			saleStatus.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * For code "0", values "100" and "20" give 满100减20. Code "1" shows value2 as a price and code
	 * "2" shows value2 as a discount; any other code clears the text. A switch on a null String
	 * throws NullPointerException.
	 */
	private void setTextStatus(String code, String value1, String value2) {
		String msg = "";
		switch (code) {
		case "0": // 满减
			msg = "满" + value1 + "减" + value2;
			break;
		case "1":// 特价
			msg = "此商品享受特价" + value2 + "元";
			break;
		case "2":// 折扣
			msg = "此商品享受特价" + value2 + "折";
			break;
		default:
			msg = "";
			break;
		}
		activityTxt.setText(msg);

	}

	private void setDefault() {
		goBackTxt.setText("商品详情");

		Log.e("cc", countEditText.getText().toString());

		str_data = countEditText.getText().toString();
		data = Integer.parseInt(str_data);
		if (data < 1) {

			data = 1;
			countEditText.setText("1");
		}

		// Puts the cursor at the end of the original text.
		countEditText.setSelection(str_data.length());

	}

	private void setWebViewData(String pid) {
		if (!TextUtils.isEmpty(pid)) {
			// Skips the request when no product id was passed.
			requestProductsData(pid, "http://api.shop.example/api/app_uc131.php");
		}

	}

	private void requestProductsData(String pid, String uri) {
		RequestParams par = new RequestParams();
		par.addBodyParameter("products_id", pid);
		RequestUtils.requestData(uri, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An empty body shows a toast and leaves the WebView unchanged.
				if (!responseInfo.result.equals("")) {
					parseProductJson(responseInfo.result.toString());
				} else {
					MyToast.show(ProductDetailActivity.this,"暂无商品信息！", Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("tao", "获取商品详情信息联网失败");

			}
		}, HttpRequest.HttpMethod.POST, par);

	}

	/**
	 * Gson pulls the description HTML out of the response. Jsoup.clean with the relaxed whitelist
	 * removes tags and attributes outside that list, such as script tags. Every remaining img then
	 * gets style width:100%, so images scale to the WebView's width.
	 */
	private void parseProductJson(String result) {
		System.out.println("products content:" + result);
		Log.e("string len", result.length() + "");
		Gson gson = new Gson();
		HtmlBean bean = gson.fromJson(result, HtmlBean.class);
		System.out.println("p:" + bean.getProducts_description());
		Log.e("webview", bean.getProducts_description());
		int sw = UIUtils.getScreenWidth(this);
		Log.e("sw", sw + "");
		productWebView.getSettings().setJavaScriptEnabled(true);
		Document doc_Dis = Jsoup.parse(Jsoup.clean(bean.getProducts_description()
				.toString(), Whitelist.relaxed()));

		Elements ele_Img = doc_Dis.getElementsByTag("img");
		if (ele_Img.size() != 0) {

			for (Element element : ele_Img) {
				// attr replaces any style the image already had, including width or height rules.
				element.attr("style", "width:100%");
			}
		}

		String text = doc_Dis.toString();

		// The about:blank base URL means relative links in the description do not resolve against
		// the shop server.
		productWebView.loadDataWithBaseURL("about:blank",
				"<html><head>" + text + "</html></head>", "text/html",
				"utf-8", null);
	}

	/**
	 * Click handlers are set up here; the count field and buttons must already be found, so this
	 * runs after setInit and the page inflation in onCreate.
	 */
	private void setEvent() {
		goBackImag.setOnClickListener(new goBackListenr());
		goBackTxt.setOnClickListener(new goBackListenr());
		lessBtn.setOnClickListener(new lessListener());
		addBtn.setOnClickListener(new addListener());
		add_to_cart.setOnClickListener(new addtocarListener());
		sale_btn.setOnClickListener(new salebtnListener());

		cartButton.setOnClickListener(new cartButtonListener());
		buyRightNowBtn.setOnClickListener(new buyRightNowListener());
		im_shoucang.setOnClickListener(new shoucangListener());
		productContentLl.setOnClickListener(new enterStoreListener());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 返回监听器 */
	public class goBackListenr implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	/** 跳转图文详情页面 */
	public class jumpProductContent implements OnClickListener {

		@Override
		public void onClick(View v) {
			ProductsContentActivity.start(ProductDetailActivity.this, productid);
		}

	}

	/**
	 * merchant_id is empty until parseJson runs, so a click before the detail arrives shows a
	 * toast instead of opening the store.
	 */
	public class enterStoreListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ProductDetailActivity.this,
					StoresDetailsactivity.class);
			if (TextUtils.isEmpty(merchant_id)) {
				MyToast.show(ProductDetailActivity.this,"无法获取商家信息", Toast.LENGTH_SHORT);
			} else {
				intent.putExtra("StoresDetails", merchant_id);
				startActivity(intent);
			}

		}

	}

	
	/**按钮减少数量*/
	public class lessListener implements OnClickListener {

		/**
		 * Decrements only above 1: "3" becomes "2" and "1" stays "1". Empty text parses as 0 and
		 * is left empty; non-numeric text throws NumberFormatException.
		 */
		@Override
		public void onClick(View v) {
			str_data = countEditText.getText().toString();
			if ("".equals(str_data)) {
				str_data = "0";

			}
			data = Integer.parseInt(str_data);
			if (data > 1) {
				data = data - 1;
				String string = Integer.toString(data);
				countEditText.setText(string);
				countEditText.setSelection(string.length());

			}

		}

	}

	/**按钮增加数量*/
	public class addListener implements OnClickListener {

		/**
		 * Increments and caps at 9999, so "9999" becomes 10000 and is clamped back to "9999".
		 * Empty text becomes "1"; negative values are left unchanged.
		 */
		@Override
		public void onClick(View v) {
			str_data = countEditText.getText().toString();
			if ("".equals(str_data)) {
				str_data = "0";

			}
			data = Integer.parseInt(str_data);
			if (data >= 0) {
				data = data + 1;
				if (data > 9999) {
					data = 9999;
				}
				String string = Integer.toString(data);
				countEditText.setText(string);

				countEditText.setSelection(string.length());
			}

		}

	}

	
	 
/**添加到购物车*/
	public class addtocarListener implements OnClickListener {

		/**
		 * Requires a login (uid above 0). Text that is empty or starts with "0" is reset to "1". A
		 * value above 9999 is clamped and written back, but that click sends no request. Otherwise
		 * the cart is fetched with flag 1, and parsegwcJson sends the actual add.
		 */
		@Override
		public void onClick(View v) {
			if (uid > 0) {
				if (noProduct) {
					MyToast.show(ProductDetailActivity.this,
									"无法获得该商品信息", Toast.LENGTH_SHORT);
					isaddtoGw = true;
				} else {

					String count = countEditText.getText().toString();
					if (count.startsWith("0") || "".equals(count)) {
					
						MyToast.show(ProductDetailActivity.this,"请输入有效数字", Toast.LENGTH_SHORT);
						countEditText.setText("1");
						countEditText.setSelection(1);
					} else {
						// parseLong lets values beyond int range reach the 9999 check;
						// parsegwcJson later uses Integer.parseInt on the same text, which works
						// because the text is at most 9999 by then.
						Long quantity = Long.parseLong(count);

						if (quantity > 9999) {
							quantity = 9999l;
							countEditText.setText(quantity + "");

						} else {
							cityid = (String) SPUtil.getParam("city_id", "411000");

							requestData("http://api.shop.example/api/app_uc97.php", uid + "", cityid, 1);
							isaddtoGw = true;
						}
					}
				}

			} else {
				startActivity(new Intent(ProductDetailActivity.this,
						LoginActivity.class));
			}

		}

	}

	/** 立即购买 */
	public class buyRightNowListener implements OnClickListener {

		/**
		 * Normalises the quantity the same way as addtocarListener but without a toast, then
		 * passes a one-element list holding productid and the quantity string to DeliverActivity2.
		 */
		@Override
		public void onClick(View v) {
			if (uid == 0) {
				startActivity(new Intent(ProductDetailActivity.this,
						LoginActivity.class));
			} else {
				String count = countEditText.getText().toString();
				Long quantity;
				if (count.startsWith("0") || "".equals(count)) {
					countEditText.setText("1");
					countEditText.setSelection(1);
					quantity = 1l;
				} else {
					quantity = Long.parseLong(count);
					if (quantity > 9999) {
						quantity = 9999l;
						countEditText.setText(quantity + "");
					}
				}
				ArrayList<String> array = new ArrayList<String>();
				array.add(productid);
				Log.e("parseInt:", quantity + "");
				DeliverActivity2.startDeliverActivity(ProductDetailActivity.this,
						array, quantity + "", false);
			}
		}

	}

	/** 立即结算 */
	public class salebtnListener implements OnClickListener {

		/**
		 * Opens the cart tab only after an add-to-cart click in this activity instance, or when
		 * the product has no data; the activity then finishes.
		 */
		@Override
		public void onClick(View v) {

			if (uid > 0) {

				if (isaddtoGw || noProduct) {

					Intent intent = new Intent(ProductDetailActivity.this,
							MainActivity.class);
					intent.putExtra("flags", 1);
					intent.putExtra("from", "pro");
					startActivity(intent);
					
					finish();
				} else {
				
					MyToast.show(ProductDetailActivity.this,"请先添加到购物车", Toast.LENGTH_SHORT);
				}
				
				

			} else {
				startActivity(new Intent(ProductDetailActivity.this,
						LoginActivity.class));
			}

		}

	}

	public class shoucangListener implements OnClickListener {

		/**
		 * The icon and toast follow isShouCang as it stood before this request. The field is
		 * updated only when shoucangRequest's response arrives, so a second tap before that shows
		 * the same message again.
		 */
		@Override
		public void onClick(View v) {

			if (uid < 1) {
				Intent intent = new Intent(ProductDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				shoucangRequest("http://api.shop.example/api/app_uc121.php", uid + "", productid);
				if (!isShouCang) {
					im_shoucang.setBackgroundResource(R.drawable.red_xin);
					MyToast.show(ProductDetailActivity.this,"收藏成功", Toast.LENGTH_SHORT);
				} else {
					MyToast.show(ProductDetailActivity.this,"取消收藏", Toast.LENGTH_SHORT);
					 im_shoucang.setBackgroundResource(R.drawable.normal_xin);
				}

			}

		}

	}

	public class cartButtonListener implements OnClickListener {

		/**
		 * Both branches finish this activity, whether they open the cart tab or the login screen.
		 */
		@Override
		public void onClick(View v) {

			if (uid > 0) {
				Intent intent = new Intent(ProductDetailActivity.this,
						MainActivity.class);
				intent.putExtra("flags", 1);
				intent.putExtra("from", "pro");
				startActivity(intent);
				
				finish();

			} else {
				startActivity(new Intent(ProductDetailActivity.this,
						LoginActivity.class));
				
				finish();
			}

		}

	}

	/**
	 * Requests the description again each time the scroll view reaches its bottom.
	 */
	public class listener implements BottomScrollView.OnScrollToBottomListener {

		@Override
		public void onScrollBottomListener(BottomScrollView scrollView) {
			setWebViewData(stringExtra);
		}

	}

	/**
	 * If productid is already in the cart, the sent quantity is the field plus the cart's suu
	 * (field "2" and suu "3" send 5) and the badge stays at the list size. Otherwise the field
	 * value is sent and the badge shows size plus one. The match uses productid, but the request
	 * sends stringExtra as p_id.
	 */
	public void parsegwcJson(String result) {
		Gson gson = new Gson();
		Log.e("cachessssssssssssssssss", result);
		String json = JsonUtils.PinJson(result);
		ShoppingBean pullResult = gson.fromJson(json, ShoppingBean.class);
		datas = pullResult.data;
		isExist = false;
		for (ShoppingBean.shopbean shopbean : datas) {
			if (shopbean.product_id.equals(productid)) {
				productsuu = shopbean.suu;
				// With no break in the loop, the last matching cart entry decides the total.
				all = Integer.parseInt(countEditText.getText().toString())
						+ Integer.parseInt(productsuu);
				isExist = true;
			}

		}
		if (isExist) {

		addtocarRequest(stringExtra,uid+"", all+"" ,add_type);
		tv_allproducts.setText(datas.size() + "");
		} else {

			addtocarRequest(stringExtra,uid+"", countEditText.getText().toString() ,add_type);

			tv_allproducts.setText((datas.size() + 1) + "");
		}

	}

	/**
	 * Sets the cart badge to the number of entries in the cart list and keeps the list in datas.
	 */
	public void setTotalproducts(String result) {

		Gson gson = new Gson();

		String json = JsonUtils.PinJson(result);
		Log.i("cache:", result);
		ShoppingBean pullResult = gson.fromJson(json, ShoppingBean.class);
		datas = pullResult.data;

		tv_allproducts.setText(datas.size() + "");
	}

	/**
	 * Returns only the code field; shoucangRequest treats "0" as not a favourite.
	 */
	protected String parseresult(String result) {

		Gson gson = new Gson();
		ShouCangBean shouCangBean = gson.fromJson(result, ShouCangBean.class);

		return shouCangBean.code;
	}

	/**
	 * Uses its own HttpUtils instead of RequestUtils. Flag 0 only refreshes the badge, flag 1
	 * merges quantities and adds to the cart, and any other flag ignores the response. Failures
	 * are silent. The uid parameter hides the field.
	 */
	public void requestData(String url, final String uid, String city,
			final int flag) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", uid);
		params.addBodyParameter("city", city);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						switch (flag) {
						case 0:
							setTotalproducts(responseInfo.result);
							
							break;
						case 1:
							parsegwcJson(responseInfo.result);
							
							break;
						}

						
					}
				});

	}

	/**
	 * Starts as true, so before the favourite list loads a tap shows the cancel message.
	 */
	private boolean isShouCang = true;

	/**
	 * A response code of "0" marks the product as not a favourite; any other code, null included,
	 * marks it as one.
	 */
	public void shoucangRequest(String url, String userId, String productId) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("customer_id", userId);
		params.addBodyParameter("product_id", productId);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("tao", "联网失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("tao", responseInfo.result);
						String code = parseresult(responseInfo.result);
						if ("0".equals(code)) {
							isShouCang = false;
						} else {
							isShouCang = true;
						}
					}
				});

	}

	/**
	 * Set from the detail response in parseJson; used by the favourite, buy-now and cart-matching
	 * code.
	 */
	private String productid = null;
	private String cityid;

	/**
	 * Merged quantity computed in parsegwcJson and sent as suu.
	 */
	private int all;
	/**
	 * Cart entries from the latest cart-list response, used for the badge count and quantity
	 * merging.
	 */
	private ArrayList<ShoppingBean.shopbean> datas;
	/**
	 * 0 means not logged in, which is the SPUtil default; the listeners compare it with 0 or 1
	 * before sending requests.
	 */
	private int uid;
	boolean num = false;
	Bitmap bp = null;
	private boolean isExist = false;

}
