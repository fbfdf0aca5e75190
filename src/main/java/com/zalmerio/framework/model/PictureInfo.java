/*
 * Plain holder of a picture's local path and file name; both start as empty strings rather than
 * null.
 */
package com.zalmerio.framework.model;

/**
 * 图片信息：本地路径（空表示空位）与文件名
 */
public class PictureInfo {

	private String location = "";
	private String name = "";

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
