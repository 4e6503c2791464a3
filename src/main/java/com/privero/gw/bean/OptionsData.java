/*
 * Describes one product option by id and name, with a list of OptionsValue entries and a selection
 * flag. Each OptionsValue carries its own ids, name, sort order and selection flag. The outer flag
 * and the per-value flags are separate fields, so selecting a value does not mark its option, and
 * selecting the option does not mark any value. OptionsValue is a non-static inner class, so a
 * value can only be created against an existing OptionsData instance, for example data.new
 * OptionsValue().
 */
package com.privero.gw.bean;

import java.util.List;

public class OptionsData {

	private int options_id;
	private String options_name;
	private List<OptionsValue> options_value_date;
	/**
	 * Defaults to false until setSelected is called. The isSelected/setSelected pair makes the
	 * bean property name selected.
	 */
	private boolean isSelected;
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public int getOptions_id() {
		return options_id;
	}
	public void setOptions_id(int options_id) {
		this.options_id = options_id;
	}
	public String getOptions_name() {
		return options_name;
	}
	public void setOptions_name(String options_name) {
		this.options_name = options_name;
	}
	public List<OptionsValue> getOptions_value_date() {
		return options_value_date;
	}
	public void setOptions_value_date(List<OptionsValue> options_value_date) {
		this.options_value_date = options_value_date;
	}

	public class OptionsValue{
		private int options_values_id;//附加属性Id
		/**
		 * Repeats the outer options_id, but nothing here keeps the two equal, so whoever fills the
		 * value must set it to match.
		 */
		private int options_id;//附加属性Id
		private int image_id;//附加属性图片ID
		private int languages_id;//附加属质语言ID
		private String options_values_name;//附加属性名称
		/**
		 * Only stored; nothing in this class sorts by it.
		 */
		private int sort_order;
		private boolean isSelected;
		
		public boolean isSelected() {
			return isSelected;
		}
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
		public int getOptions_values_id() {
			return options_values_id;
		}
		public void setOptions_values_id(int options_values_id) {
			this.options_values_id = options_values_id;
		}
		public int getOptions_id() {
			return options_id;
		}
		public void setOptions_id(int options_id) {
			this.options_id = options_id;
		}
		public int getImage_id() {
			return image_id;
		}
		public void setImage_id(int image_id) {
			this.image_id = image_id;
		}
		public int getLanguages_id() {
			return languages_id;
		}
		public void setLanguages_id(int languages_id) {
			this.languages_id = languages_id;
		}
		public String getOptions_values_name() {
			return options_values_name;
		}
		public void setOptions_values_name(String options_values_name) {
			this.options_values_name = options_values_name;
		}
		public int getSort_order() {
			return sort_order;
		}
		public void setSort_order(int sort_order) {
			this.sort_order = sort_order;
		}
		
		
	}
}
