/*
 * Carries one access request on top of the framework item type: the requesting user's code and
 * name, when the request was made and its text, each an empty string until set.
 */
package com.ixvalia.common.models;

import com.zalmerio.framework.model.ItemInfo;

public class RequestInfo extends ItemInfo {

	private String askUserCode = "";
	private String askUserName = "";

	private String askTime = "";
	private String askContent = "";

	public String getAskUserCode() {
		return askUserCode;
	}

	public void setAskUserCode(String questCode) {
		this.askUserCode = questCode;
	}

	public String getAskUserName() {
		return askUserName;
	}

	public void setAskUserName(String questName) {
		this.askUserName = questName;
	}

	public String getTime() {
		return askTime;
	}

	/**
	 * getTime/setTime and getContent/setContent read and write askTime and askContent, despite the
	 * shorter names.
	 */
	public void setTime(String createTime) {
		this.askTime = createTime;
	}

	public String getContent() {
		return askContent;
	}

	public void setContent(String content) {
		this.askContent = content;
	}

}
