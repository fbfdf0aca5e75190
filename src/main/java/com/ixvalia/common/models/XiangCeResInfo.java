/*
 * Extends the framework resource type with a user head value, a good count and names string, an
 * open flag and a share link; all are plain stored fields with no checks.
 */
package com.ixvalia.common.models;

import com.zalmerio.framework.model.ResInfo;

public class XiangCeResInfo extends ResInfo {

	/**
	 * Defaults to "Local:man" rather than empty, so an unset head still yields that value.
	 */
	private String userHead = "Local:man";

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String head) {
		this.userHead = head;
	}

	private int goodCnt = 0;
	private String goodNames = "";
	private int openFlag = 0;

	public int getGoodCount() {
		return goodCnt;
	}

	public void setGoodCount(int count) {
		this.goodCnt = count;
	}

	public String getGoodNames() {
		return goodNames;
	}

	public void setGoodNames(String names) {
		this.goodNames = names;
	}

	public int getOpenFlag() {
		return openFlag;
	}

	public void setOpenFlag(int flag) {
		this.openFlag = flag;
	}

	private String shareLink = "";

	public String getShareLink() {
		return shareLink;
	}

	public void setShareLink(String link) {
		this.shareLink = link;
	}

}
