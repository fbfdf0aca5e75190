package com.ixvalia.common.models;

/**
 * 请假记录。
 */
public class QingJiaInfo
{
	private String userName = "";
	private String headImageUrl = "";
	private String beginTime = "";
	private String endTime = "";
	private String content = "";
	
	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String value) {
		this.userName = value;
	}
	
	public String getHeadImageUrl() {
		return this.headImageUrl;
	}

	public void setHeadImageUrl(String value) {
		this.headImageUrl = value;
	}
	
	public String getBeginTime() {
		return this.beginTime;
	}

	public void setBeginTime(String value) {
		this.beginTime = value;
	}
	
	public String getEndTime() {
		return this.endTime;
	}

	public void setEndTime(String value) {
		this.endTime = value;
	}
	
	public String getContent() {
		return this.content;
	}

	public void setContent(String value) {
		this.content = value;
	}
}
