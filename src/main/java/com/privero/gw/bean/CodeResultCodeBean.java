/*
 * Read-only holder for a code and msg reply together with the image field that comes with it.
 */
package com.privero.gw.bean;

/**
 * 获取推广码的返回结果，code为"1"时image为二维码图片地址
 */
public class CodeResultCodeBean {

	private String code;
	private String msg;
	private String image;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getImage() {
		return image;
	}
}
