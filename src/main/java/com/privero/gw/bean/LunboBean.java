/*
 * Wraps a public list of entries, each an img and a link, and prints both through toString.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

public class LunboBean {
	public ArrayList<Lunboimgbean> data;

	public class Lunboimgbean {
		public String img;
		public String link;
		@Override
		public String toString() {
			return "Lunboimgbean [img=" + img + ", link=" + link + "]";
		}
	}
}
