/*
 * Wraps a public list of GridBean entries, each holding an img and an id.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

public class GridimageBean {
	public ArrayList<GridBean> data;

	public class GridBean {
		public String img;
		public String id;
	}
}
