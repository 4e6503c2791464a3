/*
 * Carries one product's details: identity, prices, merchant info and order count as String fields.
 * It also holds lists of ActivityBean, GiftDate and CommentContent entries, and three review-count
 * strings. Most fields are public and also have getters and setters, so direct field writes and
 * setter calls change the same state; is_show is private and reachable only through its accessors.
 * The three nested types are non-static inner classes tied to an enclosing ProductsDetailsBean.
 * toString prints only the scalar product and merchant fields, not the lists, review counts,
 * all_cnt or is_show.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

/**
 * 商品详情JavaBean
 * 
 */
public class ProductsDetailsBean {

	/**
	 * A String like the other counts, so any arithmetic on it needs parsing first.
	 */
	public String all_cnt;
	public String products_id;
	public String products_name;
	public String price;
	public String msrp_price;
	public String merchant_id;
	public String merchant_link;
	public String products_image;
	public String cnt_orders;
	public String merchant_type_id;
	public String server_name;
	/**
	 * Private while most siblings are public: the parser fills it all the same, but other classes
	 * reach it only through getActivity and setActivity.
	 */
	private ArrayList<ActivityBean> activity;
	/**
	 * gift_date and reviews_two_date stay null unless assigned; nothing here creates empty lists.
	 */
	public ArrayList<GiftDate> gift_date;
	public ArrayList<CommentContent> reviews_two_date;
	/**
	 * reviews_cha, reviews_hao and reviews_zhong are Strings. Turning them into numbers with
	 * Integer.parseInt throws NumberFormatException on null or non-numeric text.
	 */
	public String reviews_cha;
	public String reviews_hao;
	public String reviews_zhong;
	/**
	 * Private and left out of toString; only getIs_show and setIs_show reach it.
	 */
	private String is_show;

	public String getAll_cnt() {
		return all_cnt;
	}

	public void setAll_cnt(String all_cnt) {
		this.all_cnt = all_cnt;
	}

	public String getReviews_cha() {
		return reviews_cha;
	}

	public void setReviews_cha(String reviews_cha) {
		this.reviews_cha = reviews_cha;
	}

	public String getReviews_hao() {
		return reviews_hao;
	}

	public void setReviews_hao(String reviews_hao) {
		this.reviews_hao = reviews_hao;
	}

	public String getReviews_zhong() {
		return reviews_zhong;
	}

	public void setReviews_zhong(String reviews_zhong) {
		this.reviews_zhong = reviews_zhong;
	}

	public ArrayList<CommentContent> getReviews_two_date() {
		return reviews_two_date;
	}

	public void setReviews_two_date(
			ArrayList<CommentContent> reviews_two_date) {
		this.reviews_two_date = reviews_two_date;
	}

	/**
	 * Fields are read and written directly, with no accessors. Nothing here joins a server string
	 * with an image string into one path.
	 */
	public class CommentContent {

		public String image_server;
		public String image_server_wocheng;
		public String reply_text;
		public String review_date;
		public String user_icon;
		public String user_name;
		public String user_text;
		public String user_touxiang_img;
	}

	public ArrayList<GiftDate> getGift_date() {
		return gift_date;
	}

	public void setGift_date(ArrayList<GiftDate> gift_date) {
		this.gift_date = gift_date;
	}

	public String getIs_show() {
		return is_show;
	}

	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}

	/**
	 * 交易量
	 * 
	 * @return
	 */
	public String getCnt_orders() {
		return cnt_orders;
	}

	public void setCnt_orders(String cnt_orders) {
		this.cnt_orders = cnt_orders;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getMerchant_link() {
		return merchant_link;
	}

	public void setMerchant_link(String merchant_link) {
		this.merchant_link = merchant_link;
	}

	public String getMerchant_type_id() {
		return merchant_type_id;
	}

	public void setMerchant_type_id(String merchant_type_id) {
		this.merchant_type_id = merchant_type_id;
	}

	public String getMsrp_price() {
		return msrp_price;
	}

	public void setMsrp_price(String msrp_price) {
		this.msrp_price = msrp_price;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProducts_id() {
		return products_id;
	}

	public void setProducts_id(String products_id) {
		this.products_id = products_id;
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

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	/**
	 * 活动
	 * 
	 * @return
	 */
	public ArrayList<ActivityBean> getActivity() {
		return activity;
	}

	public void setActivity(ArrayList<ActivityBean> activity) {
		this.activity = activity;
	}

	/**
	 * Unlike most fields in this class, suu is an int here, so an unset value reads as 0 rather
	 * than null.
	 */
	public class GiftDate {
		public String products_name;
		public String gift_product_id;
		public int suu;

		public String getProducts_name() {
			return products_name;
		}

		public void setProducts_name(String products_name) {
			this.products_name = products_name;
		}

		public String getGift_product_id() {
			return gift_product_id;
		}

		public void setGift_product_id(String gift_product_id) {
			this.gift_product_id = gift_product_id;
		}

		public int getSuu() {
			return suu;
		}

		public void setSuu(int suu) {
			this.suu = suu;
		}
	}

	/**
	 * Fields are private behind accessors, and value1 and value2 are Strings, so any amount they
	 * hold must be parsed before it can be used in arithmetic.
	 */
	public class ActivityBean {
		private String code; // //打折 满减 -----"1"，"2"，N元任选，团购，无
		private String value1; // //N五折（数值）
		private String value2; // //满M元减N元（2个数值）

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getValue1() {
			return value1;
		}

		public void setValue1(String value1) {
			this.value1 = value1;
		}

		public String getValue2() {
			return value2;
		}

		public void setValue2(String value2) {
			this.value2 = value2;
		}

	}

	/**
	 * The lists and review fields are left out, so printing a bean never walks its nested entries.
	 */
	@Override
	public String toString() {
		return "ProductsDetailsBean [cnt_orders=" + cnt_orders
				+ ", merchant_id=" + merchant_id + ", merchant_link="
				+ merchant_link + ", merchant_type_id=" + merchant_type_id
				+ ", msrp_price=" + msrp_price + ", price=" + price
				+ ", products_id=" + products_id + ", products_image="
				+ products_image + ", products_name=" + products_name
				+ ", server_name=" + server_name + "]";
	}

}
