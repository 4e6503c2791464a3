/*
 * Groups timed-sale data: a header image, a list of DateTime slots, a list of Data product
 * entries, and two scalar fields, seckill_date_along and seckill_date_type. The class implements
 * Serializable with a fixed serialVersionUID, so instances can go through standard Java
 * serialization. Note the naming: getDate returns the Data list and getDate_time returns the
 * DateTime list. Data and DateTime are non-static inner classes, so each instance holds a hidden
 * reference to its enclosing SecKillBean and needs one to be created, e.g. bean.new Data().
 */
package com.privero.gw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 秒杀JavaBean
 * 
 */
public class SecKillBean implements Serializable {
	/**
	 * Kept fixed so the stream version does not change when members are edited. Without it, the
	 * runtime computes a version from the class shape, and any change would make older serialized
	 * instances fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String image;
	private List<DateTime> date_time;
	/**
	 * Despite its name, holds the product entries of type Data, while date_time holds the time
	 * slots.
	 */
	private List<Data> date;
	/**
	 * Stored as a long, so values past 2147483647 fit; this class does not fix the unit.
	 */
	private long seckill_date_along;
	/**
	 * An int code stored as given; no constants here name its values.
	 */
	private int seckill_date_type;

	public List<DateTime> getDate_time() {
		return date_time;
	}

	public void setDate_time(List<DateTime> date_time) {
		this.date_time = date_time;
	}

	public List<Data> getDate() {
		return date;
	}

	public void setDate(List<Data> date) {
		this.date = date;
	}

	public long getSeckill_date_along() {
		return seckill_date_along;
	}

	public void setSeckill_date_along(long seckill_date_along) {
		this.seckill_date_along = seckill_date_along;
	}

	public int getSeckill_date_type() {
		return seckill_date_type;
	}

	public void setSeckill_date_type(int seckill_date_type) {
		this.seckill_date_type = seckill_date_type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public class Data {

		private String product_name;
		private String product_image;
		private String product_price;
		private String seckill_price;
		/**
		 * A String, while yishou and status are ints, so combining it with them needs parsing
		 * first.
		 */
		private String seckill_product_suu;
		/**
		 * Spelled imag_server, with getter getImag_server; renaming either changes the bean
		 * property name.
		 */
		private String imag_server;
		private String product_id;
		private int yishou;
		/**
		 * Defaults to 0 until setStatus is called.
		 */
		private int status;
		

		public String getImag_server() {
			return imag_server;
		}

		public void setImag_server(String imag_server) {
			this.imag_server = imag_server;
		}

		public String getProduct_name() {
			return product_name;
		}

		public void setProduct_name(String product_name) {
			this.product_name = product_name;
		}

		public String getProduct_id() {
			return product_id;
		}

		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}

		public String getProduct_image() {
			return product_image;
		}

		public void setProduct_image(String product_image) {
			this.product_image = product_image;
		}

		public String getSeckill_price() {
			return seckill_price;
		}

		public void setSeckill_price(String seckill_price) {
			this.seckill_price = seckill_price;
		}

		public String getProduct_price() {
			return product_price;
		}

		public void setProduct_price(String product_price) {
			this.product_price = product_price;
		}

		public String getSeckill_product_suu() {
			return seckill_product_suu;
		}

		public void setSeckill_product_suu(String seckill_product_suu) {
			this.seckill_product_suu = seckill_product_suu;
		}

		public int getYishou() {
			return yishou;
		}

		public void setYishou(int yishou) {
			this.yishou = yishou;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}

	/**
	 * Every field is a String, including seckill_time_status and seckill_time_id, so comparing
	 * them needs equals rather than ==.
	 */
	public class DateTime {

		private String seckill_time;
		private String seckill_time_status;
		private String seckill_time_status_name;
		private String seckill_time_id;
		private String seckill_time_image;
		
		public String getSeckill_time() {
			return seckill_time;
		}

		public void setSeckill_time(String seckill_time) {
			this.seckill_time = seckill_time;
		}

		public String getSeckill_time_status() {
			return seckill_time_status;
		}

		public void setSeckill_time_status(String seckill_time_status) {
			this.seckill_time_status = seckill_time_status;
		}

		public String getSeckill_time_status_name() {
			return seckill_time_status_name;
		}

		public void setSeckill_time_status_name(String seckill_time_status_name) {
			this.seckill_time_status_name = seckill_time_status_name;
		}

		public String getSeckill_time_id() {
			return seckill_time_id;
		}

		public void setSeckill_time_id(String seckill_time_id) {
			this.seckill_time_id = seckill_time_id;
		}

		public String getSeckill_time_image() {
			return seckill_time_image;
		}

		public void setSeckill_time_image(String seckill_time_image) {
			this.seckill_time_image = seckill_time_image;
		}
	}

}
