/*
 * Models one category together with its option groups, and inside each group the option values, as
 * a three-level tree of getter/setter beans. The outer object holds an int category id, a name and
 * a list of OptionsDateBean. Each OptionsDateBean holds an option id, a name and a list of
 * OptionsValueDateBean. Nothing is computed or checked. Lists are stored and returned as the same
 * objects, so a caller that edits a returned list edits the bean's own list.
 */
package com.privero.gw.bean;

import java.util.List;

public class UC84_2 {
	private int category_id;
	private String categorieName;
	/**
	 * Stays null until setOptions_date is called, so readers must handle a missing option list as
	 * null, not as an empty list.
	 */
	private List<OptionsDateBean> options_date;

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public String getCategorieName() {
		return categorieName;
	}

	public void setCategorieName(String categorieName) {
		this.categorieName = categorieName;
	}

	public List<OptionsDateBean> getOptions_date() {
		return options_date;
	}

	public void setOptions_date(List<OptionsDateBean> options_date) {
		this.options_date = options_date;
	}

	/**
	 * Static nested, so it can be created on its own without an enclosing UC84_2 instance.
	 */
	public static class OptionsDateBean {
		private String options_id;
		private String options_name;
		private List<OptionsValueDateBean> options_value_date;

		public String getOptions_id() {
			return options_id;
		}

		public void setOptions_id(String options_id) {
			this.options_id = options_id;
		}

		public String getOptions_name() {
			return options_name;
		}

		public void setOptions_name(String options_name) {
			this.options_name = options_name;
		}

		public List<OptionsValueDateBean> getOptions_value_date() {
			return options_value_date;
		}

		public void setOptions_value_date(List<OptionsValueDateBean> options_value_date) {
			this.options_value_date = options_value_date;
		}

		/**
		 * Every field here is a String, including the ids. Its categories_id is text, while the
		 * top-level category_id is an int, so matching a value to its category needs a conversion.
		 */
		public static class OptionsValueDateBean {
			private String options_values_id;
			private String options_id;
			private String image_id;
			private String languages_id;
			private String options_values_name;
			/**
			 * Kept as text, so any ordering done on it without parsing compares characters: "10"
			 * comes before "9".
			 */
			private String sort_order;
			private String categories_id;


			public String getOptions_values_id() {
				return options_values_id;
			}

			public void setOptions_values_id(String options_values_id) {
				this.options_values_id = options_values_id;
			}

			public String getOptions_id() {
				return options_id;
			}

			public void setOptions_id(String options_id) {
				this.options_id = options_id;
			}

			public String getImage_id() {
				return image_id;
			}

			public void setImage_id(String image_id) {
				this.image_id = image_id;
			}

			public String getLanguages_id() {
				return languages_id;
			}

			public void setLanguages_id(String languages_id) {
				this.languages_id = languages_id;
			}

			public String getOptions_values_name() {
				return options_values_name;
			}

			public void setOptions_values_name(String options_values_name) {
				this.options_values_name = options_values_name;
			}

			public String getSort_order() {
				return sort_order;
			}

			public void setSort_order(String sort_order) {
				this.sort_order = sort_order;
			}

			public String getCategories_id() {
				return categories_id;
			}

			public void setCategories_id(String categories_id) {
				this.categories_id = categories_id;
			}
		}
	}
}
