/*
 * Holds a list of SellData entries, each grouping three image and id pairs under one title field.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

public class SellingBean {
	public ArrayList<SellData> data;

	public class SellData {
		public String tittle;
		public String img1;
		public String img2;
		public String img3;
		public String id1;
		public String id2;
		public String id3;

		/**
		 * Prints the tittle field under the label title, so the logged label and the field name
		 * differ.
		 */
		@Override
		public String toString() {
			return "SellData [id1=" + id1 + ", id2=" + id2 + ", id3=" + id3
					+ ", img1=" + img1 + ", img2=" + img2 + ", img3=" + img3
					+ ", title=" + tittle + "]";
		}

	}
}
