/*
 * Shows one customer's orders as an expandable list, one group per order with its items as
 * children, loaded from a remote endpoint using the customer id from the launching intent and a
 * stored city id. The parsed list in `orders` is shared by the adapter, by the expand and collapse
 * listeners that work out per-order totals, and by the row-button callbacks. The delete, cancel,
 * refund and complete actions each ask for confirmation, post the order id to their own endpoint,
 * and then either drop the row locally or reload quietly. Three views take turns showing the
 * loading, empty and content states.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.bean.OrderBean;
import com.privero.gw.utils.ArithUtil;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.utils.ToastUtils;
import com.privero.gw.view.CustomerAlertDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's row-button listener, so each button in a row calls back into one of the
 * handlers below with that row's position.
 */
public class OrderActivity extends BaseActivity implements OrderListAdapter.OnDelClickListener{
	
	private LinearLayout ll_back;
	private ExpandableListView lv_order_list;
	private TextView tv_del;
	/**
	 * Customer id taken from the intent extras and sent as `customer_id` on every list request.
	 */
	private int uid;
	/**
	 * Stays null until the first response parses. After that it is replaced on each reload and
	 * read by every listener, which is why they null-check it.
	 */
	private List<OrderBean> orders;
	/**
	 * Created on the first non-null response and reused afterwards through `update` and
	 * `notifyDataSetChanged`.
	 */
	OrderListAdapter adapter;
	private ImageView iv_null;
	private ProgressBar pb_loading;
	
	
	/**
	 * The uid goes into the extras bundle because `onCreate` reads it back with
	 * `getExtras().getInt("uid")`.
	 */
	public static void startOrderActivity(Activity activity,int uid){
		Intent intent = new Intent(activity,OrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("uid", uid);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	@SuppressLint("ResourceAsColor") @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound in `init` before `setEvent` attaches listeners to them. The uid is
		// read before the first request so it goes into the parameters.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_manage);
		StatusColor.setStatusColor(this, R.color.white);
		this.init();
		this.setEvent();
		this.setDefault();
		uid = getIntent().getExtras().getInt("uid");
		getDataFromNet(true);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The current uid is passed as the default, so an intent without a "uid" extra reloads the
		// same customer.
		super.onNewIntent(intent);
		Log.e("tag", "==onNewIntent==");
		uid = intent.getIntExtra("uid", uid);
		getDataFromNet(true);
	}
	
	/**
	 * With `isShowLoading` true, the spinner is shown and the result picks the empty or content
	 * view. With false, the list data and adapter are still refreshed but the visible state is
	 * left unchanged. The action handlers use this quiet form.
	 */
	private void getDataFromNet(final boolean isShowLoading){
		if(isShowLoading){
			showLoading();
		}
		Map<String,String> params = new HashMap<String,String>();
		params.put("customer_id", uid+"");
		// When no city has been stored, a fixed default city id is sent.
		params.put("city_id", (String)SPUtil.getParam("city_id","411000"));
		CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
			@Override
			public void onResponse(String result) {
				Log.e("tag", "response="+result);
				try {
					// The body is expected to be a JSON array of orders. A syntax error goes to
					// `onErrorResponse` and returns early, so `orders` keeps its previous list.
					orders = new Gson().fromJson(result, new TypeToken<List<OrderBean>>(){
					}.getType());
				} catch (JsonSyntaxException e) {
					onErrorResponse(e.toString());
					return;
				}
				// A null parse result skips every update below.
				if(orders!=null){
					if(adapter==null){
						adapter = new OrderListAdapter(OrderActivity.this,orders);
						adapter.setOnDelClickListener(OrderActivity.this);
						lv_order_list.setAdapter(adapter);
					}else{
						adapter.update(orders);
						adapter.notifyDataSetChanged();
					}
					// An empty array shows the empty image instead of an empty list.
					if(isShowLoading){
						if(orders.size()==0){
							showNull();
						}else{
							showContent();
						}
					}
				}
			}
			@Override
			public void onErrorResponse(String error) {
				Log.e("tag", "error="+error);
				// Failures change the view only when the loading state was shown. A quiet reload
				// that fails leaves the current list on screen.
				if(isShowLoading){
					showNull();
				}
			}
		}).requestData("http://api.shop.example/api/app_uc107.php", params);
	}
	
	private void init() {
		lv_order_list = (ExpandableListView) findViewById(R.id.lv_order_list);
		tv_del = (TextView) findViewById(R.id.tv_del);
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		iv_null = (ImageView) findViewById(R.id.iv_null);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
	}
	
	private void setEvent() {
		ll_back.setOnClickListener(new goBackListenr());
		lv_order_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Bounds checks keep a click from reaching an index that no longer exists after a
				// reload or delete.
				if(orders!=null && groupPosition<orders.size()){
					List<OrderBean.Data> data = orders.get(groupPosition).getData();
					if(data!=null && childPosition<data.size()){
						ProductDetailActivity.start(OrderActivity.this, data.get(childPosition).getProducts_id());
					}
				}
				// Returns true to mark the click as handled.
				return true;
			}
		});
		lv_order_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				if(orders!=null){
					List<OrderBean.Data> datas = orders.get(groupPosition).getData();
					int productCount = 0;
					double price = 0;
					for (OrderBean.Data data : datas) {
						productCount+=data.getProducts_quantity();
						// drop the leading currency sign and thousands separators before parsing
						price = ArithUtil.add(price, Double.parseDouble(data.getPrice().substring(1).replace(",", "")));
					}
					// The totals are stored on the order bean itself. Collapsing the group resets
					// them to zero.
					orders.get(groupPosition).setProductCount(productCount);
					orders.get(groupPosition).setTotalPrices(price);
				}
			}
		});
		
		lv_order_list.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				if(orders!=null && groupPosition<orders.size()){
					orders.get(groupPosition).setProductCount(0);;
					orders.get(groupPosition).setTotalPrices(0);
				}
			}
		});
		
		tv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(orders==null){
					return;
				}
				if(tv_del.getText().equals("取消")){
					tv_del.setText("删除");
					for (OrderBean bean : orders) {
						bean.setShowDel(false);
					}
				}else{
					tv_del.setText("取消");
					for (OrderBean bean : orders) {
						bean.setShowDel(true);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * The three show methods each make exactly one of the spinner, the empty image and the list
	 * visible.
	 */
	private void showLoading(){
		lv_order_list.setVisibility(View.GONE);
		iv_null.setVisibility(View.GONE);
		pb_loading.setVisibility(View.VISIBLE);
	}
	
	private void showNull(){
		iv_null.setVisibility(View.VISIBLE);
		lv_order_list.setVisibility(View.GONE);
		pb_loading.setVisibility(View.GONE);
	}
	
	private void showContent(){
		lv_order_list.setVisibility(View.VISIBLE);
		iv_null.setVisibility(View.GONE);
		pb_loading.setVisibility(View.GONE);
	}
	
	private void setDefault() {
		
	}
	
	public class goBackListenr implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			OrderActivity.this.finish();
		}
	}

	@Override
	public void onDelClicked(final int position,final String orderId) {
		CustomerAlertDialog dialog = new CustomerAlertDialog(this);
		dialog.setOnConfirmClickedListener(new CustomerAlertDialog.OnConfirmClickedListener() {
			@Override
			public void onConfirmClicked(View view) {
				Map<String,String> params = new HashMap<String,String>();
				params.put("order_id", orderId);
				CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
					@Override
					public void onResponse(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.optInt("code");
							if(code==0){
								if(orders.size()>position){
									orders.remove(position);
									adapter.notifyDataSetChanged();
									if(orders.size()==0){
										showNull();
									}
									// Collapsing every remaining group runs the collapse listener,
									// which clears the stored totals and keeps expanded state from
									// moving onto shifted positions.
									for (int i = 0; i < orders.size(); i++) {
										lv_order_list.collapseGroup(i);
									}
								}
								ToastUtils.showShort("删除成功");
							}else{
								ToastUtils.showShort("删除失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("tag", "json解析失败");
						}
					}
					
					@Override
					public void onErrorResponse(String errorMsg) {
						ToastUtils.showShort("删除失败");
					}
				}).requestData("http://api.shop.example/api/app_uc130.php", params);
			}
		});
		dialog.show("确定要删除吗？");
	}

	@Override
	public void onCancleClicked(final int position, final String orderId) {
		CustomerAlertDialog dialog = new CustomerAlertDialog(this);
		dialog.setOnConfirmClickedListener(new CustomerAlertDialog.OnConfirmClickedListener() {
			@Override
			public void onConfirmClicked(View view) {
				Map<String,String> params = new HashMap<String,String>();
				params.put("order_id", orderId);
				CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
					@Override
					public void onResponse(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String msg = jsonObject.optString("msg");
							if(!"ok".equals(msg)){
								ToastUtils.showShort("取消订单失败");
							}else{
								getDataFromNet(false);
								if(orders.size()>position){
									for (int i = 0; i < orders.size(); i++) {
										lv_order_list.collapseGroup(i);
									}
								}
								ToastUtils.showShort("取消订单成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("tag", "json解析失败");
						}
					}
					
					@Override
					public void onErrorResponse(String errorMsg) {
						ToastUtils.showShort("取消订单失败");
					}
				}).requestData("http://api.shop.example/api/app_uc135.php", params);
			}
		});
		dialog.show("确定要取消订单吗？");
	}

	@Override
	public void onRefundClicked(final int position, final String orderId) {
		CustomerAlertDialog dialog = new CustomerAlertDialog(this);
		dialog.setOnConfirmClickedListener(new CustomerAlertDialog.OnConfirmClickedListener() {
			@Override
			public void onConfirmClicked(View view) {
				Map<String,String> params = new HashMap<String,String>();
				params.put("order_id", orderId);
				CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
					@Override
					public void onResponse(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String msg = jsonObject.optString("msg");
							if(!"ok".equals(msg)){
								ToastUtils.showShort("申请退款失败");
							}else{
								getDataFromNet(false);
								if(orders.size()>position){
									for (int i = 0; i < orders.size(); i++) {
										lv_order_list.collapseGroup(i);
									}
								}
								ToastUtils.showShort("申请退款成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("tag", "json解析失败");
						}
					}
					
					@Override
					public void onErrorResponse(String errorMsg) {
						ToastUtils.showShort("申请退款失败");
					}
				}).requestData("http://api.shop.example/api/app_uc134.php", params);
			}
		});
		dialog.show("确定要申请退款吗？");
	}

	@Override
	public void onPayClicked(int position, OrderBean orderBean) {
		PayActivity.startPayActivity(this, orderBean.getOrders_id(), orderBean.getOrders_point());
	}

	@Override
	public void onCancleRefund(int position, String orderId) {
	}

	@Override
	public void onComplete(int position, final String orderId) {
		CustomerAlertDialog dialog = new CustomerAlertDialog(this);
		dialog.setOnConfirmClickedListener(new CustomerAlertDialog.OnConfirmClickedListener() {
			@Override
			public void onConfirmClicked(View view) {
				Map<String,String> params = new HashMap<String,String>();
				params.put("order_id", orderId);
				CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
					@Override
					public void onResponse(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String msg = jsonObject.optString("msg");
							if(!"ok".equals(msg)){
								ToastUtils.showShort("完成订单失败");
							}else{
								getDataFromNet(false);
								if(orders.size()>position){
									for (int i = 0; i < orders.size(); i++) {
										lv_order_list.collapseGroup(i);
									}
								}
								ToastUtils.showShort("完成订单成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("tag", "json解析失败");
						}
					}
					
					@Override
					public void onErrorResponse(String errorMsg) {
						ToastUtils.showShort("完成订单失败");
					}
				}).requestData("http://api.shop.example/api/app_uc136.php", params);
			}
		});
		dialog.show("确定要完成订单吗？");
	}
}
