/*
 * Holds a list of storesclassListBean entries, each describing a store with id, image, open state,
 * order count, link, rating and review count as Strings.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

/**
 * 周边店列表
 *
 */
public class StoresListBean {

	public ArrayList<storesclassListBean> data;
	
	public class storesclassListBean{
		public String id;
		public String img;
		public String is_close;
		public String orders_cnt;
		public String image_serve;
		public String title;
		public String link;
		public String avg_rate;
		public String reviews_cnt;
		
		/**
		 * Prints every field of the entry in declaration order, so it gives a complete dump when
		 * logging.
		 */
		@Override
		public String toString() {
			return "storesclassListBean [id=" + id + ", img=" + img
					+ ", is_close=" + is_close + ", orders_cnt=" + orders_cnt
					+ ", image_serve=" + image_serve + ", title=" + title
					+ ", link=" + link + ", avg_rate=" + avg_rate
					+ ", reviews_cnt=" + reviews_cnt + "]";
		}
		
	}
}
