/*
 * Three nested levels of public fields: goodsClassyBean, its classyBean list, and each
 * classyBean's own goodsBean list.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

public class GoodsClassyBean {
	public ArrayList<goodsClassyBean> data;

	public class goodsClassyBean {
		public String id;
		public String title;
		public ArrayList<classyBean> date;

		public class classyBean {
			public String id2;
			public String title2;
			public ArrayList<goodsBean> date2;

			public class goodsBean {
				public String img;
				public String server_name;
				public String id;
				public String title;
				/**
				 * Prints id, img, server_name and title, in that order, for the innermost level
				 * only; the outer levels have no toString.
				 */
				@Override
				public String toString() {
					return "goodsBean [id=" + id + ", img=" + img
							+ ", server_name=" + server_name + ", title="
							+ title + "]";
				}
			}
		}
	}
}
