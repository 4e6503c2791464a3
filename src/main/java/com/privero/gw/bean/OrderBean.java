/*
 * Models one order with id, purchase date, status and fee strings, plus a list of Data line items,
 * each of which may carry a list of GiftProduct entries. The getters compute nothing. productCount
 * and totalPrices are not summed from the line items, so they hold only what their setters stored,
 * 0 and 0.0 by default. position and isShowDel are likewise stored values with defaults of 0 and
 * false. Data and GiftProduct are non-static inner classes: a Data needs an OrderBean instance and
 * a GiftProduct needs a Data instance to be created.
 */
package com.privero.gw.bean;

import java.util.List;

/**
 * 订单JavaBean
 * 
 */
public class OrderBean {

	private String orders_id;
	private String orders_date_purchased;
	private String peisongdate;
	private String orders_point;
	private String orders_status_name;
	private List<Data> data;
	/**
	 * An int here, while ProductsDetailsBean keeps merchant_type_id as a String, so moving the
	 * value between the two needs a conversion.
	 */
	private int merchant_type_id;
	private String yunfei;
	private int orders_status_id;
	/**
	 * Only stored; no method here reads it except getPosition.
	 */
	private int position;
	private int productCount;//该订单总数量
	/**
	 * A double, while each line's price is a String, so a caller building this total must parse
	 * each price. For example, "12.50" at quantity 2 contributes 25.0.
	 */
	private double totalPrices;
	/**
	 * Defaults to false; the isShowDel/setShowDel pair makes the bean property name showDel.
	 */
	private boolean isShowDel;
	
	
	
	public int getMerchant_type_id() {
		return merchant_type_id;
	}

	public void setMerchant_type_id(int merchant_type_id) {
		this.merchant_type_id = merchant_type_id;
	}

	public String getPeisongdate() {
		return peisongdate;
	}

	public void setPeisongdate(String peisongdate) {
		this.peisongdate = peisongdate;
	}

	public String getYunfei() {
		return yunfei;
	}

	public void setYunfei(String yunfei) {
		this.yunfei = yunfei;
	}

	public int getOrders_status_id() {
		return orders_status_id;
	}

	public void setOrders_status_id(int orders_status_id) {
		this.orders_status_id = orders_status_id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public double getTotalPrices() {
		return totalPrices;
	}

	public void setTotalPrices(double totalPrices) {
		this.totalPrices = totalPrices;
	}

	public boolean isShowDel() {
		return isShowDel;
	}

	public void setShowDel(boolean isShowDel) {
		this.isShowDel = isShowDel;
	}

	public String getOrders_id() {
		return orders_id;
	}

	public void setOrders_id(String orders_id) {
		this.orders_id = orders_id;
	}

	public String getOrders_date_purchased() {
		return orders_date_purchased;
	}

	public void setOrders_date_purchased(String orders_date_purchased) {
		this.orders_date_purchased = orders_date_purchased;
	}

	public String getOrders_point() {
		return orders_point;
	}

	public void setOrders_point(String orders_point) {
		this.orders_point = orders_point;
	}

	public String getOrders_status_name() {
		return orders_status_name;
	}

	public void setOrders_status_name(String orders_status_name) {
		this.orders_status_name = orders_status_name;
	}

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so creating one needs an order instance, e.g. order.new Data().
	 */
	public class Data {
		private String products_id;
		private String products_name;
		private int products_quantity;
		private String price;
		private String image;
		private String server_name;
		/**
		 * Stays null unless a list is set, so code that iterates it needs a null check.
		 */
		private List<GiftProduct> gift_date;
		/**
		 * sale_flg and reviews_flg are kept as int codes, and no constant or check here limits
		 * their values.
		 */
		private int sale_flg;
		private int reviews_flg;
		
		
		
		public List<GiftProduct> getGift_date() {
			return gift_date;
		}

		public void setGift_date(List<GiftProduct> gift_date) {
			this.gift_date = gift_date;
		}

		public int getSale_flg() {
			return sale_flg;
		}

		public void setSale_flg(int sale_flg) {
			this.sale_flg = sale_flg;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public int getReviews_flg() {
			return reviews_flg;
		}

		public void setReviews_flg(int reviews_flg) {
			this.reviews_flg = reviews_flg;
		}

		public String getProducts_id() {
			return products_id;
		}

		public void setProducts_id(String products_id) {
			this.products_id = products_id;
		}

		/**
		 * Reads the same image field as getImage, so both getters always return the same value,
		 * and setProducts_image and setImage overwrite each other.
		 */
		public String getProducts_image() {
			return image;
		}

		public void setProducts_image(String products_image) {
			this.image = products_image;
		}

		public String getServer_name() {
			return server_name;
		}

		public void setServer_name(String server_name) {
			this.server_name = server_name;
		}

		public String getProducts_name() {
			return products_name;
		}

		public void setProducts_name(String products_name) {
			this.products_name = products_name;
		}

		public int getProducts_quantity() {
			return products_quantity;
		}

		public void setProducts_quantity(int products_quantity) {
			this.products_quantity = products_quantity;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		/**
		 * Nested inside Data, so creating one needs a Data instance, e.g. data.new GiftProduct().
		 */
		public class GiftProduct{
			private String gift_product_id;
			private String products_name;
			private int suu;
			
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
	}
}
