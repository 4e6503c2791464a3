/*
 * Carries the single msg field returned after adding an item to the cart.
 */
package com.privero.gw.bean;

/**
 * 加入购物车的返回结果，msg为"ok"表示成功
 */
public class AddtoCartBean {

	private String msg;

	public String getMsg() {
		return msg;
	}
}
