/*
 * Lists a user's addresses fetched from the server by user id, and lets the user add, edit or
 * delete them. onCreate reads the uid extra, binds the views and calls getDataFromNet. Its reply
 * either builds the adapter or refills the existing list. showLoading, showNull and showContent
 * then switch which of the list, the empty image and the spinner is visible. Delete and edit
 * requests arrive through the OnOperateListener callbacks. A delete passes through a confirmation
 * dialog and removes the row locally once the server answers with code 0. A result coming back
 * from the add-address screen starts a fresh fetch.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.privero.gw.R;
import com.privero.gw.adapter.AddressListAdapter;
import com.privero.gw.bean.AddressBean;
import com.privero.gw.holder.AddressListHolder;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.utils.ToastUtils;
import com.privero.gw.utils.VolleyUtil;
import com.privero.gw.view.CustomerAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 地址管理界面
 * */
@SuppressLint("ResourceAsColor")
public class AddressActivity extends BaseActivity implements
		View.OnClickListener, AddressListHolder.OnOperateListener {

	private ListView lv_address_list;// 地址列表
	/**
	 * Stays null until the first non-empty reply; getDataFromNet uses that null test to choose
	 * between creating the adapter and refreshing it.
	 */
	protected AddressListAdapter adapter;
	private TextView tv_add_location;
	private ImageView iv_back;
	private ImageView iv_null;
	private ProgressBar pb_loading;// 加载

	/* 下面是添加新地址时的常量 */
	private static final String ADD_NEW_ADDRESS_KEY = "location";
	private static final int ADD_NEW_ADDRESS_REQUEST_CODE = 0x11;
	private static final int ADD_NEW_ADDRESS_RESULT_OK = 0x12;

	// 用户id
	private String uid;
	/**
	 * Created from the first parsed reply and afterwards kept as the same object, refilled in
	 * place. The delete callback removes from it by position, so its order must match the rows
	 * shown.
	 */
	private List<AddressBean> addressList;

	/*
	 * 跳转到地址管理界面
	 */
	public static void startAddressActivity(Activity aty, String uid) {

		if (aty == null || uid == null) {
			new Throwable("Params is can not be null! Please Check it!");
		}

		// The uid extra is read back in onCreate and sent as user_id with every fetch and as
		// customer_id with every delete.
		Intent intent = new Intent(aty, AddressActivity.class);
		intent.putExtra("uid", uid);

		aty.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manager);
		StatusColor.setStatusColor(this, R.color.white);
		// Must be set before getDataFromNet, because getParams reads this field when the request
		// is sent.
		uid = getIntent().getStringExtra("uid");
		// init must run before setEvent and getDataFromNet, which use the views it looks up.
		init();
		setEvent();

		getDataFromNet();
	}

	private void init() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_add_location = (TextView) findViewById(R.id.tv_add_location);
		lv_address_list = (ListView) findViewById(R.id.lv_address_list);
		iv_null = (ImageView) findViewById(R.id.iv_null);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
	}

	private void setEvent() {
		iv_back.setOnClickListener(this);
		tv_add_location.setOnClickListener(this);
	}

	// 获取地址列表数据
	private void getDataFromNet() {

		// Shows only the spinner while the request is in flight; each handled outcome below ends
		// in showNull or showContent.
		showLoading();
		Log.e("tag", "getDataFromNet--");
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://api.shop.example/api/app_uc102.php", new Response.Listener<String>() {

					@Override
					public void onResponse(String datas) {

						if (!TextUtils.isEmpty(datas)) {

							if (adapter == null) {
								Log.e("tag", "adapter == null--");
								/*
								 * 第一次通过网络获得数据，所以直接创建数据源，创建adapter
								 */
								Gson gson = new Gson();
								addressList = gson
										.fromJson(
												datas,
												new TypeToken<List<AddressBean>>() {
												}.getType());

								adapter = new AddressListAdapter(
										AddressActivity.this, addressList);

								lv_address_list.setAdapter(adapter);

							} else {
								Log.e("tag", "adapter updateData--");
								/*
								 * 这里表示adapter已有数据源，再次获得数据会更新
								 */
								Gson gson = new Gson();
								List<AddressBean> tempList = gson
										.fromJson(
												datas,
												new TypeToken<List<AddressBean>>() {
												}.getType());

								// Refilling rather than reassigning keeps one list object for the
								// life of the screen, and that same object is handed to
								// updateData.
								addressList.clear();
								addressList.addAll(tempList);
								adapter.updateData(addressList);
							}
							
							// A reply of [] parses to a list of size 0 and shows the empty image
							// rather than an empty list.
							if(addressList.size() == 0){
								showNull();
							}else {
								showContent();
							}
						} else {
							/*
							 * 获取到的内容为空
							 */
							showNull();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// 网络请求出错
						Log.e("tag", "error=" + error);
						// A network or server error shows the same empty image as an empty result,
						// and no retry is made.
						showNull();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the POST body, so the uid value current at
				// send time is used.
				Map<String, String> tempMap = new HashMap<String, String>();

				tempMap.put("user_id", uid);
				return tempMap;
			}
		};

		VolleyUtil.getRequestQueue().add(request);
	}

	// 加载视图
	private void showLoading() {
		// Each of the three show methods leaves exactly one of list, empty image and spinner
		// visible.
		lv_address_list.setVisibility(View.GONE);
		iv_null.setVisibility(View.GONE);
		pb_loading.setVisibility(View.VISIBLE);
	}

	// 加载失败
	private void showNull() {
		lv_address_list.setVisibility(View.GONE);
		iv_null.setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.GONE);
	}

	// 加载成功
	private void showContent() {
		lv_address_list.setVisibility(View.VISIBLE);
		iv_null.setVisibility(View.GONE);
		pb_loading.setVisibility(View.GONE);
	}

	/*
	 * 删除地址，弹出警告框进行确认，防止用户误操作
	 */
	private void deleteAddress(final String bookid, final int position) {

		// Nothing is sent to the server unless the confirm listener fires.
		CustomerAlertDialog alertDialog = new CustomerAlertDialog(this);

		alertDialog.setOnConfirmClickedListener(new CustomerAlertDialog.OnConfirmClickedListener() {

			@Override
			public void onConfirmClicked(View view) {
				Map<String, String> params = new HashMap<String, String>();

				params.put("customer_id", uid);
				params.put("address_book_id", bookid);

				CommonRequest request = CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {

							@Override
							public void onResponse(String result) {
								if (!TextUtils.isEmpty(result)) {
									try {
										JSONObject jsonObj = new JSONObject(result);
										// optInt gives 0 when code is missing or not a number, so
										// such a reply is also treated as success.
										int code = jsonObj.optInt("code");
										if (code == 0 && adapter != null) {
											// position is the index computed in onDelete. If the
											// bean was not found it is -1, remove throws, and the
											// catch below shows the failure toast. A reply that is
											// not valid JSON lands there too.
											addressList.remove(position);
											adapter.updateData(addressList);
											ToastUtils.showShort("删除成功");
											
											// Only the empty case needs a view change, since the
											// list is already visible otherwise.
											if(addressList.size() == 0){
												showNull();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastUtils.showShort("删除失败");
									}

								}
							}

							@Override
							public void onErrorResponse(String errorMsg) {
								// A failed delete request is only logged, and the row stays in the
								// list.
								Log.e("tag", "error=" + errorMsg);
							}
						});
				
				request.requestData("http://api.shop.example/api/app_uc119.php", params);
			}
		});
		
		alertDialog.show("确定要删除此地址信息吗？");
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("tag", "onActivityResult" + (AddNewAddressActivity.RESULT_CODE == resultCode) + "");

		// requestCode is not checked, so any child returning AddNewAddressActivity.RESULT_CODE
		// with data causes a reload.
		if (resultCode == AddNewAddressActivity.RESULT_CODE && data != null) {
			// 重新获取数据更新列表
			getDataFromNet();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// 退出界面
			finish();
			break;

		case R.id.tv_add_location:
			// 添加新地址
			AddNewAddressActivity.startAddNewAddressActivity(this);
			break;

		default:
			break;
		}

	}

	@Override
	public void onDelete(AddressBean data) {
		if (data != null && addressList != null) {
			// indexOf matches by AddressBean.equals, which is identity unless the bean overrides
			// it.
			deleteAddress(data.getBookid(), addressList.indexOf(data));
		}
	}

	@Override
	public void onEdit(AddressBean data) {
		if (data != null) {
			ModifyAddressActivity.start(this, data);
		}
	}

}
