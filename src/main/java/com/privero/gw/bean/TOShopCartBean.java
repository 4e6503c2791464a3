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

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getSuu() {
		return suu;
	}

	public void setSuu(int suu) {
		this.suu = suu;
	}
}
