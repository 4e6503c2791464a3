/*
 * Two public String fields, code and msg, and no methods.
 */
package com.privero.gw.bean;

public class MiaoShaAddBean {
	public String code;
	public String msg;
}
