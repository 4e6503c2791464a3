/*
 * Connects a View to a ShoppingModel that the presenter creates itself. initData loads the
 * shopping list and page 1 of the recommended goods. After a successful delete or update, the
 * presenter fetches the shopping list again so the View redraws from the server's data. Failures
 * become toast messages. Each success payload is cast from Object to the ArrayList type the View
 * expects.
 */
package com.privero.gw.fragment.shop;

import com.privero.gw.bean.ShoppingBean;
import com.privero.gw.bean.StoresDetailsBean;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class ShoppingPresenter implements ShoppingContract.Presenter {

	ShoppingContract.Model model;
	ShoppingContract.View view;

	public ShoppingPresenter(ShoppingContract.View view) {
		this.view = view;
		model = new ShoppingModel();
	}

	@Override
	public void initData() {
		upDataShopping();
		upDataGoods(1);
	}

	@Override
	public void deleateShoppingGoods(List<ShoppingBean.shopbean> shopbean) {
		// A null or empty selection returns at once, with no request and no toast.
		if (shopbean == null || shopbean.size() == 0)
			return;

		// 调用model层实现数据的删除
		model.deleateShoppingGoods(shopbean, new ShoppingContract.CallBack<String>() {
			@Override
			public void onSuccess(Object datas) {
				upDataShopping();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				view.toast("删除失败！");
			}
		});
	}

	@Override
	public void upDateShoopingGoods(ShoppingBean.shopbean shopbean, String op) {
		model.updataShoppingGoods(shopbean, op, new ShoppingContract.CallBack<String>(){
			@Override
			public void onSuccess(Object datas) {
				// Fetches the list again instead of editing it locally, so quantities shown always
				// come from the server's reply.
				upDataShopping();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				view.toast("修改失败！");
			}
		});
	}

	@Override
	public void upDataGoods(int page) {
		model.getDataGoods(page, new ShoppingContract.CallBack<StoresDetailsBean.DetailsBean>() {
			@Override
			public void onSuccess(Object datas) {
				// The cast is unchecked. The Model supplies an ArrayList of DetailsBean, which may
				// be null if Gson parsed an empty body.
				view.showShoopinglGoods((ArrayList<StoresDetailsBean.DetailsBean>)datas);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				view.toast("网络请求失败！");
			}
		});
	}

	@Override
	public void upDataShopping() {
		model.getShoppingGoods(new ShoppingContract.CallBack<ShoppingBean.shopbean>() {
			@Override
			public void onSuccess(Object datas) {
				view.showShoppingList((ArrayList<ShoppingBean.shopbean>)datas);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				view.toast("网络获取失败！");
			}
		});
	}
}
