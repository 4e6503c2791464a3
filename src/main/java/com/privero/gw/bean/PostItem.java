/*
 * Describes one multipart form field, either a plain text value or a file given by path and name;
 * isFile tells the two apart.
 */
package com.privero.gw.bean;

import java.net.URLConnection;

/**
 * multipart/form-data中的一项：文本参数，或文件（pValue为文件路径）
 */
public class PostItem {

	private String pName;
	private String pValue;
	private String fileName;

	public PostItem(String pName, String pValue) {
		this.pName = pName;
		this.pValue = pValue;
	}

	/**
	 * The file path goes into pValue, and a non-null fileName is what marks the item as a file.
	 */
	public PostItem(String pName, String filePath, String fileName) {
		this.pName = pName;
		this.pValue = filePath;
		this.fileName = fileName;
	}

	public String getpName() {
		return pName;
	}

	public String getpValue() {
		return pValue;
	}

	public boolean isFile() {
		return fileName != null;
	}

	/**
	 * 根据文件名得到Content-Type，无法识别时为application/octet-stream
	 */
	public String getMime() {
		// The type comes from fileName's extension, e.g. "photo.png" gives image/png.
		String mime = URLConnection.guessContentTypeFromName(fileName);
		return mime == null ? "application/octet-stream" : mime;
	}
}
