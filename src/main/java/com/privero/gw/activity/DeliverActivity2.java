/*
 * Shows an order confirmation screen for products picked on an earlier screen, then submits the
 * order, in either a normal mode or a take-out mode chosen by the "flag" extra. onCreate reads the
 * selected product ids, and getShopData posts them to a mode-specific endpoint. getServerData
 * routes the reply to ParseJson or ParseJsonTakeOut, which fill the address fields, rebuild the
 * item list inside frameLayout and set the totals. Choosing an address or a coupon in a child
 * screen returns through onActivityResult, which updates bookid or couponid and fetches again. The
 * commit button calls jiesuan, which posts the order and, on success, opens PayActivity with the
 * order ids and totalprice, then finishes.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privero.gw.R;
import com.privero.gw.bean.AddressBean;
import com.privero.gw.bean.DeliverProBean;
import com.privero.gw.bean.DeliverSuperBean;
import com.privero.gw.bean.DeliverSuperBean.Data;
import com.privero.gw.bean.DeliverSuperBean.Data.Categorie;
import com.privero.gw.bean.DeliverSuperBean.Data.Categorie.ProductData;
import com.privero.gw.bean.TakeOutDeliverBean;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.RequestUtils;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.utils.ToastUtils;
import com.privero.gw.view.FocusTextView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.utils.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单提交界面（包括外卖）
 */
