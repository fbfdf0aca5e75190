/*
 * Holds one picture-and-text message as four strings (time, title, introduction, action text),
 * each starting empty and readable only through its getter.
 */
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
	
	public String getMsgTitle() {
		return this.msgTitle;
	}
	
	public String getMsgIntroduction() {
		return this.msgIntroduction;
	}
	
	public String getOptText() {
		return this.optText;
	}
}
