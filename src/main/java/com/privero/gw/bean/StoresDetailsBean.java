/*
 * Holds one merchant's details as public Strings, counts included. Its products_arr list holds
 * DetailsBean items with id, name, image, server and price strings.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

/**
 * 附近超市 JavaBean 详情
 *
 */
public class StoresDetailsBean {

	public String merchant_id;
	public String merchant_name;
	public String merchant_image;
	public String cnt_orders;
	public String merchant_image_name;
	public String merchant_address;
	public String cnt_coupons;
	public String cnt_products;
	/**
	 * Null until assigned; nothing here creates an empty list.
	 */
	public ArrayList<DetailsBean> products_arr;
	
	public class DetailsBean {
		public String products_id;
		public String products_name;
		public String products_image;
		public String server_name;
		public String price;
		public String msrp_price;
	}
}
