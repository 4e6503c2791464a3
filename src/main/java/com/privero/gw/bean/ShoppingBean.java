/*
 * Models cart contents as a list of shopbean entries. Each entry carries product, price, quantity
 * and selection fields as Strings, plus optional activity and gift lists. Fields are public and
 * also have accessors, so both routes read and write the same state. Every nested class is
 * non-static: activityBean and GiftDate need a shopbean instance, which in turn needs a
 * ShoppingBean.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

public class ShoppingBean {
	
	public ArrayList<shopbean> data;
	
	public class shopbean {
		public String product_id;
		public String products_image;
		public String products_name;
		public String server_name;
		public String suu;
		/**
		 * A String rather than a boolean, so checking the selection means comparing text with
		 * equals.
		 */
		public String selectd;
		public String msrp_price;
		public String price;
		/**
		 * Stored as given; nothing here multiplies price by suu to fill it.
		 */
		public String all_price;
		public String cart_type;
		public ArrayList<activityBean> activity;
		public ArrayList<GiftDate> gift_date;
		
		/**
		 * Returns only product_id, so an entry prints as its id, or as null when none is set.
		 */
		@Override
		public String toString() {
			return product_id;
		}
		public String getAll_price() {
			return all_price;
		}
		public void setAll_price(String all_price) {
			this.all_price = all_price;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getProduct_id() {
			return product_id;
		}
		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}
		public String getProducts_image() {
			return products_image;
		}
		public void setProducts_image(String products_image) {
			this.products_image = products_image;
		}
		public String getProducts_name() {
			return products_name;
		}
		public void setProducts_name(String products_name) {
			this.products_name = products_name;
		}
		public String getSelectd() {
			return selectd;
		}
		public void setSelectd(String selectd) {
			this.selectd = selectd;
		}
		public String getServer_name() {
			return server_name;
		}
		public void setServer_name(String server_name) {
			this.server_name = server_name;
		}
		public String getMsrp_price() {
			return msrp_price;
		}
		public void setMsrp_price(String msrp_price) {
			this.msrp_price = msrp_price;
		}
		public String getSuu() {
			return suu;
		}
		public void setSuu(String suu) {
			this.suu = suu;
		}
		public String getCart_type() {
			return cart_type;
		}
		public void setCart_type(String cart_type) {
			this.cart_type = cart_type;
		}
		public ArrayList<activityBean> getActivity() {
			return activity;
		}
		public void setActivity(ArrayList<activityBean> activity) {
			this.activity = activity;
		}
		public ArrayList<GiftDate> getGift_date() {
			return gift_date;
		}
		public void setGift_date(ArrayList<GiftDate> gift_date) {
			this.gift_date = gift_date;
		}
		
		public class activityBean {
			public String code;
			public String value1;
			public String value2;
		}
		
		public class GiftDate{
			public String gift_product_id;
			public String products_name;
			/**
			 * A String here, while ProductsDetailsBean.GiftDate keeps suu as an int, so copying
			 * between them needs conversion.
			 */
			public String suu;
		}

	}

}
