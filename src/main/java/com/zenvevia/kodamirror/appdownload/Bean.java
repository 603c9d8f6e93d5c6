/*
 * Holds the APK metadata that the server reports as plain strings, with getters and setters: name,
 * version, update time and download address. It also has a separate list field.
 */
package com.zenvevia.kodamirror.appdownload;

import java.util.List;

public class Bean {
	
	/**
	 * A raw List with no element type, so whoever reads it must cast each element.
	 */
	private List list;
	/**
	 *服务器APK名字
	 */
	private String apkname;
	/**
	 *服务器APK版本号
	 */
	private String apkversion;
	/**
	 *服务器APK更新时间
	 */
	private String apkupdatatime;
	/**
	 *服务器APK下载地址
	 */
	private String apkurl;
	
	public String getApkname() {
		return apkname;
	}
	public void setApkname(String apkname) {
		this.apkname = apkname;
	}
	public String getApkversion() {
		return apkversion;
	}
	public void setApkversion(String apkversion) {
		this.apkversion = apkversion;
	}
	public String getApkupdatatime() {
		return apkupdatatime;
	}
	public void setApkupdatatime(String apkupdatatime) {
		this.apkupdatatime = apkupdatatime;
	}
	public String getApkurl() {
		return apkurl;
	}
	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}

}
