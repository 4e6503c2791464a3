/*
 * Shows a paged list of take-out merchants for one category id. onCreateView requests page 1
 * through CommonRequest with the params type 13, page and mm_id, and Gson parses the reply into a
 * List of TakeOutBean that backs a new TakeOutListAdapter. Later pages are requested when the
 * adapter's load-more holder calls onLoadMore, and their items are appended to the same list. The
 * flags isLoadingMore and isLoadAll control whether another request may start, and a page with
 * fewer than 10 items ends paging. Tapping a merchant whose is_close is 0 opens its details
 * screen.
 */
package com.privero.gw.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.activity.TakeOutDetailsActivity;
import com.privero.gw.adapter.TakeOutListAdapter;
import com.privero.gw.bean.TakeOutBean;
import com.privero.gw.holder.LoadMoreHolder;
import com.privero.gw.utils.CommonRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外卖列表碎片
 *
 */
public class TakeOutListFragment extends Fragment implements
		LoadMoreHolder.OnLoadMoreListener {

	/**
	 * Number of the page requested most recently. It starts at 1, onLoadMore raises it only for
	 * non-retry loads, and both destroy callbacks reset it.
	 */
	private int page = 1;
	private ListView lv_take_out_list;
	private ProgressBar pb_loading;
	private TextView tv_error;
	private List<TakeOutBean> takeOuts;
	private TakeOutListAdapter adapter;
	private String mm_id;

	/**
	 * True while a load-more request is in flight, so onLoadMore ignores repeated calls. Both the
	 * response path and the error path clear it.
	 */
	private boolean isLoadingMore;
	/**
	 * Set when a page comes back with fewer than 10 items. From then on, onLoadMore only shows the
	 * no-data footer and sends no request.
	 */
	private boolean isLoadAll;
	
	/**
	 * onCreateView reads the category id back from the "arg" key as mm_id. A fragment built with
	 * the empty constructor has no arguments, so getArguments() returns null there.
	 */
	public static TakeOutListFragment newInstance(String categoryId) {
		TakeOutListFragment fragment = new TakeOutListFragment();
		Bundle args = new Bundle();
		args.putString("arg", categoryId);
		fragment.setArguments(args);
		return fragment;
	}

	public TakeOutListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mm_id = getArguments().getString("arg");
		View view = inflater
				.inflate(R.layout.frag_take_out_list, container, false);

		lv_take_out_list = (ListView) view.findViewById(R.id.lv_take_out_list);
		pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		tv_error = (TextView) view.findViewById(R.id.tv_error);
		
		lv_take_out_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks whose position lies past the end of takeOuts are ignored.
				if(position<takeOuts.size()){
					// Merchants with is_close other than 0 do not react to taps.
					if(takeOuts.get(position).getIs_close()==0){
						TakeOutDetailsActivity.start(getActivity(), takeOuts.get(position).getMerchant_id());
					}
				}
			}
		});
		//开始加载数据
		Map<String, String> params = new HashMap<String, String>();
		// onLoadMore sends the same three params, so the first load and the load-more requests
		// differ only in the page value.
		params.put("type", "13");
		params.put("page", page + "");
		params.put("mm_id", mm_id);
		reqData(params,null);
		return view;
	}
	
	private void showLoading(){
		pb_loading.setVisibility(View.VISIBLE);
		lv_take_out_list.setVisibility(View.GONE);
		tv_error.setVisibility(View.GONE);
	}
	
	private void showError(){
		pb_loading.setVisibility(View.GONE);
		lv_take_out_list.setVisibility(View.GONE);
		tv_error.setVisibility(View.VISIBLE);
	}
	
	private void showSuccess(){
		pb_loading.setVisibility(View.GONE);
		lv_take_out_list.setVisibility(View.VISIBLE);
		tv_error.setVisibility(View.GONE);
	}
	
	/**
	 * A null holder marks the first-page load: the whole screen shows loading and the result goes
	 * to onReqDataResponse. A non-null holder marks a load-more request, which leaves the list
	 * visible and reports its status through the holder.
	 */
	private void reqData(Map<String, String> params,final LoadMoreHolder<?> holder ){
		if(holder==null){
			showLoading();
		}
		// 开始加载数据请求
		CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
			
			@Override
			public void onResponse(String result) {
				// The list is made visible before parsing. If the parse yields null,
				// onReqDataResponse then switches the screen to the error view.
				showSuccess();
				// 开始解析外卖列表数据
				if (holder == null) {
					onReqDataResponse(result);
				} else {
					onLoadMoreDataResponse(result,holder);
				}
			}
			
			@Override
			public void onErrorResponse(String errorMsg) {
				//加载数据失败
				if(holder==null){
					showError();
				} else {
					// page is not rolled back here. A retry passes isRetry true and requests the
					// same page again.
					isLoadingMore = false; // 允许重新加载
					holder.renderView(LoadMoreHolder.ERROR_STATUS);
				}
			}
		}).requestData("http://api.shop.example/api/app_01.php", params);
	}

	// 解析加载更多商家数据响应
	protected void onLoadMoreDataResponse(String response,LoadMoreHolder<?> holder) {
		Gson gson = new Gson();
		List<TakeOutBean> newDatas = gson.fromJson(response,
				new TypeToken<List<TakeOutBean>>() {
				}.getType());
		// A null parse, for example from an empty body, shows the error footer. isLoadingMore is
		// still cleared at the end of the method.
		if (newDatas==null) {

			holder.renderView(LoadMoreHolder.ERROR_STATUS);

		} else if (newDatas.size()==0) {
			// 请求到0个数据,表示数据加载完毕
			isLoadAll = true;
			holder.renderView(LoadMoreHolder.NO_DATA_STATUS);

		} else if (newDatas.size() < 10) {

			// 已经数据是全部了
			isLoadAll = true;
			// A short page is treated as the last one, for example 7 items where full pages hold
			// 10. Its items are still appended.
			holder.renderView(LoadMoreHolder.NO_DATA_STATUS);
			
			// adapter stays null if the first page never parsed, and in that case the new items
			// are dropped.
			if(adapter!=null){
				takeOuts.addAll(newDatas);
				adapter.updateData(takeOuts);
			}
		} else {
			// 本页数据加载完毕
			holder.renderView(LoadMoreHolder.HAVE_DATA_STATUS);
			if(adapter!=null){
				takeOuts.addAll(newDatas);
				adapter.updateData(takeOuts);
			}
		}
		// Cleared on every path so the next scroll to the footer can request again.
		isLoadingMore = false;
	} 

	// 解析外卖列表数据
	protected void onReqDataResponse(String response) {
		// 解析数据并展示数据
		Gson gson = new Gson();
		// Replaces takeOuts with the freshly parsed list. The adapter receives this list, and
		// later pages append to it.
		takeOuts = gson.fromJson(response,
				new TypeToken<List<TakeOutBean>>() {
				}.getType());
		if (takeOuts == null) {
			// 空响应按加载失败处理
			showError();
			return;
		}
		// A first page with fewer than 10 items means no load-more request is ever sent.
		if(takeOuts.size()<10){
			isLoadAll = true;
		}
		adapter = new TakeOutListAdapter(getActivity(), takeOuts);
		// The adapter calls back into onLoadMore on this fragment when its footer needs data.
		adapter.setOnLoadMoreListener(this);
		
		lv_take_out_list.setAdapter(adapter);
	}


	@Override
	public void onLoadMore(LoadMoreHolder<?> holder,boolean isRetry) {
		if (isLoadAll) {
			holder.renderView(LoadMoreHolder.NO_DATA_STATUS);
		} else {
			if (!isLoadingMore) {
				isLoadingMore = true;
				// A retry keeps the page number. For example, if page 2 fails, the retry requests
				// page 2 again, and the next normal load requests page 3.
				if(!isRetry){
					page++;
				}
				// 开始加载数据请求
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "13");
				params.put("page", page + "");
				params.put("mm_id", mm_id);
				reqData(params, holder);
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resets paging so a recreated view starts again from page 1 in onCreateView.
		page = 1;
		isLoadingMore= false;
		isLoadAll = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		page = 1;
		isLoadingMore= false;
		isLoadAll = false;
	}

}
