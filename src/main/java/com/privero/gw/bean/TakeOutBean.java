/*
 * Stores one merchant's summary in private fields behind plain getters and setters, with no logic
 * between them.
 */
package com.privero.gw.bean;

/**
 * 外卖的JavaBean
 * 
 * 
 */
public class TakeOutBean {

	private String merchant_id;
	private String merchant_name;
	/**
	 * An int, so an unset value reads 0, unlike the String is_close in StoresListBean and
	 * TakeoutsearchBean, which reads null.
	 */
	private int is_close;
	/**
	 * Also an int here while other beans keep cnt_orders as a String, so values moved between them
	 * need parsing or formatting.
	 */
	private int cnt_orders;
	private String merchant_image;
	private String server_name;
	/**
	 * Stored and returned as given, like every other field here.
	 */
	private String coupons_description;
	
	public String getCoupons_description() {
		return coupons_description;
	}
	public void setCoupons_description(String coupons_description) {
		this.coupons_description = coupons_description;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public int getIs_close() {
		return is_close;
	}
	public void setIs_close(int is_close) {
		this.is_close = is_close;
	}
	public int getCnt_orders() {
		return cnt_orders;
	}
	public void setCnt_orders(int cnt_orders) {
		this.cnt_orders = cnt_orders;
	}
	public String getMerchant_image() {
		return merchant_image;
	}
	public void setMerchant_image(String merchant_image) {
		this.merchant_image = merchant_image;
	}
	public String getServer_name() {
		return server_name;
	}
	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}
	
	
}
