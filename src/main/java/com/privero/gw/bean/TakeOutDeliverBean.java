/*
 * Read-only checkout summary for a takeaway order: the recipient's contact and address, the order
 * total, and date, a list of merchant groups. Each group nests its shipping fee and its products,
 * and every value, counts included, is kept as a string.
 */
package com.privero.gw.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖订单结算信息；date为按商家分组的商品
 */
public class TakeOutDeliverBean {

	private String user_name;
	private String user_phone;
	private String user_address;
	private String address_book_id;
	private String total;
	/**
	 * A list of the nested Date type declared below, not java.util.Date.
	 */
	private ArrayList<Date> date;

	public String getUser_name() {
		return user_name;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public String getUser_address() {
		return user_address;
	}

	public String getAddress_book_id() {
		return address_book_id;
	}

	public String getTotal() {
		return total;
	}

	public ArrayList<Date> getDate() {
		return date;
	}

	/**
	 * 一个商家：名称、运费和商品
	 */
	public static class Date {

		private String merchant_name;
		private String yunfei;
		/**
		 * One merchant may hold several products, each carrying its own subtotal in all.
		 */
		private List<Product> product;

		public String getMerchant_name() {
			return merchant_name;
		}

		public String getYunfei() {
			return yunfei;
		}

		public List<Product> getProduct() {
			return product;
		}

		/**
		 * 商品：mane 名称，price 单价，suu 数量，all 小计
		 */
		public static class Product {

			private String mane;
			private String price;
			private String suu;
			private String all;

			public String getMane() {
				return mane;
			}

			public String getPrice() {
				return price;
			}

			public String getSuu() {
				return suu;
			}

			public String getAll() {
				return all;
			}
		}
	}
}
