/*
 * Holds no state: its constructor takes a shopbean and ignores it.
 */
package com.privero.gw.fragment.shop;

import com.privero.gw.bean.ShoppingBean;

public class Products {
	public Products(ShoppingBean.shopbean data) {
	}
}
