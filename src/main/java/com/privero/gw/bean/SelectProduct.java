/*
 * Holds a code, count and message, each as a public String with no accessors.
 */
package com.privero.gw.bean;

public class SelectProduct {

	public String code;
	public String cnt;
	public String msg;

}
