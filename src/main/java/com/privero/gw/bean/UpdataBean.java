/*
 * Carries the details of one app update: version, change text, download URL and update type, all
 * as Strings, with plain getters and setters and no checks.
 */
package com.privero.gw.bean;

public class UpdataBean {

	/**
	 * Stored as text, so comparing versions needs parsing first; a plain string compare puts "10"
	 * before "9".
	 */
	private String version_code;	//版本号

	private String updata_content;	//升级内容
	private String url;		//应用程序下载url
	private String updata_type;	//升级类型

	public String getVersion_code() {
		return version_code;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public String getUpdata_content() {
		return updata_content;
	}

	public void setUpdata_content(String updata_content) {
		this.updata_content = updata_content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUpdata_type() {
		return updata_type;
	}

	public void setUpdata_type(String updata_type) {
		this.updata_type = updata_type;
	}
}
