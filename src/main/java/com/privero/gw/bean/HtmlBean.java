/*
 * Holds a single private String, products_description, behind a getter and a setter.
 */
package com.privero.gw.bean;

public class HtmlBean {
	private String products_description;

	public String getProducts_description() {
		return products_description;
	}

	public void setProducts_description(String products_description) {
		this.products_description = products_description;
	}

}
