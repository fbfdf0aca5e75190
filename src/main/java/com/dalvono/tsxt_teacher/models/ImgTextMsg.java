package com.dalvono.tsxt_teacher.models;

/**
 * 图文消息。
 */
public class ImgTextMsg
{
	private String msgTime = "";
	private String msgTitle = "";
	private String msgIntroduction = "";
	private String optText = "";
	
	public String getMsgTime() {
		return this.msgTime;
	}

	public void setMsgTime(String value) {
		this.msgTime = value;
	}
	
	public String getMsgTitle() {
		return this.msgTitle;
	}

	public void setMsgTitle(String value) {
		this.msgTitle = value;
	}
	
	public String getMsgIntroduction() {
		return this.msgIntroduction;
	}

	public void setMsgIntroduction(String value) {
		this.msgIntroduction = value;
	}
	
	public String getOptText() {
		return this.optText;
	}

	public void setOptText(String value) {
		this.optText = value;
	}
}
