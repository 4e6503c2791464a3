/*
 * Wraps a list of SearchBean entries, each keeping order count, open state, merchant id, image,
 * name and server as Strings.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

public class TakeoutsearchBean {

	public ArrayList<SearchBean> data;

	public class SearchBean {
		public String cnt_orders;
		public String is_close;
		public String merchant_id;
		public String merchant_image;
		public String merchant_name;
		public String server_name;
	}

}
