/*
 * Holds one product entry as public String fields, such as prices, image, merchant and order
 * count, with no accessor methods.
 */
package com.privero.gw.bean;

public class MyGoodList {

	public String products_id;
	public String image_server;
	public String merchant_id;
	public String merchant_type_id;
	public String msrp_price;
	public String price;
	public String products_image;
	public String products_name;
	public String cnt_orders;
}
