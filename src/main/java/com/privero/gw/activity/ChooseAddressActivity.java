/*
 * Lets the user pick one of their addresses and hands it back to the caller. The start method
 * opens the screen for a result with REQUEST_CODE. onCreate binds the views, reads userId and
 * loads the list with a POST. Tapping a row returns that AddressBean under RESULT_KEY with
 * RESULT_CODE and finishes the screen. The add button opens the new-address screen, and a matching
 * result reloads the list.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.privero.gw.R;
import com.privero.gw.bean.AddressBean;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.utils.ToastUtils;
import com.privero.gw.utils.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class ChooseAddressActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv_address_choose;// 地址列表
	private AddressChooseAdapter adapter;
	private Button btn_add_address;
	private ImageView iv_back;

	/**
	 * Callers compare against these in their own onActivityResult; RESULT_CODE is what setResult
	 * receives, not RESULT_OK.
	 */
	public static final int REQUEST_CODE = 49;
	public static final int RESULT_CODE = 50;
	public static final String RESULT_KEY = "addressBean";
	// 用户id
	protected String userId;

	/**
	 * Set from the first parsed reply and refilled in place afterwards; onItemClick indexes into
	 * it by row position.
	 */
	private List<AddressBean> addressList;

	public static void startChooseAddressActivity(Activity aty, String userId) {

		Intent intent = new Intent(aty, ChooseAddressActivity.class);
		intent.putExtra("userId", userId);

		aty.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_address);

		StatusColor.setStatusColor(this, R.color.white);
		// initView must come before registeListener, which sets listeners on the views it finds.
		initView();
		// Read before loadDataFromNet because getParams reads this field when the request is sent.
		userId = this.getIntent().getStringExtra("userId");
		registeListener();
		loadDataFromNet();
	}

	private void registeListener() {
		iv_back.setOnClickListener(this);
		btn_add_address.setOnClickListener(this);
		lv_address_choose.setOnItemClickListener(this);
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_address_choose = (ListView) findViewById(R.id.lv_address_choose);
		btn_add_address = (Button) findViewById(R.id.btn_add_address);
	}

	// 从网络获取用户地址数据
	private void loadDataFromNet() {
		VolleyUtil.getRequestQueue().add(
				new StringRequest(Request.Method.POST,
						"http://api.shop.example/api/app_uc102.php", new Response.Listener<String>() {

							@Override
							public void onResponse(String datas) {

								// An empty reply body changes nothing, leaving whatever list was
								// shown before.
								if (!TextUtils.isEmpty(datas)) {

									// The first reply creates the adapter, and later reloads, such
									// as after adding an address, reuse it.
									if (adapter == null) {
										/*
										 * 第一次通过网络获得数据，所以直接创建数据源，创建adapter
										 */
										Gson gson = new Gson();
										addressList = gson
												.fromJson(
														datas,
														new TypeToken<List<AddressBean>>() {
														}.getType());

										adapter = new AddressChooseAdapter(
												ChooseAddressActivity.this,
												addressList);

										lv_address_choose.setAdapter(adapter);

									} else {
										/*
										 * 这里表示adapter已有数据源，再次获得数据会更新
										 */
										Gson gson = new Gson();
										List<AddressBean> tempList = gson
												.fromJson(
														datas,
														new TypeToken<List<AddressBean>>() {
														}.getType());

										// Clearing and refilling keeps one list object, so the
										// positions used by onItemClick match the list passed to
										// updateData.
										addressList.clear();
										addressList.addAll(tempList);
										adapter.updateData(addressList);
									}
								}
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Failures only show a toast, and the list keeps its previous
								// contents.
								ToastUtils.showShort("数据获取失败，请检查网络");
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> tempMap = new HashMap<String, String>();
						tempMap.put("user_id", userId);
						return tempMap;
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes addressList directly, which holds as long as the ListView has no header
		// rows.
		AddressBean addressBean = addressList.get(position);

		if (addressBean != null) {
			Intent intent = new Intent();
			// putExtra accepts the bean only because AddressBean is Serializable or Parcelable;
			// the caller reads it back with RESULT_KEY.
			intent.putExtra(RESULT_KEY, addressBean);
			setResult(RESULT_CODE, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.btn_add_address:
			AddNewAddressActivity.startAddNewAddressActivity(this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; any result with AddNewAddressActivity.RESULT_CODE and data
		// triggers a reload.
		if (resultCode == AddNewAddressActivity.RESULT_CODE && data != null) {
			loadDataFromNet();
		}
	}

}
