/*
 * Read-only product summary for the review screen; prices and quantity stay strings exactly as
 * received, so any numeric use needs parsing first.
 */
package com.privero.gw.bean;

/**
 * 评价页的商品信息，图片地址为server_name + image
 */
public class CommentProductInfo {

	private String server_name;
	private String image;
	private String price;
	private String msrp_price;
	private String products_name;
	private String products_quantity;

	public String getServer_name() {
		return server_name;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public String getMsrp_price() {
		return msrp_price;
	}

	public String getProducts_name() {
		return products_name;
	}

	public String getProducts_quantity() {
		return products_quantity;
	}
}
