/*
 * Wraps a public Goodlist list; every Goodlist field, including price and cnt_orders, is a String.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

public class GoodsListbean {
	public ArrayList<Goodlist> data;

	public class Goodlist {
		public String products_id;
		public String products_name;
		public String price;
		public String msrp_price;
		public String products_image;
		public String image_server;
		public String cnt_orders;
		public String merchant_type_id;
		public String merchant_id;
	}

}
