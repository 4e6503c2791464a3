/*
 * Shows the signed-in user's shopping cart as a list and keeps the user's selection, the selected
 * total and the submit label in step with it. Each load posts the user id and current city id, and
 * parseJson turns the JSON reply into a fresh adapter over the shared datas list. Row clicks, the
 * select-all button and the per-row edit and delete actions all change selectproduct, totalprice
 * and isCheckall together. Quantity edits and deletions go to the server through xUtils requests,
 * and a confirmed quantity change reloads the whole cart.
 */
package com.privero.gw.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.privero.gw.R;
import com.privero.gw.activity.DeliverActivity2;
import com.privero.gw.activity.ProductDetailActivity;
import com.privero.gw.bean.ShoppingBean;
import com.privero.gw.bean.ShoppingBean.shopbean;
import com.privero.gw.bean.ShoppingBean.shopbean.activityBean;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.RequestUtils;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.UIUtils;
import com.privero.gw.utils.VolleyUtil;
import com.privero.gw.view.FocusTextView;
import com.privero.gw.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.utils.Log;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Cart screen fragment that handles the select-all and submit buttons and row clicks itself;
 * per-row buttons are wired inside MyAdapter.getView.
 */
public class ShoppingFragment extends BaseFragment implements OnClickListener,
		OnItemClickListener {
	@ViewInject(R.id.ll_empty)
	private LinearLayout ll_empty;
	@ViewInject(R.id.img_empty)
	private ImageView img_enpty;
	@ViewInject(R.id.gw_listview)
	private MyListView gw_listview;
	@ViewInject(R.id.check_all)
	private ImageButton check_all;// 全选
	@ViewInject(R.id.total_price)
	private TextView total_price;
	@ViewInject(R.id.btn_tijiao)
	private Button btn_tijiao;
	@ViewInject(R.id.scrlw)
	private ScrollView myscrol;

	private MyAdapter adapter;
	/**
	 * True only while every listed product is selected; it decides which way the select-all button
	 * toggles and which drawable it shows.
	 */
	private boolean isCheckall;
	/**
	 * Running sum of price times quantity for the selected rows; row clicks add or subtract one
	 * row, other actions reset it to 0.
	 */
	private float totalprice;
	private ArrayList<String> selectproduct;// 记录已选择了的商品id
	private int userid;
	private ArrayList<shopbean> datas;
	private AlertDialog alertDialog;
	@ViewInject(R.id.shopping_botom)
	private LinearLayout shoppingbotom;
	private String cityId;

	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.activity_gwc, null);
		ViewUtils.inject(this, view);
		// Read once when the view is built, so later loads and updates keep using this id.
		userid = (Integer) SPUtil.getParam("uid", 0);
		selectproduct = new ArrayList<String>();
		check_all.setOnClickListener(this);
		btn_tijiao.setOnClickListener(this);
		gw_listview.setOnItemClickListener(this);
		// One dialog is created here and reused by every row's delete button; its content is
		// replaced each time it is shown.
		alertDialog = new AlertDialog.Builder(getActivity()).create();
		return view;
	}

	@Override
	public void initdata() {
		// The city id is read again on each load so a changed city preference applies; "411000" is
		// only the fallback value passed to SPUtil.
		cityId = (String) SPUtil.getParam("city_id", "411000");
		volleyRequest(cityId, "http://api.shop.example/api/app_uc97.php", userid + "");
	}

	/**
	 * Reloads the cart whether the fragment is being hidden or shown, then clears any selection so
	 * the total and button label match an empty selection.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		cityId = (String) SPUtil.getParam("city_id", "411000");
		volleyRequest(cityId, "http://api.shop.example/api/app_uc97.php", userid + "");
		if (adapter != null) {
			selectproduct.clear();
			adapter.notifyDataSetChanged();
			isCheckall = false;
			check_all.setBackgroundResource(R.drawable.nook);
			totalprice = 0;
			total_price.setText("￥0.00");
			btn_tijiao.setText("提交");
		}

	}

	/**
	 * Same reload and selection reset as onHiddenChanged; the adapter check skips the reset before
	 * the first reply has built the list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		cityId = (String) SPUtil.getParam("city_id", "411000");
		volleyRequest(cityId, "http://api.shop.example/api/app_uc97.php", userid + "");
		if (adapter != null) {
			selectproduct.clear();
			adapter.notifyDataSetChanged();
			isCheckall = false;
			check_all.setBackgroundResource(R.drawable.nook);
			totalprice = 0;
			total_price.setText("￥0.00");
			btn_tijiao.setText("提交");
		}

	}

	/**
	 * Toggles one row's selection and adjusts the running total by that row's price times its
	 * shown quantity; for example, price "12.50" with quantity "2" adds or removes 25.00, shown as
	 * "￥25.00".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (datas == null || datas.size() <= 0)
			return;
		shopbean shopbean = datas.get(position);
		// The row's holder gives the quantity currently shown in tv_suu, which can differ from the
		// bean's suu while the row's quantity is being edited.
		ViewHolder vh = (ViewHolder) view.getTag();
		if (selectproduct.contains(shopbean.product_id)// 如果列表中包含该商品id,即表此商品已被选中,再次点击即取消选中
		) {
			selectproduct.remove(shopbean.product_id);
			isCheckall = false;
			check_all.setBackgroundResource(R.drawable.nook);
			// 刷新总价：
			float price = Float.parseFloat(shopbean.price);
			float count = Float.parseFloat(vh.tv_suu.getText().toString());
			totalprice -= price * count;
			// Subtracting float products can drift slightly below zero, so the total is clamped
			// before formatting.
			if (totalprice < 0)
				totalprice = 0;
			DecimalFormat fnum = new DecimalFormat("##0.00");
			String totalprices = fnum.format(totalprice);
			total_price.setText("￥" + totalprices);
			// im_check's enabled state serves as the row's checked look, set directly here without
			// a full adapter refresh.
			vh.im_check.setEnabled(false);
		} else {
			selectproduct.add(shopbean.product_id);
			// 所有商品加起来全被选中,全选也要被选中
			if (selectproduct.size() == adapter.getCount()) {
				isCheckall = true;
				check_all.setBackgroundResource(R.drawable.ok);
			}
			// 刷新总价：
			float price = Float.parseFloat(shopbean.price);
			float count = Float.parseFloat(vh.tv_suu.getText().toString());
			totalprice += price * count;
			DecimalFormat fnum = new DecimalFormat("##0.00");
			String totalprices = fnum.format(totalprice);
			total_price.setText("￥" + totalprices);
			vh.im_check.setEnabled(true);
		}
		// 刷新按钮：
		if (selectproduct.size() == 0)
			btn_tijiao.setText("提交");
		else
			btn_tijiao.setText("提交(" + selectproduct.size() + ")");
	}

	/**
	 * Handles select-all and submit; select-all flips between selecting every product and clearing
	 * the selection.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.check_all:
			if (!isCheckall) {
				// With nothing loaded, select-all does nothing and isCheckall stays false.
				if (datas == null || datas.size() == 0) {
					return;
				}
				check_all.setBackgroundResource(R.drawable.ok);
				isCheckall = isCheckall ? false : true;
				selectproduct.clear();
				totalprice = 0;
				// The total is rebuilt from each bean's own suu rather than from the row views, so
				// quantities edited but not yet saved are not counted here.
				for (shopbean bean : datas) {
					selectproduct.add(bean.product_id);
					// 刷新总价：
					float price = Float.parseFloat(bean.price);
					float count = Float.parseFloat(bean.suu);
					totalprice += price * count;
					// Rounds half-up to two places after each addition; for example, 19.9 × 3
					// becomes 59.70, and the float is then shown as "￥59.7" because it is
					// concatenated without the DecimalFormat used elsewhere.
					BigDecimal b = new BigDecimal(totalprice);
					totalprice = b.setScale(2, BigDecimal.ROUND_HALF_UP)
							.floatValue();
				}
				adapter.notifyDataSetChanged();
				total_price.setText("￥" + totalprice);
				btn_tijiao.setText("提交(" + selectproduct.size() + ")");
			} else {// 还原
				// Reached only when isCheckall is true, so this sets it to false.
				isCheckall = isCheckall ? false : true;
				check_all.setBackgroundResource(R.drawable.nook);
				selectproduct.clear();
				adapter.notifyDataSetChanged();
				totalprice = 0;
				total_price.setText("￥0.00");
				btn_tijiao.setText("提交");
			}

			break;
		case R.id.btn_tijiao:
			// The selected product id list is handed to the delivery screen; with no selection a
			// toast asks the user to pick products and nothing opens.
			if (selectproduct.size() > 0) {
				DeliverActivity2.startDeliverActivity(getActivity(),
						selectproduct, "", false);
			} else {
				Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			break;
		}
	}

	/**
	 * Replaces datas with the parsed list and builds a new adapter over that same list object, so
	 * the adapter's removals also change datas.
	 */
	public void parseJson(String cache) {

		Gson gson = new Gson();
		try {
			datas = gson.fromJson(cache,
					new TypeToken<ArrayList<shopbean>>() {
					}.getType());
		} catch (JsonSyntaxException e) {
			// not a cart list: the screen stays as it is, as after a failed request
			return;
		}
		if (datas == null) {// an empty reply is an empty cart
			datas = new ArrayList<shopbean>();
		}
		if (datas.size() == 0) {
			ll_empty.setVisibility(View.VISIBLE);
			shoppingbotom.setVisibility(View.GONE);
		} else {
			ll_empty.setVisibility(View.GONE);
			shoppingbotom.setVisibility(View.VISIBLE);
		}
		// A new adapter on every reply means rows are redrawn from the fresh data, but
		// selectproduct and totalprice are left as they are.
		adapter = new MyAdapter(datas);
		gw_listview.setAdapter(adapter);
	}

	// 删除接口
	private void deleteRequest(String url, String uid, String product_id) {
		// Posts the user id and product id as form fields; the row has already been removed
		// locally before this is called, and a failure is only logged.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("pid", product_id);
		RequestUtils.requestData(url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("tao", "删除联网失败");
			}
		}, HttpMethod.POST, params);
	}

	/**
	 * 购物车数据请求
	 * 
	 * @param city_id
	 * @param url
	 * @param user_id
	 */
	public void volleyRequest(final String city_id, String url,
			final String user_id) {
		// Volley posts the form built in getParams and delivers the reply to parseJson; a failed
		// request is only logged, leaving the current list on screen.
		StringRequest request = new StringRequest(Method.POST, url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("tao", "购物车数据:" + response);
						parseJson(response);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("tao", "请求购物车数据失败");
					}
				}) {
			// Volley calls this to build the POST body, so the final city_id and user_id captured
			// above are what is sent.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", user_id);
				params.put("city", city_id);
				return params;
			}
		};
		VolleyUtil.getRequestQueue().add(request);
	}

	// 修改商品数量联网
	public void updateRequest(String productId, String uid, String suu,
			String add_type) {
		// Sends the edited quantity as the string from tv_suu, together with add_type "0", to the
		// quantity endpoint.
		RequestParams params = new RequestParams();
		params.addBodyParameter("p_id", productId);
		params.addBodyParameter("user_id", uid);
		params.addBodyParameter("suu", suu);
		params.addBodyParameter("add_type", add_type);
		RequestUtils.requestData("http://api.shop.example/api/app_uc92.php",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// After the server accepts the change, the cart is reloaded with the
						// fragment's userid field and the current city preference.
						cityId = (String) SPUtil.getParam("city_id", "411000");
						volleyRequest(cityId, "http://api.shop.example/api/app_uc97.php", userid + "");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("tao", "修改购物车商品数量联网失败");
					}
				}, HttpMethod.POST, params);

	}

	/**
	 * 数据请求
	 * 
	 * @param url
	 *            请求链接
	 */
	public void requestData(String url, String user_id, String city_id) {
		// Loads the cart through CommonRequest with the same userid and city fields as
		// volleyRequest and feeds the reply to parseJson; errors are ignored.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", user_id);
		params.put("city", city_id);
		CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
			@Override
			public void onResponse(String result) {
				Log.i("tao", "购物车数据：" + result);
				parseJson(result);
			}

			@Override
			public void onErrorResponse(String errorMsg) {

			}
		}).requestData(url, params);
	}

	/**
	 * Binds cart rows and owns each row's edit, quantity, delete and detail-opening actions, which
	 * change the fragment's selection state directly.
	 */
	class MyAdapter extends BaseAdapter {

		private ArrayList<ShoppingBean.shopbean> listdatas;

		public MyAdapter(ArrayList<ShoppingBean.shopbean> datas) {
			// Keeps the caller's list rather than a copy, so remove() here also removes from the
			// fragment's datas.
			listdatas = datas;
		}

		@Override
		public int getCount() {
			return listdatas.size();
		}

		@Override
		public Object getItem(int position) {
			return listdatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, since the beans are looked up by index.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder vh;
			// Rows are recycled through the ViewHolder tag, so every listener and view state below
			// is set again on each bind.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.gouwucar_item, null);
				vh.im_check = (ImageView) convertView
						.findViewById(R.id.im_check);
				vh.im_gw = (ImageView) convertView.findViewById(R.id.img_gw);
				vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				vh.editor = (TextView) convertView.findViewById(R.id.editor);
				vh.ll_editor = (RelativeLayout) convertView
						.findViewById(R.id.ll_editor);
				vh.rl_editor = (RelativeLayout) convertView
						.findViewById(R.id.rl_editor);
				vh.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				vh.im_add = (ImageView) convertView.findViewById(R.id.im_add);
				vh.im_less = (ImageView) convertView.findViewById(R.id.im_less);
				vh.tv_suu = (TextView) convertView.findViewById(R.id.tv_suu);
				vh.tv_delete = (TextView) convertView.findViewById(R.id.delete);
				vh.activity = (FocusTextView) convertView
						.findViewById(R.id.activity);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			final shopbean shopbean = listdatas.get(position);
			final String counts = shopbean.suu;
			vh.tv_title.setText(shopbean.products_name);
			// Price strings are parsed as floats and shown with two decimals; for example, "9.9"
			// is shown as "9.90".
			float price = Float.parseFloat(shopbean.price);
			DecimalFormat fnum = new DecimalFormat("##0.00");
			String prices = fnum.format(price);
			vh.tv_price.setText(prices);
			vh.tv_count.setText("x" + counts);
			// The image URL is the server name joined directly with the image path; rows without
			// an image path keep whatever the recycled view showed.
			if (!TextUtils.isEmpty(shopbean.products_image)) {
				ImageLoaderUtils.display(ShoppingFragment.this,shopbean.server_name
						+ shopbean.products_image, vh.im_gw);
				vh.im_gw.setScaleType(ScaleType.FIT_XY);
			}

			// Reset first, then set again from selectproduct at the end of getView.
			vh.im_check.setEnabled(false);// 默认不选中
			vh.im_gw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ProductDetailActivity.start(getActivity(),
							shopbean.product_id);
				}
			});
			vh.rl_editor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ProductDetailActivity.start(getActivity(),
							shopbean.product_id);
				}
			});
			vh.tv_suu.setText(counts);
			// When several activity entries exist, the last one with a recognised code sets the
			// text; an empty list clears it.
			ArrayList<activityBean> activity = shopbean.activity;
			if (activity.size() == 0)
				vh.activity.setText("");
			for (int i = 0; i < activity.size(); i++) {
				final String code = activity.get(i).code;
				String value1 = activity.get(i).value1;
				String value2 = activity.get(i).value2;
				// 0:满减，1：固定特价，2：折扣
				if ("0".equals(code)) {
					vh.activity.setText("满" + value1 + "减" + value2);
				}
				if ("1".equals(code)) {
					vh.activity.setText("此商品享受特价" + value2 + "元");
				}
				if ("2".equals(code)) {
					vh.activity.setText("此商品享受特价" + value2 + "折");
				}
			}
			vh.activity.setTextColor(Color.RED);
			// 编辑的点击事件
			vh.editor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The edit button's own label holds the row's mode: "编辑" opens the quantity
					// editor and "完成" saves it.
					if (vh.editor.getText().toString().equals("编辑")) {
						vh.editor.setText("完成");
						vh.ll_editor.setVisibility(View.VISIBLE);
						vh.rl_editor.setVisibility(View.GONE);

						totalprice = 0;
						// the selection and what is shown start again with the total
						selectproduct.clear();
						adapter.notifyDataSetChanged();
						isCheckall = false;
						check_all.setBackgroundResource(R.drawable.nook);
						total_price.setText("￥0.00");
						btn_tijiao.setText("提交");
					} else if (vh.editor.getText().toString().equals("完成")) {
						vh.ll_editor.setVisibility(View.GONE);
						vh.rl_editor.setVisibility(View.VISIBLE);
						// 修改购物车商品的数量联网
						String suu = vh.tv_suu.getText().toString();
						selectproduct.clear();
						updateRequest(shopbean.product_id, userid + "", suu, "0");
						totalprice = 0;
						total_price.setText("￥" + totalprice);
						if (isCheckall) {
							isCheckall = false;
							check_all.setBackgroundResource(R.drawable.nook);
							selectproduct.clear();
							updateRequest(shopbean.product_id, userid + "", suu,
									"0");
							totalprice = 0;
							total_price.setText("￥" + totalprice);
						}
						btn_tijiao.setText("提交");
						vh.editor.setText("编辑");
					}
				}
			});
			// 加
			vh.im_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Changes only the shown count; nothing is sent until the edit is finished.
					int count = Integer.parseInt(vh.tv_suu.getText().toString());
					count++;
					if (count < 1)
						count = 1;
					vh.tv_suu.setText(count + "");
					vh.tv_count.setText("x" + count);
				}
			});
			// 减
			vh.im_less.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					int count = Integer.parseInt(vh.tv_suu.getText().toString());
					count--;
					// The count cannot go below 1; for example, 1 decreases to 0 and is set back
					// to 1.
					if (count < 1)
						count = 1;
					vh.tv_suu.setText(count + "");
					vh.tv_count.setText("x" + count);
				}
			});
			// 删除
			vh.tv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// 得到自定义dialog的布局
					View dialog = View.inflate(getActivity(), R.layout.dialog,
							null);
					// Integer division sizes the dialog; for example, a 1080-pixel width gives 270
					// × 3 = 810, and a height of 1920 minus a 60-pixel status bar gives 1860 / 5 =
					// 372.
					int width = (UIUtils.getScreenWidth(getActivity()) / 4) * 3;
					int height = (UIUtils.getScreenHeight(getActivity()) - UIUtils
							.getStatusBarHeight(getActivity())) / 5;
					// show() comes first because AlertDialog installs its own content when shown,
					// so the custom layout must be set afterwards to replace it.
					alertDialog.show();// window的创建
					alertDialog.getWindow().setContentView(dialog);
					TextView tv_content = (TextView) dialog
							.findViewById(R.id.tv_content);
					TextView yes = (TextView) dialog.findViewById(R.id.yes);
					TextView no = (TextView) dialog.findViewById(R.id.no);
					tv_content.setText("确定要删除该商品吗?");
					yes.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// The position is the one captured when this row was bound.
							alertDialog.dismiss();// 最先dismiss
							// 删除商品：
							listdatas.remove(position);
							// The bottom bar is hidden only when the list becomes empty; otherwise
							// it is shown again by the next getView.
							if (listdatas.size() == 0) {
								ll_empty.setVisibility(View.VISIBLE);
								shoppingbotom.setVisibility(View.GONE);
							} else {
								ll_empty.setVisibility(View.GONE);
							}
							// The list changes before the server replies, so a failed delete
							// leaves the row gone on screen until the next reload.
							deleteRequest("http://api.shop.example/api/app_uc99.php", userid + "",
									shopbean.product_id);
							selectproduct.clear();
							adapter.notifyDataSetChanged();
							totalprice = 0;
							total_price.setText("￥" + totalprice);
							btn_tijiao.setText("提交");
							// 全选要还原：
							if (isCheckall) {
								isCheckall = false;
								check_all.setBackgroundResource(R.drawable.nook);
							}
							// The row view may now show another product after the refresh, so its
							// edit controls are returned to view mode.
							vh.editor.setText("编辑");
							btn_tijiao.setText("提交");
							vh.ll_editor.setVisibility(View.GONE);
							vh.rl_editor.setVisibility(View.VISIBLE);
							return;
						}
					});
					no.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							alertDialog.dismiss();
						}
					});
					// Sizing is applied after the content is set and the dialog is showing.
					alertDialog.getWindow().setLayout(width, height);
				}
			});
			// 商品是否被选中：
			if (selectproduct.contains(shopbean.product_id)) {
				// Restores the checked look from selectproduct, since recycled views keep their
				// old state.
				vh.im_check.setEnabled(true);
			} else {
				vh.im_check.setEnabled(false);
			}
			// Each bound row shows the bottom bar.
			shoppingbotom.setVisibility(View.VISIBLE);
			return convertView;
		}

	}

	/**
	 * Holds a row's views so that getView and onItemClick can find them without repeated lookups.
	 */
	class ViewHolder {
		public ImageView im_check;
		public ImageView im_gw;
		public TextView tv_title;
		public TextView tv_price;
		public TextView editor;
		public RelativeLayout ll_editor;
		public RelativeLayout rl_editor;
		private TextView tv_count;
		public ImageView im_add;
		public ImageView im_less;
		/**
		 * Holds the quantity as editable text; row selection reads it to price the row, and
		 * finishing an edit sends it to the server.
		 */
		public TextView tv_suu;
		public TextView tv_delete;
		private FocusTextView activity;
	}
}
