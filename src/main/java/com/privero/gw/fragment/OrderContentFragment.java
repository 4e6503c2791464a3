/*
 * Loads one category of the user's orders from the server into a list and handles the buttons on
 * each order. A load starts once the view exists and the page is visible (type 5 loads as soon as
 * its view exists), from whichever of onCreateView and setUserVisibleHint runs second, and again
 * on an UpdateOrderEvent. Cancel, refund, receive and delete each show a confirmation dialog, send
 * a request and then reload without the loading view; pay, comment and after-sales open other
 * activities. isViewCreated, the adapter and the EventBus registration follow one view's life and
 * are reset in onDestroyView.
 */
package com.privero.gw.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.privero.gw.R;
import com.privero.gw.activity.ApplyServiceActivity;
import com.privero.gw.activity.PayActivity;
import com.privero.gw.activity.PostCommentActivity;
import com.privero.gw.activity.ProductDetailActivity2;
import com.privero.gw.adapter.OrderItemAdapter;
import com.privero.gw.bean.OrderBean;
import com.privero.gw.bean.UpdateOrderEvent;
import com.privero.gw.holder.OrderItemHolder;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.ToastUtils;
import com.privero.gw.view.CustomerAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示订单列表
 */
public class OrderContentFragment extends Fragment implements OrderItemHolder.OnItemButtonClickListener,OrderItemHolder.OnItemClickListener{
	
	private ListView lv_order_list;
	/**
	 * Order category sent to the server as "type"; it is read from the arguments in both
	 * onCreateView and setUserVisibleHint because either may run first.
	 */
	private int type;
	private List<OrderBean> orders;
	private OrderItemAdapter adapter;
	private boolean isVisibleToUser=false;//当前fragment是否被用户可见
	/**
	 * True from onCreateView until onDestroyView; it guards requests and late responses when there
	 * is no view.
	 */
	private boolean isViewCreated=false;
	/**
	 * Passed only to the comment screen; the order request takes the uid stored through SPUtil
	 * instead.
	 */
	private String uid;
	private ImageView iv_null;
	private ProgressBar pb_loading;
	/**
	 * Puts uid and type into the arguments, so a recreated fragment still finds them.
	 */
	public static OrderContentFragment getInstance(String uid,int type){
		OrderContentFragment orderContentFragment=new OrderContentFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("type", type);
		bundle.putString("uid", uid);
		orderContentFragment.setArguments(bundle);
		return orderContentFragment;
	}
	
