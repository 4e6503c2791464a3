/*
 * Read-only code and message pair for plain success or failure replies.
 */
package com.privero.gw.bean;

/**
 * 通用返回结果
 */
public class ResultBean {

	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
