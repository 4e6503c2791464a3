/*
 * Public-field holder for user details, address_book_id and total, plus a merchantbean list whose
 * entries each carry yunfei and a productbean list.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

public class DeliverBean {
public String user_name;
public String user_phone;
public String user_address;
public String address_book_id;
public String total;

public ArrayList<merchantbean> date;
public class merchantbean{
	public String merchant_name;
	public String yunfei;
	public ArrayList<productbean> product;
	public class productbean{
		public String mane;
		public String suu;
		public String price;
		public String all;
		/**
		 * Prints all four fields, in the order all, mane, price, suu.
		 */
		@Override
		public String toString() {
			return "productbean [all=" + all + ", mane=" + mane + ", price="
					+ price + ", suu=" + suu + "]";
		}
	}
}
}
