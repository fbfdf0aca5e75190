package com.ixvalia.common.models;

import com.zalmerio.framework.model.ItemInfo;

/**
 * 考勤事件：Flag 1 到校，2 离校，3 请假；Time 为 HH:mm。
 */
public class KaoQinSubInfo extends ItemInfo
{
	private int flag = 0;
	private String time = "";
	private String photoUrl = "";
	
	public int getFlag() {
		return this.flag;
	}

	public void setFlag(int value) {
		this.flag = value;
	}
	
	public String getTime() {
		return this.time;
	}

	public void setTime(String value) {
		this.time = value;
	}
	
	public String getPhotoUrl() {
		return this.photoUrl;
	}

	public void setPhotoUrl(String value) {
		this.photoUrl = value;
	}
}
