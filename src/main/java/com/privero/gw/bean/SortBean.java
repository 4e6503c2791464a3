/*
 * One sort option for a product list: a label in value and a selected flag that setSelected
 * switches to mark the active choice.
 */
package com.privero.gw.bean;

/**
 * 商品列表排序选项
 */
public class SortBean {

	private int id;
	private String value;
	private boolean selected;

	public void setId(int id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
