/*
 * Runs the order confirmation screen for the product ids passed in the launching intent. onCreate
 * reads those ids, the takeout flag and the stored user id, then getShopData posts them and
 * ParseJsonTakeOut keeps the returned total in totalprice. The address and coupon pickers report
 * back through onActivityResult, which fills the address views and bookid or stores couponid and
 * fetches again. Submitting posts the order to one of two endpoints chosen by isFromTakeout, then
 * opens PayActivity with the returned order number and totalprice. Every request shares userid and
 * the comma-joined selectproduct ids.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.privero.gw.bean.TakeOutDeliverBean;
import com.privero.gw.utils.RequestUtils;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.StatusColor;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送方式页面
 */

@SuppressLint("ResourceAsColor")
public class DeliverActivity extends BaseActivity implements View.OnClickListener {
	private String address_book_id;
	@ViewInject(R.id.framelayout)
	private LinearLayout frameLayout;
	private List<DeliverSuperBean.Data> date;
	private ArrayList<DeliverProBean.DateBean.ChildDateBean> childDate;
	/** 是否来自外卖界面 */
	private boolean isFromTakeout;
	/** 地址选择按钮 */
	@ViewInject(R.id.img_enter)
	private RelativeLayout img_enter;
	@ViewInject(R.id.btn_commit)
	private Button btn_commit;
	/** 用于初始化数据的userid */
	private int userid;
	/** 返回按钮 */
	@ViewInject(R.id.search_top_goback_img)
	private ImageView goback;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	private String user_address;
	private String user_name;
	private String user_phone;
	@ViewInject(R.id.et_liuyan)
	private EditText et_liuyan;
	// 待结算的数据
	private ArrayList<String> selectproduct;
	private String total;
	// 优惠券
	@ViewInject(R.id.youhui_card_btn)
	private Button youhui_card_btn;
	private TextView allYouhui;
	private TextView allMoney;
	// 优惠券id
	private String couponid = "";
	// 订单号
	private String orders;
	// 结算总费用
	@ViewInject(R.id.tv_all)
	private TextView tv_all;
	/**
	 * Filled only when a settlement response is parsed, and forwarded unchanged to PayActivity; it
	 * stays null until the first fetch succeeds.
	 */
	private String totalprice;
	private String merchant_name, merchant_heji, yunfei;
	/**
	 * Address book id taken from the chosen AddressBean and sent as "sendto" when the order is
	 * submitted.
	 */
	private String bookid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deliveractivity);
		ViewUtils.inject(this);
		// 需要沉浸式状态栏的页面
		StatusColor.setStatusColor(this, R.color.white);
		// The key must match the extra written by startDeliverActivity; the same list is joined
		// again for both the fetch and the submit.
		selectproduct = getIntent().getStringArrayListExtra("selectproductids");
		isFromTakeout = getIntent().getBooleanExtra("flag", false);
		// Read from shared preferences under "uid", giving 0 when nothing is stored.
		userid = (Integer) SPUtil.getParam("uid", 0);
		getShopData();
	}

	/**
	 * Joins the ids with commas and no trailing separator, e.g. ["12","7","30"] becomes "12,7,30".
	 * An empty selection still sends the request, with an empty productsid_suu.
	 */
	public void getShopData() {

		String productids = "";
		if (selectproduct.size() > 0) {
			for (int i = 0; i < selectproduct.size(); i++) {
				// The last id gets no comma, so a single id such as ["5"] yields just "5".
				if (i == selectproduct.size() - 1) {
					productids += selectproduct.get(i);
				} else {
					productids += selectproduct.get(i) + ",";
				}

			}
		}
		RequestParams params = new RequestParams();
		String url = "http://api.shop.example/api/app_06.php";
		params.addBodyParameter("user_id", userid + "");
		params.addBodyParameter("productsid_suu", productids);
		System.out.println("userid:" + userid);
		System.out.println("productsid:" + productids);
		getServerData(url, params);
	}

	/**
	 * Builds the intent with the "selectproductids" and "flag" extras that onCreate reads back.
	 */
	public static void startDeliverActivity(Activity act,
			ArrayList<String> array, boolean isFromtakeout) {
		Intent intent = new Intent(act, DeliverActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("selectproductids", array);
		intent.putExtra("flag", isFromtakeout);
		act.startActivity(intent);
	}

	/**
	 * A success hands the raw body to ParseJsonTakeOut; a failure is only logged, so totalprice
	 * keeps its earlier value.
	 */
	public void getServerData(String url, RequestParams params) {
		RequestUtils.requestData(url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				ParseJsonTakeOut(responseInfo.result);
				Log.i("tao", responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				Log.i("tao", "联网失败");
			}
		}, HttpRequest.HttpMethod.POST, params);

	}

	/**
	 * Uses the same comma join as getShopData, but returns without any request when nothing is
	 * selected. It also sends the message text, bookid as "sendto" and couponid, which stays empty
	 * unless a coupon was picked.
	 */
	public void jiesuan(String url) {
		String productids = "";
		if (selectproduct.size() > 0) {
			for (int i = 0; i < selectproduct.size(); i++) {
				if (i == selectproduct.size() - 1) {
					productids += selectproduct.get(i);
				} else {
					productids += selectproduct.get(i) + ",";
				}

			}
		} else {
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("customer_id", userid + "");
		params.addBodyParameter("productsid", productids);
		params.addBodyParameter("comments", et_liuyan.getText().toString());
		params.addBodyParameter("sendto", bookid);
		params.addBodyParameter("coupon_id", couponid);
		RequestUtils.requestData(url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// The body is treated as a bracketed value: every "[" and "]" is removed, so
				// "[10234]" becomes the order number "10234".
				String result = responseInfo.result.replace("[", "");
				orders = result.replace("]", "");

				PayActivity.startPayActivity(DeliverActivity.this, orders,
						totalprice);
				// Closing this screen after opening payment means Back does not return to the
				// submitted order.
				finish();

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				Log.i("tao", "提交订单联网失败");
			}
		}, HttpRequest.HttpMethod.POST, params);
	}

	/**
	 * Parses the body with Gson into TakeOutDeliverBean, and only the total is kept as state.
	 */
	private void ParseJsonTakeOut(String result) {
		Gson gson = new Gson();
		TakeOutDeliverBean takeOutDeliverBean = gson.fromJson(result,
				TakeOutDeliverBean.class);
		totalprice = takeOutDeliverBean.getTotal();

		System.out.println("sssssss"
				+ takeOutDeliverBean.getDate().get(0).getMerchant_name());
	}

	/**
	 * Each call inflates one more deliverlistview_item row and appends it to frameLayout with
	 * wrap-content size.
	 */
	public void addLinearlayout(List<DeliverSuperBean> dates) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 将item_listview的布局获取一份拷贝,用于生成改版的View对象,是为了显示其中的内容
		View view = View.inflate(this, R.layout.deliverlistview_item, null);
		// 实例化view里的控件
		TextView merchantNameView = (TextView) view
				.findViewById(R.id.merchant_name);
		TextView hejiView = (TextView) view.findViewById(R.id.tv_heji);

		// 加入到layout容器中显示
		frameLayout.addView(view, params);
	}

	@Override
	@OnClick({ R.id.search_top_goback_img, R.id.img_enter,
			R.id.youhui_card_btn, R.id.btn_commit })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_top_goback_img:
			finish();
			break;
		// The chosen address comes back in onActivityResult under
		// ChooseAddressActivity.REQUEST_CODE.
		case R.id.img_enter://地址
			ChooseAddressActivity.startChooseAddressActivity(DeliverActivity.this, userid+"");
			break;
		case R.id.youhui_card_btn://优惠券
			Intent intent = new Intent(this, YouHuiActivity.class);
			// Request code 100 is the one onActivityResult matches for the coupon result.
			startActivityForResult(intent, 100);
			break;
		case R.id.btn_commit://提交
			String address = tv_address.getText().toString();
			// The address view is filled only from the address picker result, so an order cannot
			// be submitted until an address has been chosen.
			if (TextUtils.isEmpty(address)) {
				Toast.makeText(DeliverActivity.this, "请填写收货地址", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The takeout flag from the intent picks which endpoint receives the order; both
				// share the same parameters.
				if (isFromTakeout) {// 外卖
					jiesuan("http://api.shop.example/api/app_08.php");
				} else {
					jiesuan("http://api.shop.example/api/app_uc105.php");
				}
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// A null intent, as when the picker closes without returning data, leaves the current
			// coupon in place.
			if (data != null) {
				couponid = data.getStringExtra("youhuiquan");
				// 对结算数据进行刷新
				getShopData();
			}

			break;
		case ChooseAddressActivity.REQUEST_CODE:
			// Without data the earlier address and bookid remain.
			if (data != null) {
				AddressBean addressBean = (AddressBean) data.getExtras().get(
						"addressBean");
				// 刷新地址
				tv_address.setText(addressBean.getAddress());
				tv_name.setText(addressBean.getName());
				tv_phone.setText(addressBean.getPhone());
				// 保存bookid，用于提交
				bookid = addressBean.getBookid();
			}
			break;
		}
	}

	/**
	 * Looks the views up on every call; allMoney resolves to the same tv_all view as the injected
	 * tv_all field.
	 */
	private void setTotalPrice(DeliverSuperBean totalData) {
		allYouhui = (TextView) findViewById(R.id.tv_all_youhui);
		allMoney = (TextView) findViewById(R.id.tv_all);
		// 设置总优惠
		allYouhui.setText(totalData.getYouhui().toString());
		System.out.println("youhui:" + totalData.getYouhui().toString());
		// 设置总合计
		allMoney.setText(totalData.getTotal());
	}

}
