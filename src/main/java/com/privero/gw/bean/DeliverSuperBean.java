/*
 * Holds user details, address_book_id, total, youhui, noyouhui and showflg, plus a list of Data
 * entries, each with merchant values and a Categorie list. Each Categorie pairs one CategorieData
 * with a list of ProductData, and each ProductData can carry an activityBean list. The toString
 * methods chain downward, so printing the top object prints the Data list, then each Categorie,
 * then its CategorieData and products.
 */
package com.privero.gw.bean;

import java.util.ArrayList;
import java.util.List;

public class DeliverSuperBean {
	private String user_name;
	private String user_phone;
	private String user_address;
	private String address_book_id;
	private String total;
	/**
	 * Declared as List rather than ArrayList, so any List implementation can be set.
	 */
	private List<Data> date;
	/**
	 * youhui, noyouhui and showflg are plain Strings with accessors, and none of them appears in
	 * toString.
	 */
	private String youhui;
	private String noyouhui;
	private String showflg;

	public String getShowflg() {
		return showflg;
	}

	public void setShowflg(String showflg) {
		this.showflg = showflg;
	}

	public String getNoyouhui() {
		return noyouhui;
	}

	public void setNoyouhui(String noyouhui) {
		this.noyouhui = noyouhui;
	}

	/**
	 * Covers address_book_id, date, total and the three user fields only. List.toString calls each
	 * Data's own toString, so a single call prints the whole tree, for example date=[Data
	 * [merchant_heji=..., categorie=[Categorie [categorie_name=..., ...]]]].
	 */
	@Override
	public String toString() {
		return "DeliverSuperBean [address_book_id=" + address_book_id
				+ ", date=" + date + ", total=" + total + ", user_address="
				+ user_address + ", user_name=" + user_name + ", user_phone="
				+ user_phone + "]";
	}

	public String getAddress_book_id() {
		return address_book_id;
	}

	public void setAddress_book_id(String address_book_id) {
		this.address_book_id = address_book_id;
	}

	public List<Data> getDate() {
		return date;
	}

	public void setDate(List<Data> date) {
		this.date = date;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getUser_address() {
		return user_address;
	}

	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}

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

	public String getYouhui() {
		return youhui;
	}

	public void setYouhui(String youhui) {
		this.youhui = youhui;
	}

	/**
	 * The fields are public and also have accessors, so direct access and the getters and setters
	 * read and write the same values.
	 */
	public class Data {
		public String merchant_name;
		public String yunfei;
		public String merchant_heji;
		public List<Categorie> categorie;

		/**
		 * Prints merchant_heji, merchant_name, yunfei, then the categorie list through each
		 * Categorie's toString.
		 */
		@Override
		public String toString() {
			return "Data [merchant_heji=" + merchant_heji + ", merchant_name="
					+ merchant_name + ", yunfei=" + yunfei + ", categorie="
					+ categorie + "]";
		}

		public String getMerchant_heji() {
			return merchant_heji;
		}

		public void setMerchant_heji(String merchant_heji) {
			this.merchant_heji = merchant_heji;
		}

		public String getMerchant_name() {
			return merchant_name;
		}

		public void setMerchant_name(String merchant_name) {
			this.merchant_name = merchant_name;
		}

		public String getYunfei() {
			return yunfei;
		}

		public void setYunfei(String yunfei) {
			this.yunfei = yunfei;
		}

		public List<Categorie> getCategorie() {
			return categorie;
		}

		public void setCategorie(List<Categorie> categorie) {
			this.categorie = categorie;
		}

		/**
		 * Here categorie_date is a single CategorieData, not a list as in DeliverProBean.
		 */
		public class Categorie {
			private String categorie_name;
			/**
			 * Sits before the field declarations, which Java allows because fields are class
			 * members, not locals.
			 */
			@Override
			public String toString() {
				return "Categorie [categorie_name=" + categorie_name
						+ ", categorie_date=" + categorie_date
						+ ", product_date=" + product_date + "]";
			}
			private CategorieData categorie_date;
			private List<ProductData> product_date;

			public String getCategorie_name() {
				return categorie_name;
			}

			public void setCategorie_name(String categorie_name) {
				this.categorie_name = categorie_name;
			}

			public CategorieData getCategorie_date() {
				return categorie_date;
			}

			public void setCategorie_date(CategorieData categorie_date) {
				this.categorie_date = categorie_date;
			}

			public List<ProductData> getProduct_date() {
				return product_date;
			}

			public void setProduct_date(List<ProductData> product_date) {
				this.product_date = product_date;
			}

			/**
			 * Six private String fields, declared in alphabetical order, each with a plain getter
			 * and setter.
			 */
			public class CategorieData {
				private String chajia;
				
				private String code;



				private String mj_tj_point;
				private String mj_zk_point;
				private String point;
				private String type;

				public String getChajia() {
					return chajia;
				}

				public void setChajia(String chajia) {
					this.chajia = chajia;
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

				public String getPoint() {
					return point;
				}

				public void setPoint(String point) {
					this.point = point;
				}

				public String getType() {
					return type;
				}

				public void setType(String type) {
					this.type = type;
				}

				/**
				 * Lists all six fields, so a printed Categorie shows every CategorieData value.
				 */
				@Override
				public String toString() {
					return "CategorieData [chajia=" + chajia + ", code=" + code
							+ ", mj_tj_point=" + mj_tj_point
							+ ", mj_zk_point=" + mj_zk_point + ", point="
							+ point + ", type=" + type + "]";
				}

			}

			/**
			 * Adds product_id and an activityBean list to the four fields found in
			 * DeliverProBean's ProductData.
			 */
			public class ProductData {
				private String mane;
				private String suu;
				private String price;
				private String all;
				/**
				 * Null until setActivity is called, so code that loops over it must check for null
				 * first.
				 */
				private ArrayList<activityBean> activity;
				private String product_id;
				
				public String getProduct_id() {
					return product_id;
				}

				public void setProduct_id(String product_id) {
					this.product_id = product_id;
				}

				public ArrayList<activityBean> getActivity() {
					return activity;
				}

				public void setActivity(ArrayList<activityBean> activity) {
					this.activity = activity;
				}

				public String getAll() {
					return all;
				}

				public void setAll(String all) {
					this.all = all;
				}

				public String getMane() {
					return mane;
				}

				public void setMane(String mane) {
					this.mane = mane;
				}

				public String getPrice() {
					return price;
				}

				public void setPrice(String price) {
					this.price = price;
				}

				public String getSuu() {
					return suu;
				}

				public void setSuu(String suu) {
					this.suu = suu;
				}

				/**
				 * Leaves out product_id and activity, so neither is visible when the tree is
				 * printed.
				 */
				@Override
				public String toString() {
					return "ProductData [all=" + all + ", mane=" + mane
							+ ", price=" + price + ", suu=" + suu + "]";
				}
				/**
				 * Each entry is a code with two String values, value1 and value2; nothing in this
				 * class interprets them.
				 */
				public class activityBean{
					private String code;
					private String value1;
					private String value2;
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
			}
		}
	}
}
