/*
 * Wraps a public list of entries, each holding only an img String.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

public class DaohangBean {
	public ArrayList<Daohangimgbean> data;

	public class Daohangimgbean {
		public String img;
	}
}
