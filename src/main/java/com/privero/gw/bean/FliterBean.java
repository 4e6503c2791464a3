package com.privero.gw.bean;

import java.util.List;

/**
 * category_id, categorieName and options_date are filled from the reply's keys of the same names;
 * the reply has no isSearch, so it stays false unless a caller sets it.
 */
public class FliterBean {
	private int category_id;
	private String categorieName;
	/**
	 * Accessors are isSearch and setSearch, so bean tools see the property as search.
	 */
	private boolean isSearch;
	/**
	 * OptionsData is referenced here but not declared inside this class.
	 */
	private List<OptionsData> options_date;

	public List<OptionsData> getOptions_date() {
		return options_date;
	}

	public void setOptions_date(List<OptionsData> options_date) {
		this.options_date = options_date;
	}

	public String getCategorieName() {
		return categorieName;
	}

	public void setCategorieName(String categorieName) {
		this.categorieName = categorieName;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public boolean isSearch() {
		return isSearch;
	}

	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}


}
