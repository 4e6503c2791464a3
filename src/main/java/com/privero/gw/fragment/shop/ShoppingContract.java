/*
 * Declares the roles for the shopping screen. The Presenter uses the Model to fetch the shopping
 * list and recommended goods and to delete or change shopping items, then hands the results or a
 * toast message to the View. Every Model operation reports back through the generic CallBack.
 */
package com.privero.gw.fragment.shop;

import com.privero.gw.bean.ShoppingBean;
import com.privero.gw.bean.StoresDetailsBean;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public interface ShoppingContract {
	interface View {
		void showShoopinglGoods(ArrayList<StoresDetailsBean.DetailsBean> details);

		void showShoppingList(ArrayList<ShoppingBean.shopbean> shoppingBean);
		
		void toast(String str);
	}

	interface Model {
		void getShoppingGoods(CallBack<ShoppingBean.shopbean> callback);

		void getDataGoods(int page, CallBack<StoresDetailsBean.DetailsBean> callback);
		
		void deleateShoppingGoods(List<ShoppingBean.shopbean> shopbeans, CallBack<String> callback);
		
		void updataShoppingGoods(ShoppingBean.shopbean shopbean, String add_type, CallBack<String> callback);
	}

	interface Presenter {
		void initData();
		
		void upDataGoods(int page);
		
		void upDataShopping();
		
		void deleateShoppingGoods(List<ShoppingBean.shopbean> shopbeans);
		
		void upDateShoopingGoods(ShoppingBean.shopbean shopbean, String op);
		
	}

	/**
	 * onSuccess takes Object rather than T, so receivers cast to the list type they expect. The
	 * HttpException is null for failures that do not come from the xUtils request.
	 */
	interface CallBack<T> {
		void onSuccess(Object datas);

		void onFailure(HttpException error, String msg);
	}
}