	/**
	 * Registers with EventBus on every view creation, and onDestroyView unregisters, so the
	 * registration follows the view, not the fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//订阅事件的注册
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.frag_order_manager, container, false);
		Log.e("onCreateView");
		isViewCreated=true;
		lv_order_list = (ListView) view.findViewById(R.id.lv_order_list);
		iv_null = (ImageView) view.findViewById(R.id.iv_null);
		pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		Bundle arguments = getArguments();
		type=arguments.getInt("type");
		uid = arguments.getString("uid");
		
		// Type 5 loads as soon as its view exists even if no visibility hint has come; other types
		// wait for a visible hint.
		if (isVisibleToUser || type==5) {
			requestOrders(true);
		}
		
		return view;
	}

	/**
	 * This may be called before the view exists; then only the flag is stored and onCreateView
	 * does the load, otherwise the load runs here.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.e("isVisibleToUser="+isVisibleToUser);
		this.isVisibleToUser=isVisibleToUser;
		Bundle arguments = getArguments();
		type=arguments.getInt("type");
		uid = arguments.getString("uid");
		
		if (isVisibleToUser && isViewCreated) {
			requestOrders(true);
		}
	}
	/**
	 * isShowLoading：是否需要显示loading和null/content视图的切换
	 * */
	private void requestOrders(final boolean isShowLoading) {

		// showLoading only shows the progress bar; the list or empty image stays as it was until
		// the response switches views.
		if(isShowLoading) showLoading();
		
		Map<String, String> params = new HashMap<String, String>();
		// customer_id comes from SPUtil with -1 as its default, not from the uid argument; city_id
		// falls back to its own stored default.
		params.put("customer_id", SPUtil.getParam("uid", -1)+ "");
		params.put("city_id", SPUtil.getParam("city_id", "411000")+ "");
		params.put("type", type + "");
		CommonRequest commonRequest = CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
			@Override
			public void onResponse(String result) {
				// An answer that comes after onDestroyView is for a list that is gone; the
				// recreated view asks again.
				if (!isViewCreated) return;
				Gson gson = new Gson();
				orders = gson.fromJson(result,new TypeToken<List<OrderBean>>() {
				}.getType());
				// A null or empty parse shows the empty image even during a reload without
				// loading, so deleting the last order switches to the empty view.
				if (orders == null || orders.size() == 0) {
					showNull();
					return;
				}
				// The adapter is built once per view and dropped in onDestroyView; later loads of
				// the same view only hand it the new list.
				if (adapter == null) {
					adapter = new OrderItemAdapter(getActivity(), orders, type,OrderContentFragment.this,OrderContentFragment.this);
					lv_order_list.setAdapter(adapter);
				} else {
					adapter.updateData(orders);
					adapter.notifyDataSetChanged();
				}
				
				//根据数据切换null/content视图
				if (isShowLoading) {
					if (orders.size()==0) {
						showNull();
					} else {
						showContent();
					}
				}
			}
			@Override
			public void onErrorResponse(String errorMsg) {
				Log.e("tag", "error="+errorMsg);
				// A failed reload without loading keeps the old list on screen; a failed full load
				// shows the empty image.
				if(isShowLoading) showNull();
			}
		});
		commonRequest.requestData("http://api.shop.example/api/app_uc107_3.php", params);
	}
	
	private void showLoading(){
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
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		// Clearing the adapter makes the next onCreateView build a new one for the new ListView;
		// resetting isVisibleToUser means the recreated view waits for a new visible hint unless
		// type is 5.
		orders=null;
		adapter=null;
		isViewCreated=false;
		isVisibleToUser=false;
		Log.e("tag", "type=" + type + "--->onDestroyView");
	}
	
	/**订单取消按钮被点击了*/
	@Override
	public void onQuxiaoClicked(OrderBean data) {
		if (data==null) {
			Log.e("tag", "--------OrderBean is null!-------");
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		// Cancel, refund, receive and delete all send only order_id and go through responseEvent,
		// which asks for confirmation first.
		params.put("order_id", data.getOrders_id());
		responseEvent(params, "http://api.shop.example/api/app_uc135.php", "取消");
	}

	/**订单支付按钮被点击了*/
	@Override
	public void onZhiFuClicked(OrderBean data) {
		if (data==null) {
			Log.e("tag", "--------OrderBean is null!-------");
			return;
		}
		PayActivity.startPayActivity(getActivity(), data.getOrders_id(), data.getOrders_point());
	}
	/**订单退款按钮被点击了*/
	@Override
	public void onTuiKuanClicked(OrderBean data) {
		if (data==null) {
			Log.e("tag", "--------OrderBean is null!-------");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", data.getOrders_id());
		responseEvent(params, "http://api.shop.example/api/app_uc134.php", "申请退款");
	}
	/**订单收货按钮被点击了*/
	@Override
	public void onShouHuoClicked(OrderBean data) {
		if (data==null) {
			Log.e("tag", "--------OrderBean is null!-------");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", data.getOrders_id());
		responseEvent(params, "http://api.shop.example/api/app_uc144.php", "收货");
	}
	/**评价按钮被点击了*/
	@Override
	public void onPingJiaClicked(OrderBean.Data data,String order_id) {
		if (data==null) {
			Log.e("tag", "--------OrderBean is null!-------");
			return;
		}
		// Comment and after-sales act on one product of an order, so they get the item together
		// with the parent order id.
		PostCommentActivity.startActivity(getActivity(), data.getProducts_id(),uid,order_id);
	}
	/**删除按钮被点击*/
	@Override
	public void onShanChuClicked(OrderBean data) {
		if (data==null) {
			Log.e("tag", "--------OrderBean is null!-------");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", data.getOrders_id());
		responseEvent(params, "http://api.shop.example/api/app_uc130.php", "删除订单");
	}
	/**售后按钮被点击*/
	@Override
	public void onShouHouClicked(OrderBean.Data data,String order_id) {
		if (data==null) {
			Log.e("tag", "--------OrderBean is null!-------");
			return;
		}
		ApplyServiceActivity.start(getActivity(), order_id,data.getProducts_id());
	}
	
	/**事件响应方法*/
	public void onEventMainThread(UpdateOrderEvent event) {
		Log.e("onEventMainThread");
		Log.i("lst", "onEventMainThread");
		if(event!=null && event.isUpdate())
		requestOrders(true);
		
	}
	
	/**
	 * 对一些更新订单状态的事件进行相应的处理
	 */
	private void responseEvent(final Map<String,String> params,final String url,final String eventName){
		// Nothing is sent until the user confirms the dialog, whose question is built from
		// eventName.
		CustomerAlertDialog dialog = new CustomerAlertDialog(getActivity());
		dialog.setOnConfirmClickedListener(new CustomerAlertDialog.OnConfirmClickedListener() {
			@Override
			public void onConfirmClicked(View v) {
				CommonRequest commonRequest = CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
					@Override
					public void onResponse(String result) {
						try {
							JSONObject object = new JSONObject(result);
							// optInt returns 0 when "code" is missing or not a number, so such a
							// response also counts as success.
							int code = object.optInt("code");
							//code 等于0 是成功
							if (code==0) {
								// On success the list reloads without the loading view, and the
								// toast joins eventName and "成功", e.g. "取消" gives "取消成功".
								requestOrders(false);
								ToastUtils.showShort(eventName+"成功");
							} else {
								ToastUtils.showShort(eventName+"失败");
							}
						} catch (JSONException e) {
							// A body that is not JSON is only logged; no toast is shown and the
							// list is not reloaded.
							e.printStackTrace();
							Log.e("tag", "json解析失败");
						}
					}
					@Override
					public void onErrorResponse(String errorMsg) {
						ToastUtils.showShort(eventName+"失败");
					}
				});
				commonRequest.requestData(url, params);

			}
		});
		dialog.show("确定要"+eventName+"吗？");
	}

	/**订单列表的条目被点击了*/
	@Override
	public void onItemClicked(OrderBean.Data data) {
		// Opens the detail page of the clicked item's product by its products_id.
		ProductDetailActivity2.start(getActivity(), data.getProducts_id());
	}
	
}
