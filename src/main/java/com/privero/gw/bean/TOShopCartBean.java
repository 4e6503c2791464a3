/*
 * One takeaway cart item; id, name and price are read-only, while suu can be changed in place as
 * portions are added or removed.
 */
package com.privero.gw.bean;

/**
 * 外卖购物车中的一项，suu为数量
 */
public class TOShopCartBean {

	private String id;
	private String name;
	private String price;
	private int suu;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public int getSuu() {
		return suu;
	}

	public void setSuu(int suu) {
		this.suu = suu;
	}
}
