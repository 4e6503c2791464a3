/*
 * Shows a two-pane category browser: a list of top-level categories fetched as JSON on the left,
 * and a child fragment on the right holding the selected category's sub-items. initView injects
 * the views and wires up search. initdata checks connectivity, swaps between the content and error
 * panels, and requests the data. parseJson rebuilds the adapter and shows the first category.
 * onItemClick swaps the child fragment. The static mPosition links clicks and parsing to the
 * adapter's row highlighting, and search, by icon or Enter key, opens GoodsList with the typed
 * keyword.
 */
package com.privero.gw.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privero.gw.R;
import com.privero.gw.activity.GoodsList;
import com.privero.gw.bean.GoodsClassyBean;
import com.privero.gw.childfragment.GoodsClassyFragment;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.NetStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class ClassFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private GoodsClassyFragment myFragment;
	private MyAdapter adapter;
	private ArrayList<GoodsClassyBean.goodsClassyBean> listdatas;
	@ViewInject(R.id.classy_listview)
	private ListView listView;
	@ViewInject(R.id.iv_ico_class_search)
	private ImageView productsSearch;// 搜索图标
	@ViewInject(R.id.pruduct_search)
	private EditText productsSearchInput;// 分类搜索
	public static int mPosition;
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	@ViewInject(R.id.rl_error)
	private RelativeLayout rl_error;
	@ViewInject(R.id.tv_reload)
	private TextView tv_reload;

	@Override
	public View initView() {
		// 布局转换成view
		View view = View.inflate(getActivity(), R.layout.classy_fragment, null);
		// Injection must run before the listener setup below, since the annotated view fields are
		// null until it fills them.
		ViewUtils.inject(this, view);
		listView.setOnItemClickListener(this);
		setEditImage();
		productsSearch.setOnClickListener(new searchListenergy());
		return view;
	}
	
	@OnClick({R.id.tv_reload})
	public void onReload(View v) {
		// Retry from the error panel runs the full connectivity check and request again.
		initdata();
	}

	@Override
	public void initdata() {
		// When offline, only the error panel with its reload link is shown and no request is sent.
		boolean isConnect = NetStatus.isNetworkConnected(getActivity());
		if (!isConnect) {
			ll_content.setVisibility(View.GONE);
			rl_error.setVisibility(View.VISIBLE);
		} else {
			rl_error.setVisibility(View.GONE);
			ll_content.setVisibility(View.VISIBLE);
			
			String url = "http://shop.example/api/app_uc82.php";
			CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
				@Override
				public void onResponse(String response) {
					// An empty response is ignored and onErrorResponse is empty, so a failed
					// request leaves the current list and panels unchanged.
					if (!TextUtils.isEmpty(response)) {
						parseJson(response);
					}
				}

				@Override
				public void onErrorResponse(String error) {

				}
			}).requestData(url, null);

		}
	}

	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Static, so the highlighted row is shared by every instance of this fragment; getView
		// compares each row against it.
		mPosition = position;
		// Forces getView to run again so the tapped row turns red and all others black.
		adapter.notifyDataSetChanged();
		// Each tap builds a fresh child fragment from that category's date list, and replace
		// removes the previous one; tapping row 2 passes listdatas.get(2).date.
		myFragment = new GoodsClassyFragment(listdatas.get(position).date);
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment_container, myFragment);
		ft.commit();
	}

	public void parseJson(String json) {
		Gson gson = new Gson();
		listdatas = gson.fromJson(json,
				new TypeToken<ArrayList<GoodsClassyBean.goodsClassyBean>>() {
				}.getType());
		// Gson returns null for a "null" body; an empty list keeps getCount and the adapter from
		// failing.
		if (listdatas == null) {
			listdatas = new ArrayList<GoodsClassyBean.goodsClassyBean>();
		}
		// Resets the highlight to row 0 to match the first category shown by default below.
		mPosition = 0;
		adapter = new MyAdapter(getActivity(), listdatas);
		listView.setAdapter(adapter);
		// The first category is shown by default; an empty list (or a "null" body) shows none.
		myFragment = new GoodsClassyFragment(listdatas.isEmpty()
				? new ArrayList<GoodsClassyBean.goodsClassyBean.classyBean>() : listdatas.get(0).date);
		FragmentManager fm = getChildFragmentManager();
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragment_container, myFragment);
			ft.commit();
		}
	}
	
	/**
	 * 类说明：搜索图标
	 */
	public class searchListenergy implements View.OnClickListener {
		public void onClick(View v) {
			doSearch();
		}
	}

	private void setEditImage() {
		Drawable dra = getResources().getDrawable(R.drawable.zoom);
		// setCompoundDrawables draws only with bounds set, so the icon is fixed at 30 by 30
		// pixels.
		dra.setBounds(0, 0, 30, 30);
		productsSearchInput.setCompoundDrawables(dra, null, null, null);
		productsSearchInput.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the Enter key-down triggers, so one press searches once; returning false
				// lets every other key reach the text field.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					doSearch();
					return true;
				}
				return false;
			}
		});
	}

	private void doSearch() {
		// Only a literally empty field is rejected; whitespace-only text is still sent as a
		// keyword.
		if (!"".equals(productsSearchInput.getText().toString())) {
			Intent intent = new Intent(getActivity(), GoodsList.class);
			intent.putExtra("status", "homesearch");
			intent.putExtra("keyword", productsSearchInput.getText().toString());
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(), "输入不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	public class MyAdapter extends BaseAdapter {
		private ArrayList<GoodsClassyBean.goodsClassyBean> datas;
		private Context context;

		public MyAdapter(Context context, ArrayList<GoodsClassyBean.goodsClassyBean> listdatas) {
			this.context = context;
			// Keeps the same list reference that parseJson assigned, so it reads the fragment's
			// current data.
			datas = listdatas;
		}

		public int getCount() {
			return datas.size();
		}

		public Object getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so rows are never
			// recycled.
			View view = LayoutInflater.from(context).inflate(
					R.layout.classy_listview_item, null);
			TextView item_cate_title = (TextView) view
					.findViewById(R.id.tv_classy_list);
			GoodsClassyBean.goodsClassyBean bean = datas.get(position);
			item_cate_title.setText(bean.title);
			item_cate_title.setTextSize(11);
			// The row matching the static mPosition is drawn red; mPosition is set by onItemClick
			// and reset to 0 by parseJson.
			if (position == mPosition) {
				item_cate_title.setTextColor(Color.RED);
			} else {
				item_cate_title.setTextColor(Color.BLACK);
			}
			return view;
		}
	}
}
