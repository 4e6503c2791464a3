/*
 * Holds user details, address_book_id and total as private fields with getters and setters, plus a
 * list of DateBean wrappers. Each DateBean holds exactly one ChildDateBean, which carries
 * merchant_name, yunfei, merchant_heji and a Categorie list. Each Categorie carries a list of
 * ProductData and a list of CategorieData. Every value is a String, and the nesting is built from
 * non-static inner classes, so creating a node by hand needs its enclosing instance.
 */
package com.privero.gw.bean;

import java.util.ArrayList;
import java.util.List;

public class DeliverProBean {
	private String user_name;
	private String user_phone;
	private String user_address;
	/**
	 * The elements are DateBean wrappers, not the merchant values themselves; reach those through
	 * getChild() on each element.
	 */
	private ArrayList<DateBean> date;
	private String address_book_id;
	private String total;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getUser_address() {
		return user_address;
	}

	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}

	/**
	 * Returns the stored list, not a copy; null until setDate is called.
	 */
	public ArrayList<DateBean> getDate() {
		return date;
	}

	public void setDate(ArrayList<DateBean> date) {
		this.date = date;
	}

	public String getAddress_book_id() {
		return address_book_id;
	}

	public void setAddress_book_id(String address_book_id) {
		this.address_book_id = address_book_id;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	/**
	 * Adds one level of indirection: a single child object, never a list.
	 */
	public class DateBean {
		private ChildDateBean child;

		public ChildDateBean getChild() {
			return child;
		}

		public void setChild(ChildDateBean child) {
			this.child = child;
		}

		/**
		 * Unlike DeliverSuperBean.Data, its fields are private and can be reached only through
		 * accessors.
		 */
		public class ChildDateBean {
			private String merchant_name;
			private String yunfei;
			private String merchant_heji;
			private ArrayList<Categorie> categorie;

			public String getYunfei() {
				return yunfei;
			}

			public void setYunfei(String yunfei) {
				this.yunfei = yunfei;
			}

			public String getMerchant_name() {
				return merchant_name;
			}

			public void setMerchant_name(String merchant_name) {
				this.merchant_name = merchant_name;
			}

			public String getMerchant_heji() {
				return merchant_heji;
			}

			public void setMerchant_heji(String merchant_heji) {
				this.merchant_heji = merchant_heji;
			}

			public ArrayList<Categorie> getCategorie() {
				return categorie;
			}

			public void setCategorie(ArrayList<Categorie> categorie) {
				this.categorie = categorie;
			}

			public class Categorie {
				private String categorie_name;
				/**
				 * Both product_date and categorie_date are lists here, whereas the Categorie in
				 * DeliverSuperBean holds a single CategorieData.
				 */
				private List<ProductData> product_date;
				private List<CategorieData> categorie_date;

				public String getCategorie_name() {
					return categorie_name;
				}

				public void setCategorie_name(String categorie_name) {
					this.categorie_name = categorie_name;
				}

				public List<ProductData> getProduct_date() {
					return product_date;
				}

				public void setProduct_date(List<ProductData> product_date) {
					this.product_date = product_date;
				}

				public List<CategorieData> getCategorie_date() {
					return categorie_date;
				}

				public void setCategorie_date(List<CategorieData> categorie_date) {
					this.categorie_date = categorie_date;
				}

				/**
				 * Six String fields with plain accessors; nothing here parses or checks them.
				 */
				public class CategorieData {
					private String point;
					private String code;
					private String mj_tj_point;
					private String mj_zk_point;
					private String type;
					private String chajia;

					public String getPoint() {
						return point;
					}

					public void setPoint(String point) {
						this.point = point;
					}

					public String getCode() {
						return code;
					}

					public void setCode(String code) {
						this.code = code;
					}

					public String getMj_tj_point() {
						return mj_tj_point;
					}

					public void setMj_tj_point(String mj_tj_point) {
						this.mj_tj_point = mj_tj_point;
					}

					public String getMj_zk_point() {
						return mj_zk_point;
					}

					public void setMj_zk_point(String mj_zk_point) {
						this.mj_zk_point = mj_zk_point;
					}

					public String getType() {
						return type;
					}

					public void setType(String type) {
						this.type = type;
					}

					public String getChajia() {
						return chajia;
					}

					public void setChajia(String chajia) {
						this.chajia = chajia;
					}
				}

				/**
				 * Has the same four String fields as DeliverBean's productbean, but they are
				 * private and there is no toString.
				 */
				public class ProductData {
					private String mane;
					private String suu;
					private String price;
					private String all;

					public String getMane() {
						return mane;
					}

					public void setMane(String mane) {
						this.mane = mane;
					}

					public String getSuu() {
						return suu;
					}

					public void setSuu(String suu) {
						this.suu = suu;
					}

					public String getPrice() {
						return price;
					}

					public void setPrice(String price) {
						this.price = price;
					}

					public String getAll() {
						return all;
					}

					public void setAll(String all) {
						this.all = all;
					}
				}
			}
		}
	}
}
