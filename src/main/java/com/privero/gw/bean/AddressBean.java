/*
 * Holds one delivery address as read-only strings, made Serializable so it can travel through Java
 * serialization.
 */
package com.privero.gw.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressBean implements Serializable {

	/**
	 * Fixed value so serialized copies stay readable.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;
	private String address;
	private String bookid;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getBookid() {
		return bookid;
	}
}
