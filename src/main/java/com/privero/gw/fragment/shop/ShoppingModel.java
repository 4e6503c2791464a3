/*
 * Implements the shopping Model with HTTP calls. The two fetches use CommonRequest with a map of
 * params and parse the reply with Gson into an ArrayList, which is passed to the callback as
 * Object. Delete and quantity updates instead use RequestUtils with xUtils POST body params. The
 * interface methods read uid and city_id from SPUtil on each call, defaulting to 0 and "411000",
 * and pass them to the request helpers.
 */
package com.privero.gw.fragment.shop;

import android.text.TextUtils;

import com.privero.gw.bean.ShoppingBean;
import com.privero.gw.bean.StoresDetailsBean;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.RequestUtils;
import com.privero.gw.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingModel implements ShoppingContract.Model {
	/**
	 * Both fields are read once at construction, while the interface methods below read SPUtil
	 * again on each call.
	 */
	private final String user_id = SPUtil.getParam("uid", 0) + "";
	private final String city_id = (String) SPUtil.getParam("city_id", "411000");

	Gson gson = new Gson();

	/**
	 * POSTs p_id, user_id, suu and add_type. On success the response body is not read, and the
	 * callback receives null.
	 */
	@SuppressWarnings("unchecked")
	public void updateRequest(String p_id, String user_id, String suu,
			String operationState, final ShoppingContract.CallBack<String> callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("p_id", p_id);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("suu", suu);
		params.addBodyParameter("add_type", operationState);
		RequestUtils.requestData("http://api.shop.example/api/app_uc92.php",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("ShoppingLog", "修改购物车商品数量联网成功");
						callback.onSuccess(null);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("ShoppingLog", "修改购物车商品数量联网失败");
						callback.onFailure(error, msg);
					}
				}, HttpRequest.HttpMethod.POST, params);
	}

	@SuppressWarnings("unchecked")
	public void requestData(String user_id, String city,
			final ShoppingContract.CallBack<ShoppingBean.shopbean> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", user_id);
		params.put("city", city);
		Log.d("ShoppingLog", "---> [ " + user_id + "city" + city + "]");
		CommonRequest.getCommonRequest(
				new CommonRequest.RequestCallBack() {
					@Override
					public void onResponse(String result) {
						Log.i("ShoppingLog", "购物车数据：" + result);
						ArrayList<ShoppingBean.shopbean> datas;
						// A malformed reply is reported as a failure with a null HttpException and
						// the exception text, and onSuccess is not called.
						try {
							datas = gson.fromJson(result,
									new TypeToken<ArrayList<ShoppingBean.shopbean>>() {
									}.getType());
						} catch (JsonSyntaxException e) {
							callback.onFailure(null, e.toString());
							return;
						}
						callback.onSuccess(datas);
					}

					@Override
					public void onErrorResponse(String errorMsg) {
						Log.i("ShoppingLog", "获取购物车商品失败");
						callback.onFailure(null, errorMsg);
					}
				}).requestData("http://api.shop.example/api/app_uc97.php", params);
	}

	public void requestHomeData2(String cityId, int page,
			final ShoppingContract.CallBack<StoresDetailsBean.DetailsBean> callback) {
		final String homeurl = "http://api.shop.example/api/app_uc127.php";

		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		Log.i("ShoppingLog", cityId);
		params.put("city", cityId);
		Log.i("ShoppingLog", "----[ page : " + page + "cityId " + cityId + "]------");
		CommonRequest.getCommonRequest(
				new CommonRequest.RequestCallBack() {
					@Override
					public void onResponse(String result) {
						Log.i("ShoppingLog", "获取推荐商品成功：" + result);
						// 去掉响应开头的 BOM
						result = result.replace("\ufeff", "");
						ArrayList<StoresDetailsBean.DetailsBean> datas = gson.fromJson(result,
								new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>() {
								}.getType());
						callback.onSuccess(datas);
					}

					@Override
					public void onErrorResponse(String errorMsg) {
						Log.i("ShoppingLog", "获取推荐商品失败");
						callback.onFailure(null, errorMsg);
					}
				}).requestData(homeurl, params);
	}

	@SuppressWarnings("unchecked")
	private void deleteRequest(String uid, String product_id,
			final ShoppingContract.CallBack<String> callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("pid", product_id);
		// An empty product_id only writes a log line, so the callback is never invoked in that
		// case.
		if (TextUtils.isEmpty(product_id)) {
			Log.i("ShoppingLog", "Pid is NULL ！！！！！！！");
		} else
			RequestUtils.requestData("http://api.shop.example/api/app_uc99.php",
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("ShoppingLog", "删除商品成功");
							// Passes the whole xUtils ResponseInfo to onSuccess as the Object
							// payload.
							callback.onSuccess(responseInfo);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.i("ShoppingLog", "删除商品失败");
							callback.onFailure(error, msg);
						}
					}, HttpRequest.HttpMethod.POST, params
			);
	}

	/**
	 * Reads uid and city_id at call time, so a change in SPUtil takes effect on the next fetch.
	 */
	@Override
	public void getShoppingGoods(ShoppingContract.CallBack<ShoppingBean.shopbean> callback) {
		requestData(SPUtil.getParam("uid", 0) + "",
				(String) SPUtil.getParam("city_id", "411000"), callback);
	}

	@Override
	public void getDataGoods(int page,
			ShoppingContract.CallBack<StoresDetailsBean.DetailsBean> callback) {
		requestHomeData2((String)SPUtil.getParam("city_id", "411000"), page, callback);
	}

	@Override
	public void deleateShoppingGoods(List<ShoppingBean.shopbean> shopbeans,
			ShoppingContract.CallBack<String> callback) {
		//将删除多个产品的逻辑添加到Model层
		String productids = ""; // "id1,id2,id3,....."
		// Joins the string form of each shopbean with commas and no trailing comma, so two beans
		// give "s0,s1". An empty list gives "", which deleteRequest then skips.
		for (int i = 0; i < shopbeans.size(); i++) {
			// 组装删除网络请求所需要的商品id字符串
			if (i == shopbeans.size() - 1) { // 最后一个
				productids += shopbeans.get(i);
			} else {
				productids += shopbeans.get(i) + ",";
			}
		}
		deleteRequest(SPUtil.getParam("uid", 0) + "",
				productids, callback);
	}

	@Override
	public void updataShoppingGoods(ShoppingBean.shopbean shopbean,
			String add_type, ShoppingContract.CallBack<String> callback) {
		// Sends the bean's product_id and suu along with the caller's add_type value.
		updateRequest(shopbean.product_id,
				SPUtil.getParam("uid", 0) + "",
				shopbean.suu, add_type, callback);
	}
}
