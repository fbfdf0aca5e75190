package com.ixvalia.common.models;

/**
 * 积分记录。
 */
public class IntegralInfo
{
	private String description = "";
	private String time = "";
	
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String value) {
		this.description = value;
	}
	
	public String getTime() {
		return this.time;
	}

	public void setTime(String value) {
		this.time = value;
	}
}
