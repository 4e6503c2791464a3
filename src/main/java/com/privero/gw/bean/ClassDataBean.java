/*
 * Three-level tree of public fields: id and title, a DateBean list, and for each DateBean its own
 * DateBean2 list.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

public class ClassDataBean {
	public String id;
	public String title;
	public ArrayList<DateBean> date;

	public class DateBean {
		public String id2;
		public String title2;
		public ArrayList<DateBean2> date2;

		public class DateBean2 {
			public String img;
			public String server_name;
			public String id;
			public String title;
		}
	}
}
