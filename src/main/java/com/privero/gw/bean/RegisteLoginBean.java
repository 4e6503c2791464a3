/*
 * Read-only reply from register or login: an int status code and message, plus the user's id and
 * name.
 */
package com.privero.gw.bean;

/**
 * 注册/登录的返回结果
 */
public class RegisteLoginBean {

	private int code;
	private String msg;
	private int id;
	private String name;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
