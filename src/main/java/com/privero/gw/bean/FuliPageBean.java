/*
 * Public fields: a page-level server_name and back_image, then a FuliImage list whose entries each
 * carry server_name, url, id, mj_money, code and price.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

public class FuliPageBean {
	public String server_name;
	public String back_image;
	public ArrayList<FuliImage> date;

	public class FuliImage {
		public String server_name;
		public String url;
		public String id;
		public String mj_money;
		public String code;
		public String price;
	}
}
