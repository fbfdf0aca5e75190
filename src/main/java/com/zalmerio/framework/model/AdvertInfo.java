/*
 * Holds one advert's small image URL, the local path its image is cached at, and the target URL,
 * on top of what ItemInfo carries; each starts as an empty string rather than null.
 */
package com.zalmerio.framework.model;

/**
 * 广告信息
 * 
 */
public class AdvertInfo extends ItemInfo {

	/**
	 * 小图片的url
	 */
	private String imageUrl = "";
	/**
	 * 图片cache到本地的路径
	 */
	private String cacheFile = "";
	/**
	 * 目标URL
	 */
	private String targetUrl = "";

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCacheFile() {
		return cacheFile;
	}

	public void setCacheFile(String cacheFile) {
		this.cacheFile = cacheFile;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
