/*
 * Read-only holder for one favourited product: id, name, image parts and two prices. Every value
 * is a string, so arithmetic on prices needs a parse first.
 */
package com.privero.gw.bean;

/**
 * 收藏的商品
 */
public class CollectBean {

	private String products_id;
	private String products_name;
	private String products_image;
	private String image_server;
	private String price;
	private String msrp_price;

	public String getProducts_id() {
		return products_id;
	}

	public String getProducts_name() {
		return products_name;
	}

	public String getProducts_image() {
		return products_image;
	}

	public String getImage_server() {
		return image_server;
	}

	public String getPrice() {
		return price;
	}

	public String getMsrp_price() {
		return msrp_price;
	}
}
