/*
 * Holds the single filename returned after an image upload.
 */
package com.privero.gw.bean;

/**
 * 上传评价图片的返回结果，filename为服务器端文件名
 */
public class UploadImageResultBean {

	private String filename;

	public String getFilename() {
		return filename;
	}
}
