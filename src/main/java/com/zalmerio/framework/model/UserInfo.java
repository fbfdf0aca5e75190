/*
 * Extends ItemInfo's ID, name and checked flag with a head-picture reference and a mobile number,
 * both starting as empty strings rather than null.
 */
package com.zalmerio.framework.model;

/**
 * 用户信息：ID、姓名、选中状态（ItemInfo）加头像和手机号
 */
public class UserInfo extends ItemInfo {

	/** "Local:boy|girl|man|system" 为内置头像，否则为网络地址 */
	private String headImgUrl = "";
	private String userMobile = "";

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
}