@SuppressLint("ResourceAsColor")
public class DeliverActivity2 extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.framelayout)
	private LinearLayout frameLayout;
	@ViewInject(R.id.youhui_card_btn)
	private Button youhui_card_btn;
	/**
	 * Bottom total label, looked up again by setTotalPrice or setTakeOutTotalPrice on every parse
	 * rather than injected.
	 */
	private TextView allMoney;
	/**
	 * Set from the server total on each parse; it only appears in a log line.
	 */
	private String total;
	private List<Data> date;
	private String merchant_name;
	private String merchant_heji;
	private ArrayList<DeliverProBean.DateBean.ChildDateBean> childDate;
	/**
	 * Product ids passed in by the caller through the "selectproductids" extra; getShopData and
	 * the take-out branch of jiesuan send them joined with commas.
	 */
	private ArrayList<String> selectproduct;
	/**
	 * Taken from the top-level noyouhui value of the normal-mode reply and passed to
	 * YouHuiActivity as the "point" extra.
	 */
	private String pointStr;
	@ViewInject(R.id.img_enter)
	private RelativeLayout img_enter;
	@ViewInject(R.id.btn_commit)
	private Button btn_commit;
	private int userid;
	private String yunfei;
	@ViewInject(R.id.et_liuyan)
	private EditText et_liuyan;
	/**
	 * Total from the latest reply; jiesuan hands it to PayActivity, so it reflects whichever fetch
	 * finished last.
	 */
	private String totalprice;
	private TextView allYouhui;
	/**
	 * Product ids gathered from the normal-mode reply by getProductsId; the normal branch of
	 * jiesuan submits these rather than selectproduct.
	 */
	private ArrayList<String> allproductsId = new ArrayList<String>();
	private String user_name;
	private String user_phone;
	private String user_address;
	/**
	 * Becomes true once an address comes back from ChooseAddressActivity, and from then on both
	 * parsers keep that address instead of the server default.
	 */
	private Boolean changeAddressStatus = false;
	private String address_book_id;
	@ViewInject(R.id.search_top_goback_img)
	private ImageView goback;
	/**
	 * Starts empty so the first normal fetch sends an empty coupon_id and ParseJson builds the
	 * item list; a non-empty value skips that rebuild.
	 */
	private String couponid = "";
	/**
	 * Comma-separated order ids passed to PayActivity; each success path of jiesuan fills it.
	 */
	private String orders;
	// 外卖标签
	private boolean isFromTakeOut;
	/**
	 * Address id sent as "sendto"; it stays null until a parse or an address pick sets it, and
	 * jiesuan sends "" when it is null.
	 */
	private String bookid;
	@ViewInject(R.id.songcan)
	private TextView songcan;
	/**
	 * Count string from the "product_count" extra, sent as "suu" only in normal mode.
	 */
	private String productCount = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deliveractivity);
		ViewUtils.inject(this);
		// The coupon button starts disabled and gray; only ParseJson turns it on, when the reply's
		// showflg is "show".
		youhui_card_btn.setEnabled(false);
		youhui_card_btn.setBackgroundResource(R.drawable.button_bg_gray);
		StatusColor.setStatusColor(this, R.color.white);
		selectproduct = getIntent().getStringArrayListExtra("selectproductids");
		isFromTakeOut = getIntent().getBooleanExtra("flag", false);
		productCount = getIntent().getStringExtra("product_count");
		// Returning false lets the EditText keep its normal touch handling; the listener only adds
		// the focus request.
		et_liuyan.setOnTouchListener(new View.OnTouchListener() {
			// Counts touches for the life of the screen and is never reset, so focus is forced
			// only on the second touch.
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;
				if (touch_flag == 2) {
					et_liuyan.setFocusable(true);
					et_liuyan.setFocusableInTouchMode(true);
					et_liuyan.requestFocus();
				}
				return false;
			}
		});

		// User id saved under "uid"; 0 is used when none is stored, and it is sent as text in
		// every request.
		userid = (Integer) SPUtil.getParam("uid", 0);
		getShopData();
	}

	/**
	 * Joins selectproduct with commas and posts it; for example ["5","8"] becomes "5,8", and an
	 * empty list sends "". Called on create and again after each address or coupon result.
	 */
	public void getShopData() {
		String productids = "";
		if (selectproduct.size() > 0) {
			for (int i = 0; i < selectproduct.size(); i++) {
				if (i == selectproduct.size() - 1) {
					productids = productids + selectproduct.get(i);
				} else {
					productids = productids + selectproduct.get(i) + ",";
				}
			}
		}
		String url = null;
		RequestParams params = new RequestParams();
		// Take-out mode sends user_id, productsid_suu and sendto; normal mode sends userid,
		// productsid, coupon_id and suu to a different endpoint.
		if (isFromTakeOut) {
			url = "https://shop.example/api/app_06.php";
			params.addBodyParameter("user_id", userid + "");
			params.addBodyParameter("productsid_suu", productids);
			// On the first call bookid has not been set yet, so the take-out request carries no
			// chosen address until a pick or a later parse fills it.
			params.addBodyParameter("sendto", bookid);
			System.out.println("userid:" + userid);
			System.out.println("productsid:" + productids);
		} else {
			url = "https://shop.example/api/app_uc100.php";
			params.addBodyParameter("userid", userid + "");
			params.addBodyParameter("productsid", productids);
			params.addBodyParameter("coupon_id", couponid);
			params.addBodyParameter("suu", productCount);
		}
		getServerData(url, params);
	}

	/**
	 * Static launcher; the extra keys used here must match those read in onCreate, and flag
	 * selects take-out mode.
	 */
	public static void startDeliverActivity(Activity act,
			ArrayList<String> selectproductids, String productCount,
			boolean flag) {
		Intent intent = new Intent(act, DeliverActivity2.class);
		intent.putExtra("selectproductids", selectproductids);
		intent.putExtra("product_count", productCount);
		intent.putExtra("flag", flag);
		act.startActivity(intent);
	}

	/**
	 * Sends a POST and routes the reply by isFromTakeOut. A failure is only logged, so the screen
	 * keeps whatever it last showed.
	 */
	public void getServerData(String url, RequestParams params) {
		RequestUtils.requestData(url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (isFromTakeOut) {
					ParseJsonTakeOut(responseInfo.result);
				} else {
					ParseJson(responseInfo.result);
				}
				Log.i("tao", responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("tao", "联网失败");
			}
		}, HttpRequest.HttpMethod.POST, params);
	}

	// 结算
	public void jiesuan(String url) {
		String productids = "";
		if (isFromTakeOut) {
			if (selectproduct.size() > 0) {
				for (int i = 0; i < selectproduct.size(); i++) {
					if (i == selectproduct.size() - 1) {
						productids = productids + selectproduct.get(i);
					} else {
						productids = productids + selectproduct.get(i) + ",";
					}
				}

				// The take-out submit goes through CommonRequest with a plain map, unlike the
				// normal branch, which uses RequestUtils with RequestParams.
				Map<String, String> params = new HashMap<String, String>();
				params.put("customer_id", userid + "");
				params.put("productsid", productids);
				params.put("city", (String) SPUtil.getParam("city_id", "411000"));
				params.put("comments", et_liuyan.getText().toString());
				params.put("sendto", bookid == null ? "" : bookid);
				Log.e("外卖订单提交地址:", bookid);
				params.put("coupon_id", couponid);
				CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {

					@Override
					public void onErrorResponse(String errorMsg) {
						Log.i("tao", "提交订单联网失败");
						Toast.makeText(DeliverActivity2.this, "提交订单联网失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String result) {
						Log.i("tao", "ORDER_COMMIT_TAKE_OUT =" + result);
						// The reply is treated as a bracketed list of ids: "[12,13]" becomes
						// "12,13" before being passed on to PayActivity.
						orders = result.replace("[", "").replace("]", "");
						PayActivity.startPayActivity(DeliverActivity2.this,
								orders, totalprice);
						// The screen finishes right after starting payment, so pressing back from
						// PayActivity skips this screen.
						DeliverActivity2.this.finish();
					}
				}).requestData(url, params);
				return;
			}
		} else {
			// Ids come from the last normal-mode reply, so a product the server dropped from that
			// reply is not submitted.
			if (allproductsId.size() > 0) {
				for (int i = 0; i < allproductsId.size(); i++) {
					if (i == allproductsId.size() - 1) {
						productids = productids + allproductsId.get(i);
					} else {
						productids = productids + allproductsId.get(i) + ",";
					}
				}

				RequestParams params = new RequestParams();
				params.addBodyParameter("customer_id", userid + "");
				Log.i("tao", userid + "");
				params.addBodyParameter("productsid", productids);
				Log.i("tao", productids);
				params.addBodyParameter("city",
						(String) SPUtil.getParam("city_id", "411000"));
				Log.i("tao", productids);
				params.addBodyParameter("comments", et_liuyan.getText()
						.toString());
				Log.i("tao", et_liuyan.getText().toString());

				params.addBodyParameter("sendto",
						bookid == null ? "" : bookid);
				Log.i("淘本地订单提交地址", bookid == null ? "" : bookid);
				params.addBodyParameter("coupon_id", couponid);
				Log.i("tao", couponid);
				RequestUtils.requestData(url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						Log.i("tao", "ORDER_COMMIT =" + json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							String code = jsonObject.getString("code");
							// 当前位置不支持配送地址
							if (code.equals("0")) {
								ToastUtils.showShort("当前位置不支持配送，请重新选择");
								// 当前位置支持配送方式，请求订单提交成功
							} else if (code.equals("1")) {
								JSONArray date = jsonObject
										.getJSONArray("date");
								StringBuffer stringBuffer = new StringBuffer();
								// Each id is followed by a comma, and the last one is trimmed
								// below: date [101,102] gives "101,102". An empty array leaves
								// orders at its earlier value.
								for (int i = 0; i < date.length(); i++) {
									stringBuffer.append(date.get(i));
									stringBuffer.append(",");
								}
								// 去掉末尾的','，多个订单号用','隔开
								if (stringBuffer.toString().endsWith(",")) {
									orders = stringBuffer
											.toString()
											.substring(
													0,
													stringBuffer.toString()
															.length() - 1);
								}
								// 跳转到支付界面，传递订单号和价格参数
								PayActivity.startPayActivity(
										DeliverActivity2.this, orders,
										totalprice);
								DeliverActivity2.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("tao", "提交订单联网失败");
					}
				}, HttpRequest.HttpMethod.POST, params);
				return;
			}
		}
	}

	/**
	 * Maps the normal-mode reply with Gson into DeliverSuperBean, refreshes allproductsId, fills
	 * the address block unless the user picked one, builds the item list when no coupon is set,
	 * then writes the totals.
	 */
	public void ParseJson(String json) {
		Log.e("json:", json);
		Gson gson = new Gson();
		DeliverSuperBean totalData = gson.fromJson(json, DeliverSuperBean.class);
		Log.e("json", json);
		// Must run before any submit, since the normal branch of jiesuan relies on the ids
		// collected here.
		getProductsId(totalData);
		totalprice = totalData.getTotal();
		// Once enabled the button is never disabled again by a later reply, even if showflg
		// changes.
		if (totalData.getShowflg().toString().equals("show")) {
			youhui_card_btn.setVisibility(View.VISIBLE);
			youhui_card_btn.setEnabled(true);
			youhui_card_btn.setBackgroundResource(R.drawable.button_red_bg);
		}
		Log.i("tao", "totalprice:" + totalprice);
		// 第一层数据
		if (!changeAddressStatus) {
			user_address = totalData.getUser_address();
			user_name = totalData.getUser_name();
			user_phone = totalData.getUser_phone();
			bookid = totalData.getAddress_book_id();
		}
		tv_address.setText(user_address);
		tv_name.setText(user_name);
		tv_phone.setText("电话:" + user_phone);
		songcan.setText("送货地址");
		total = totalData.getTotal();
		Log.e("第一层数据:", "user_name" + user_name + "\n" + "user_phone"
				+ user_phone + "\n" + "user_address" + user_address + "\n"
				+ "total" + total + "\n" + "address_book_id" + address_book_id
				+ "\n");
		android.util.Log.e("tag", "result=" + totalData.toString());

		date = totalData.getDate();
		// Each pass overwrites the same fields, so only the last merchant's values remain;
		// pointStr comes from the top level and is the same on every pass.
		for (int m = 0; m < totalData.getDate().size(); m++) {
			merchant_heji = totalData.getDate().get(m).getMerchant_heji();
			merchant_name = date.get(m).getMerchant_name();
			pointStr = totalData.getNoyouhui().toString();
			yunfei = date.get(m).getYunfei();

		}
		// After a coupon is chosen, the item list is not rebuilt and the rows from the earlier
		// reply stay on screen.
		if (TextUtils.isEmpty(couponid)) {
			for (int i = 0; i < date.size(); i++) {
				Data data = date.get(i);
				List<Categorie> categories = data.getCategorie();
				for (int j = 0; j < categories.size(); j++) {
					Categorie categorie = categories.get(j);
					categorie.getCategorie_date();
					for (int m = 0; m < categories.get(j).getProduct_date()
							.size(); m++) {
						ProductData productInfo = categories.get(j)
								.getProduct_date().get(m);
						// addLinearlayout redraws the whole list from date and clears frameLayout
						// first, so calling it once per product still leaves a single copy; with
						// no products it is never called and old rows remain.
						addLinearlayout(date, categories, productInfo);
					}
				}
			}
		}
		// 处理底部所有优惠，合计
		setTotalPrice(totalData);
	}

	/**
	 * Take-out counterpart of ParseJson: fills the address block, sets the totals and rebuilds the
	 * store and product rows. It does not touch allproductsId.
	 */
	private void ParseJsonTakeOut(String result) {
		Gson gson = new Gson();
		Log.e("takekkrr:", result);
		TakeOutDeliverBean totalData = gson.fromJson(result,
				TakeOutDeliverBean.class);
		totalprice = totalData.getTotal();
		// 设置地址
		songcan.setText("送餐地址");
		Log.i("tao", "totalprice:" + totalprice);
		if (!changeAddressStatus) {
			user_address = totalData.getUser_address();
			bookid = totalData.getAddress_book_id();
			user_name = totalData.getUser_name();
			user_phone = totalData.getUser_phone();
			// address_book_id is set only in take-out mode; the normal parser reads the same value
			// into bookid alone.
			address_book_id = totalData.getAddress_book_id();
		}
		tv_name.setText(user_name);
		tv_phone.setText("电话:" + user_phone);
		tv_address.setText(user_address);
		total = totalData.getTotal();
		// 第二层数据
		ArrayList<com.privero.gw.bean.TakeOutDeliverBean.Date> takeOutDate = totalData
				.getDate();

		setTakeOutTotalPrice(totalData);
		addTakeOutLinearLayout(takeOutDate);
	}

	/**
	 * Clears frameLayout, then adds one header row per store followed by one row per product of
	 * that store, in list order.
	 */
	private void addTakeOutLinearLayout(
			List<com.privero.gw.bean.TakeOutDeliverBean.Date> list) {
		if (frameLayout.getChildCount() > 0) {
			frameLayout.removeAllViews();
		}
		// 外卖没有优惠
		youhui_card_btn.setVisibility(View.INVISIBLE);
		for (int i = 0; i < list.size(); i++) {
			takeOutLayoutparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 这是外卖父级别的listView的item
			View storeView = View.inflate(this,
					R.layout.takeout_deliver_listview_item, null);
			TextView storeName = (TextView) storeView
					.findViewById(R.id.takeout_store_name);
			TextView takeOutYunfei = (TextView) storeView
					.findViewById(R.id.takeout_yunfei);
			storeName.setText(list.get(i).getMerchant_name().toString());
			takeOutYunfei.setText("运费:" + list.get(i).getYunfei().toString());
			frameLayout.addView(storeView, takeOutLayoutparams);

			// 主要是设置外卖的products
			for (int j = 0; j < list.get(i).getProduct().size(); j++) {
				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				View view = View.inflate(this,
						R.layout.takeout_deliver_listview_item2, null);
				TextView allMoney = (TextView) view.findViewById(R.id.takeout_tv_zongjia);
				TextView price = (TextView) view.findViewById(R.id.takeout_tv_danjia);
				TextView shouliang = (TextView) view.findViewById(R.id.takeout_tv_shuliang);
				TextView takeoutName = (TextView) view.findViewById(R.id.takeout_product_name);
				allMoney.setText(list.get(i).getProduct().get(j).getAll().toString());
				new DecimalFormat("#.00");
				// Unlike normal mode, the take-out unit price is shown exactly as sent, with no
				// two-decimal formatting.
				price.setText(list.get(i).getProduct().get(j).getPrice());
				shouliang.setText("数量:"
						+ list.get(i).getProduct().get(j).getSuu().toString());
				takeoutName.setText(list.get(i).getProduct().get(j).getMane().toString());
				frameLayout.addView(view, param2);
			}
		}
	}

	/**
	 * Both params fields are replaced on each loop pass and only used right away for addView.
	 */
	private LinearLayout.LayoutParams normalLayoutparams;
	private LinearLayout.LayoutParams takeOutLayoutparams;

	/**
	 * Ignores its categories and productData arguments and draws everything in date: per merchant
	 * a header, per category a row with its totals and offer text, then one row per product with
	 * its offer badges.
	 */
	public void addLinearlayout(List<Data> date, List<Categorie> categories,
			ProductData productData) {
		if (frameLayout.getChildCount() > 0) {
			frameLayout.removeAllViews();
		}
		for (int i = 0; i < date.size(); i++) {
			normalLayoutparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			View storeView = View.inflate(this, R.layout.deliverlistview_item,
					null);
			TextView merchant_name = (TextView) storeView
					.findViewById(R.id.merchant_name);
			TextView tv_heji = (TextView) storeView.findViewById(R.id.tv_heji);
			TextView tv_yunfei = (TextView) storeView
					.findViewById(R.id.tv_yunfei);
			merchant_name.setText(date.get(i).getMerchant_name().toString());
			tv_heji.setText("小计:" + date.get(i).getMerchant_heji().toString());
			tv_yunfei.setText("(运费:" + date.get(i).getYunfei() + ")");
			frameLayout.addView(storeView, normalLayoutparams);
			for (int j = 0; j < date.get(i).getCategorie().size(); j++) {
				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				View categorieView = View.inflate(this, R.layout.item, null);
				ImageView imageView = (ImageView) categorieView
						.findViewById(R.id.sale_show_img);
				TextView categorieName = (TextView) categorieView.findViewById(R.id.name);
				FocusTextView categorieInfo = (FocusTextView) categorieView
						.findViewById(R.id.info);
				TextView chaJiaInfo = (TextView) categorieView
						.findViewById(R.id.chajia_info);
				TextView allMoney = (TextView) categorieView
						.findViewById(R.id.all_money);
				allMoney.setText("(总计"
						+ date.get(i).getCategorie().get(j)
								.getCategorie_date().getPoint().toString()
						+ "元)");
				categorieName.setText(date.get(i).getCategorie().get(j).getCategorie_name()
						.toString());
				// Offer text appears only when the category's code is "ok"; type "0" shows the
				// remaining amount (chajia) and type "1" shows the amount already taken off.
				if (date.get(i).getCategorie().get(j).getCategorie_date()
						.getCode().toString().equals("ok")) {
					imageView.setVisibility(View.VISIBLE);
					categorieInfo.setText("满"
							+ date.get(i).getCategorie().get(j)
									.getCategorie_date().getMj_tj_point()
							+ "元,即享减"
							+ date.get(i).getCategorie().get(j)
									.getCategorie_date().getMj_zk_point()
							+ "元优惠");
					if (date.get(i).getCategorie().get(j).getCategorie_date()
							.getType().toString().equals("0")) {
						chaJiaInfo.setText("(还差"
								+ date.get(i).getCategorie().get(j)
										.getCategorie_date().getChajia()
										.toString() + "元)");
					}
					if (date.get(i).getCategorie().get(j).getCategorie_date()
							.getType().toString().equals("1")) {
						chaJiaInfo.setText("(已优惠"
								+ date.get(i).getCategorie().get(j)
										.getCategorie_date().getMj_zk_point()
										.toString() + "元)");
					}

				}
				frameLayout.addView(categorieView, param2);
				for (int k = 0; k < date.get(i).getCategorie().get(j)
						.getProduct_date().size(); k++) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					View childview = View.inflate(this,
							R.layout.deliverlistview_item2, null);
					TextView product_name = (TextView) childview
							.findViewById(R.id.product_name);
					TextView shuliang = (TextView) childview
							.findViewById(R.id.tv_shuliang);
					TextView danjia = (TextView) childview
							.findViewById(R.id.tv_danjia);
					TextView zongjia = (TextView) childview
							.findViewById(R.id.tv_zongjia);
					TextView manjianTxt = (TextView) childview
							.findViewById(R.id.tv_manjian_tips);
					// The tip text is hidden here and never shown again on this row.
					manjianTxt.setVisibility(View.GONE);
					ImageView manjianImg = (ImageView) childview
							.findViewById(R.id.manjianImg);
					ImageView zhekouImg = (ImageView) childview
							.findViewById(R.id.zhekouImg);
					ImageView tejiaImg = (ImageView) childview
							.findViewById(R.id.tejiaImg);
					ImageView miaoshaImg = (ImageView) childview
							.findViewById(R.id.miaoshaImg);
					ImageView maizengImg = (ImageView) childview
							.findViewById(R.id.maizengImg);
					TextView showTips = (TextView) childview
							.findViewById(R.id.show_tips);
					// Each activity entry of a product switches on its own badge, so a product
					// with two activities shows both badges.
					for (int m = 0; m < date.get(i).getCategorie().get(j)
							.getProduct_date().get(k).getActivity().size(); m++) {
						setSaleInfo(
								manjianImg,
								zhekouImg,
								tejiaImg,
								miaoshaImg,
								maizengImg,
								showTips,
								date.get(i).getCategorie().get(j)
										.getProduct_date().get(k)
										.getActivity().get(m).getCode(),
								date.get(i).getCategorie().get(j)
										.getProduct_date().get(k)
										.getActivity().get(m).getValue1(),
								date.get(i).getCategorie().get(j)
										.getProduct_date().get(k)
										.getActivity().get(m).getValue2());
					}
					product_name.setText(date.get(i).getCategorie().get(j)
							.getProduct_date().get(k).getMane().toString());
					shuliang.setText("数量:"
							+ date.get(i).getCategorie().get(j)
									.getProduct_date().get(k).getSuu()
									.toString());
					// Pattern "0.00" always gives two decimals: "3.5" shows as "3.50" and "0.456"
					// as "0.46". The price must be numeric text, or Float.parseFloat throws.
					DecimalFormat df = new DecimalFormat("0.00");
					String priceNumber = df.format(Float.parseFloat(date.get(i)
							.getCategorie().get(j).getProduct_date().get(k)
							.getPrice()));
					danjia.setText(priceNumber);
					zongjia.setText(date.get(i).getCategorie().get(j)
							.getProduct_date().get(k).getAll().toString());
					frameLayout.addView(childview, param);
				}
			}
		}
	}

	/**
	 * Shows the badge matching one activity code. Badges are only made visible, never hidden, so
	 * rows built fresh from the layout rely on its own default visibility. value1 and value2 are
	 * not used.
	 */
	private void setSaleInfo(ImageView manjianImg, ImageView zhekouImg,
			ImageView tejiaImg, ImageView miaoshaImg, ImageView maizengImg,
			TextView showTips, String code, String value1, String value2) {
		switch (code) {
		// 0满减
		case "0":
			manjianImg.setVisibility(View.VISIBLE);
			break;

		// 1特价
		case "1":
			tejiaImg.setVisibility(View.VISIBLE);
			showTips.setVisibility(View.VISIBLE);
			break;
		// 2折扣
		case "2":
			zhekouImg.setVisibility(View.VISIBLE);
			break;
		// 4秒杀
		case "4":
			miaoshaImg.setVisibility(View.VISIBLE);
			break;
		// 5卖赠
		case "5":
			maizengImg.setVisibility(View.VISIBLE);
			break;

		// Any unlisted code, such as "3", shows three badges at once.
		default:
			manjianImg.setVisibility(View.VISIBLE);
			tejiaImg.setVisibility(View.VISIBLE);
			zhekouImg.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * xUtils binds these four ids to this handler through the annotation; no setOnClickListener
	 * call is made here.
	 */
	@OnClick({ R.id.search_top_goback_img, R.id.img_enter,
			R.id.btn_commit, R.id.youhui_card_btn })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_top_goback_img:
			finish();
			break;
		// 送餐和配送地址栏
		case R.id.img_enter:
			// The chosen address comes back in onActivityResult under
			// ChooseAddressActivity.REQUEST_CODE.
			ChooseAddressActivity.startChooseAddressActivity(DeliverActivity2.this, userid + "");
			break;
		case R.id.youhui_card_btn:
			Intent intent = new Intent(DeliverActivity2.this,YouHuiActivity.class);
			intent.putExtra("point", pointStr);
			// Request code 100 is matched in onActivityResult to read the coupon id.
			startActivityForResult(intent, 100);
			System.out.println("point" + pointStr);
			break;
		// 结算
		case R.id.btn_commit:
			// The check uses the text on screen, so an address counts as chosen once either parser
			// or an address pick has set it.
			String address = tv_address.getText().toString();
			if (TextUtils.isEmpty(address)) {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("您还没有选择收货地址，请选择收货地址！")
						.setPositiveButton("选择", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ChooseAddressActivity.startChooseAddressActivity(DeliverActivity2.this,userid + "");
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
				return;
			} else if (address.contains("city")) {
				Toast.makeText(DeliverActivity2.this, "订单地址暂不支持",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (isFromTakeOut) {
				jiesuan("https://shop.example/api/app_08.php");
			} else {
				jiesuan("https://shop.example/api/app_uc105.php");
			}
			break;

		}
	}

	/**
	 * The address case replaces the shown contact data and sets changeAddressStatus so later
	 * parses keep it; both cases fetch again so prices and totals match the new choice. A null
	 * data Intent is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("check", "this is done");
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("tag", "onActivityResult data=");
		switch (requestCode) {
		case ChooseAddressActivity.REQUEST_CODE:
			if (data != null) {
				// Expects a serializable or parcelable AddressBean under "addressBean"; its name,
				// phone and address must be non-null, since toString is called on each.
				AddressBean addressBean = (AddressBean) data.getExtras().get(
						"addressBean");
				user_name = addressBean.getName().toString();
				user_phone = addressBean.getPhone().toString();
				user_address = addressBean.getAddress().toString();
				changeAddressStatus = true;
				bookid = addressBean.getBookid();
				Log.i("tao", "bookid::" + bookid);
				getShopData();
			}
			break;
		case 100:
			Log.e("tag", "onresult data=" + data);
			if (data != null) {
				// A missing extra gives null, which TextUtils.isEmpty treats as empty, so
				// ParseJson then rebuilds the list as if no coupon were set.
				couponid = data.getStringExtra("youhuiquan");
				Log.e("tag", "onresult=" + couponid);
				getShopData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Take-out orders have no discount, so the discount label is fixed at "0.00".
	 */
	private void setTakeOutTotalPrice(TakeOutDeliverBean total) {
		allYouhui = (TextView) findViewById(R.id.tv_all_youhui);
		allMoney = (TextView) findViewById(R.id.tv_all);
		allYouhui.setText("0.00");
		allMoney.setText(total.getTotal().toString());
	}

	/**
	 * Writes the server's discount and total strings exactly as sent, with no formatting.
	 */
	private void setTotalPrice(DeliverSuperBean totalData) {
		allYouhui = (TextView) findViewById(R.id.tv_all_youhui);
		allMoney = (TextView) findViewById(R.id.tv_all);
		allYouhui.setText(totalData.getYouhui());
		allMoney.setText(totalData.getTotal());
	}

	/**
	 * 获取订单中所有的商品id
	 * 
	 * @param deliverSuperBean
	 *            DeliverSuperBean
	 */
	private void getProductsId(DeliverSuperBean deliverSuperBean) {
		// Clearing first means each reply replaces the list rather than adding to it; ids are
		// added merchant by merchant, then category, then product.
		allproductsId.clear();
		for (int i = 0; i < deliverSuperBean.getDate().size(); i++) {
			for (int j = 0; j < deliverSuperBean.getDate().get(i)
					.getCategorie().size(); j++) {
				for (int m = 0; m < deliverSuperBean.getDate().get(i)
						.getCategorie().get(j).getProduct_date().size(); m++) {
					allproductsId.add(deliverSuperBean.getDate().get(i)
							.getCategorie().get(j).getProduct_date().get(m)
							.getProduct_id());
					System.out.println("singlepid:"
							+ deliverSuperBean.getDate().get(i).getCategorie()
									.get(j).getProduct_date().get(m)
									.getProduct_id());
				}
			}
		}
		System.out.println("proid:" + allproductsId);
	}

}
