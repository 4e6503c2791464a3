/*
 * Groups eight sections in one object as the public fields data1 to data8. Seven of them are lists
 * of small public-field classes. data8 is a single object with private fields and accessors, and
 * it owns the dataChildBean list. data2 and data5 share the Homebean2 type, so they carry the same
 * three fields.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

public class HomePageBean {
	public ArrayList<Homebean1> data1;
	public ArrayList<Homebean2> data2;
	public ArrayList<Homebean3> data3;
	public ArrayList<Homebean4> data4;
	/**
	 * Reuses Homebean2 rather than a type of its own, so any change to Homebean2 affects both
	 * data2 and data5.
	 */
	public ArrayList<Homebean2> data5;
	public ArrayList<Homebean6> data6;
	/**
	 * The field and its type are both named data8; Java resolves the type in this declaration and
	 * the field elsewhere. It holds one object, not a list like the fields around it.
	 */
	public data8 data8;
	public ArrayList<Homebean7> data7;

	public class Homebean1 {
		public String image_name;
		public String url_html;
		public String url;
		public String banner_id;
	}

	public class data8 {
		private String activity_time_name;
		private String server_iamge;
		private String image_xianshiqinaggou;
		/**
		 * A primitive long, so it reads 0 rather than null when it is never set; the other fields
		 * here are Strings.
		 */
		private long seckill_date_along;
		private String image_chenghuimiao;

		public String getImage_chenghuimiao() {
			return image_chenghuimiao;
		}

		public void setImage_chenghuimiao(String image_chenghuimiao) {
			this.image_chenghuimiao = image_chenghuimiao;
		}

		public String getSeckill_date_type() {
			return seckill_date_type;
		}

		public void setSeckill_date_type(String seckill_date_type) {
			this.seckill_date_type = seckill_date_type;
		}

		public long getSeckill_date_along() {
			return seckill_date_along;
		}

		public void setSeckill_date_along(long seckill_date_along) {
			this.seckill_date_along = seckill_date_along;
		}

		/**
		 * Declared after its accessors; the order of members inside a class has no effect.
		 */
		private String seckill_date_type;
public String getImage_xianshiqinaggou() {
			return image_xianshiqinaggou;
		}

		public void setImage_xianshiqinaggou(String image_xianshiqinaggou) {
			this.image_xianshiqinaggou = image_xianshiqinaggou;
		}

public String getImage_miaosha() {
			return image_miaosha;
		}

		public void setImage_miaosha(String image_miaosha) {
			this.image_miaosha = image_miaosha;
		}

private String image_miaosha;
		/**
		 * Public, yet also exposed through getDate and setDate, which both work on this same list.
		 */
		public ArrayList<dataChildBean> date;

		public String getServer_iamge() {
			return server_iamge;
		}

		public void setServer_iamge(String server_iamge) {
			this.server_iamge = server_iamge;
		}

		public ArrayList<dataChildBean> getDate() {
			return date;
		}

		public void setDate(ArrayList<dataChildBean> date) {
			this.date = date;
		}

		public String getActivity_time_name() {
			return activity_time_name;
		}

		public void setActivity_time_name(String activity_time_name) {
			this.activity_time_name = activity_time_name;
		}

		/**
		 * Every field is a private String with a getter and setter, including the prices and
		 * seckill_product_suu, so callers must parse any numbers themselves.
		 */
		public class dataChildBean {
			private String product_price;
			private String product_image;
			private String imag_server;
			private String product_name;
			public String getProduct_id() {
				return product_id;
			}

			public void setProduct_id(String product_id) {
				this.product_id = product_id;
			}

			private String product_id;

			public String getYishou() {
				return yishou;
			}

			public void setYishou(String yishou) {
				this.yishou = yishou;
			}

			private String yishou;

			private String seckill_product_suu;
			public String getSeckill_product_suu() {
				return seckill_product_suu;
			}

			public void setSeckill_product_suu(String seckill_product_suu) {
				this.seckill_product_suu = seckill_product_suu;
			}

			public String getStatus() {
				return status;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			private String status;

			public String getProduct_name() {
				return product_name;
			}

			public void setProduct_name(String product_name) {
				this.product_name = product_name;
			}

			public String getSeckill_price() {
				return seckill_price;
			}

			public void setSeckill_price(String seckill_price) {
				this.seckill_price = seckill_price;
			}

			private String seckill_price;

			public String getProduct_price() {
				return product_price;
			}

			public void setProduct_price(String product_price) {
				this.product_price = product_price;
			}

			public String getProduct_image() {
				return product_image;
			}

			public void setProduct_image(String product_image) {
				this.product_image = product_image;
			}

			public String getImag_server() {
				return imag_server;
			}

			public void setImag_server(String imag_server) {
				this.imag_server = imag_server;
			}
		}
	}

	public class Homebean2 {
		public String image_name;
		public String url_html;
		public String url;
	}

	/**
	 * Three id and URL pairs held as flat fields rather than a list; the position 1, 2 or 3 is
	 * part of each name.
	 */
	public class Homebean3 {
		public String id1;
		public String url_01;
		public String id2;
		public String url_02;
		public String id3;
		public String url_03;
	}

	public class Homebean4 {
		public String image_name;
		public String image_server;
		public String categories_id;
	}

	/**
	 * A titled group that carries its own list of bean6 entries, each with image_name, url_html
	 * and url.
	 */
	public class Homebean6 {
		public ArrayList<bean6> data;
		public String title;

		public class bean6 {

			public String image_name;
			public String url_html;
			public String url;
		}
	}

	public class Homebean7 {
		public String url;
	}
}
