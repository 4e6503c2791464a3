/*
 * Wraps a list of ShouCangbean entries, each holding only a products_id String.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

public class ShoucangBeans {

	public ArrayList<ShouCangbean> data;

	public class ShouCangbean {
		public String products_id;
	}
}
