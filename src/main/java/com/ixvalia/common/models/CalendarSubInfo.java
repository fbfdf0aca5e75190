package com.ixvalia.common.models;

/**
 * 一天中的考勤事件：Type 1 到校，2 离校；Time 为 "日期 时间"，Content 为照片地址或提示内容。
 */
public class CalendarSubInfo
{
	private int type = 0;
	private String name = "";
	private String time = "";
	private String content = "";
	private int iconRes = 0;
	
	public int getType() {
		return this.type;
	}

	public void setType(int value) {
		this.type = value;
	}
	
	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}
	
	public String getTime() {
		return this.time;
	}

	public void setTime(String value) {
		this.time = value;
	}
	
	public String getContent() {
		return this.content;
	}

	public void setContent(String value) {
		this.content = value;
	}
	
	public int getIconRes() {
		return this.iconRes;
	}

	public void setIconRes(int value) {
		this.iconRes = value;
	}
}
