/*
 * Two-pane store category screen. The left list holds categories fetched from one endpoint, and
 * the right container holds a StoreClassyFragment with the stores of the selected category.
 * onCreate wires the search and back buttons, then requests the data. parseJson fills the list and
 * installs the fragment for mPosition. A tap stores the new index, redraws the list so getView can
 * highlight it, and replaces the fragment. The search button opens the store list screen with the
 * typed keyword.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.privero.gw.bean.StoresClassyBean;
import com.privero.gw.childfragment.StoreClassyFragment;
import com.privero.gw.utils.JsonUtils;
import com.privero.gw.utils.StatusColor;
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
public class StoresClassyactivity extends BaseActivity implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.img_back)
	private ImageView imgBack;
	@ViewInject(R.id.storeclassy_listview)
	private ListView listView;
	
	/**
	 * Categories from the last reply; each entry's title fills a row and its date list feeds the
	 * store fragment.
	 */
	private ArrayList<StoresClassyBean.classBean> listdatas;
	private MyAdapter adapter;
	private StoreClassyFragment myFragment;
	/**
	 * Index of the selected category, starting at 0; getView reads it for highlighting and
	 * parseJson reads it to pick the first fragment.
	 */
	public int mPosition;
	/**
	 * Set in onDestroy so a reply arriving afterwards does not commit a fragment transaction.
	 */
	private boolean isDestory;

	private EditText storeSearchInputTxt;
	private ImageView storeSearchBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storeclassy_activity);
		ViewUtils.inject(this);
		StatusColor.setStatusColor(this, R.color.white);
		// setEvent uses the injected imgBack, so it has to run after ViewUtils.inject.
		setEvent();

		requestData("http://api.shop.example/api/app_uc85.php");// 请求服务
		
		// 设置listview条目点击事件
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stored before notifyDataSetChanged so the redraw highlights the tapped row; the right
		// pane is then replaced with a fragment built from that category's store list.
		mPosition = position;
		adapter.notifyDataSetChanged();
		for (int i = 0; i < listdatas.size(); i++) {
			myFragment = new StoreClassyFragment(listdatas.get(position).date);
			
			FragmentManager fm = getSupportFragmentManager();//获取fragment管理器
			FragmentTransaction fragmentTransaction = fm.beginTransaction();//开始事务
			
			fragmentTransaction
					.replace(R.id.storefragment_container, myFragment);// 用fragment取代Framelayout
			fragmentTransaction.commit();// 提交事务

		}
	}
		

	/*
	* 
	* 获取数据解析的数据
	* **/	
	@SuppressLint("NewApi")
	public void parseJson(String response){
		Gson gson = new Gson();
		// The reply goes through JsonUtils.PinJson before Gson reads it as StoresClassyBean.
		String json = JsonUtils.PinJson(response);
		StoresClassyBean storesClassyBean = gson.fromJson(json, StoresClassyBean.class);
		listdatas = storesClassyBean.data;

		adapter = new MyAdapter(this, listdatas);
		listView.setAdapter(adapter);
		
		FragmentManager fm = getSupportFragmentManager();//获取fragment管理器
		FragmentTransaction fragmentTransaction = fm.beginTransaction();//开始事务

		// An empty category list gives the fragment an empty store list instead of calling get on
		// an empty list; otherwise the category at mPosition is shown, which is 0 on first load.
		myFragment = new StoreClassyFragment(listdatas.isEmpty()
				? new ArrayList<StoresClassyBean.classBean.storesBean>() : listdatas.get(mPosition).date);
		fragmentTransaction.replace(R.id.storefragment_container, myFragment);// 用fragment取代Framelayout
		if (!isDestory) {
			// commitAllowingStateLoss lets the commit go through even if the activity's state was
			// saved while the request was running.
			fragmentTransaction.commitAllowingStateLoss();// 提交事务（界面状态已保存时也可提交）

		}
	}
	/**
	 * Adapter for the category column; it holds the list it was given and reads mPosition from the
	 * enclosing activity.
	 */
	public class MyAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<StoresClassyBean.classBean> datas;
		public MyAdapter(Context context,ArrayList<StoresClassyBean.classBean> datas) {
			this.context = context;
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
			// A new row is inflated on every call; convertView is not reused.
			View view = View.inflate(context, R.layout.classy_listview_item, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_classy_list); 
			
			StoresClassyBean.classBean bean = datas.get(position);
			tv.setText(bean.title);
			
			// 选中项高亮
			if (position == mPosition) {
				// The selected row gets opaque orange text (ARGB 0xffff8000) and others get black;
				// notifyDataSetChanged in onItemClick reruns this for visible rows.
				tv.setTextColor(0xffff8000);
			}else{
				tv.setTextColor(Color.BLACK);
			}
			
			return view;
		}
		
	}
	/*
	 * 跳转到本页面
	 * */
	public static void StartActivity(Activity act) {
		Intent intent = new Intent(act, StoresClassyactivity.class);
		act.startActivity(intent);
	}


	public void requestData(String url) {
		HttpUtils httpUtils = new HttpUtils();
		// * 第一个参数 为发送请求的类型，一般有GET和post
		// * 第二个参数 服务器地址
		// * 第三个参数 为服务器的参数
		// * 第四个参数 请求结果的回调函数
		RequestParams params = new RequestParams();
		// GET with empty params; on success the body goes straight to parseJson.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				parseJson(responseInfo.result);// 解析数据
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}

		});
	}
	/*
	 * 设置搜索按钮的监听事件
	 * */
	private void setEvent() {
		// These two views are looked up by id here rather than injected.
		storeSearchInputTxt = (EditText) findViewById(R.id.pruduct_search);
		storeSearchBtn = (ImageView) findViewById(R.id.iv_ico_class_search);
		storeSearchBtn.setOnClickListener(new storeSearchListener());
		
		imgBack.setOnClickListener(new EndListener());
	}
	public class storeSearchListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Only an exactly empty string is rejected, so text made of spaces passes as a
			// keyword. The target screen gets status "stores_earch" and the keyword under
			// "stores_keyword".
			if(!"".equals(storeSearchInputTxt.getText().toString())){
		    	Intent storesListIntent = new Intent(StoresClassyactivity.this, StoresListActivity.class);// 跳转到店铺列表页面
		    	storesListIntent.putExtra("status","stores_earch");// 状态
		    	storesListIntent.putExtra("stores_keyword", storeSearchInputTxt.getText().toString());// 搜索关键字
		    	StoresClassyactivity.this.startActivity(storesListIntent);
		    }else{
		    	Toast.makeText(StoresClassyactivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
		    }
			
		}
		
	}
	public class EndListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			StoresClassyactivity.this.finish();			
		}	
	}
	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so parseJson sees it if a late reply arrives.
		isDestory = true;
		super.onDestroy();
	}
}
