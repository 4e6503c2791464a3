/*
 * Holds a list of classBean groups, each with an id, a title and a list of storesBean entries.
 * storesBean is nested two levels deep, so creating one needs a classBean instance, which needs a
 * StoresClassyBean.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

/**
 * 周边店分类
 *
 */
public class StoresClassyBean {
	
	public ArrayList<classBean> data;

	public class classBean{
		public String id;
		public String title;
		public ArrayList<storesBean> date;
		
		public class storesBean{
			public String id;
			public String img;
			/**
			 * A String here, while TakeOutBean keeps is_close as an int, so checks against it
			 * compare text.
			 */
			public String is_close;
			public String orders_cnt;
			public String server_name;
			public String title;
			
			@Override
			public String toString() {
				return "storesBean [id=" + id + ", img=" + img + ", is_close="
						+ is_close + ", orders_cnt=" + orders_cnt
						+ ", server_name=" + server_name + ", title=" + title
						+ "]";
			}
		}
	}
}
