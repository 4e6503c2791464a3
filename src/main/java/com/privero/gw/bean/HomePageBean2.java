/*
 * Wraps a public PageBean list; each entry holds server_name, cnt and the product fields, all as
 * Strings.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

public class HomePageBean2 {
	public ArrayList<PageBean> data;

	public class PageBean {
		public String server_name;
		public String cnt;
		public String products_image;
		public String products_name;
		public String products_id;
		public String price;
		public String msrp_price;

	}
}
