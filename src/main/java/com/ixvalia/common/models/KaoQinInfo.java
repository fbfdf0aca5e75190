package com.ixvalia.common.models;

import com.zalmerio.framework.model.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一名学生某天的考勤：ID 为学生编码，Name 为学生姓名。
 */
public class KaoQinInfo extends ItemInfo
{
	private List<KaoQinSubInfo> eventList = new ArrayList<KaoQinSubInfo>();
	private String date = "";
	private String headImgUrl = "";
	
	public String getDate() {
		return this.date;
	}

	public void setDate(String value) {
		this.date = value;
	}
	
	public String getHeadImgUrl() {
		return this.headImgUrl;
	}

	public void setHeadImgUrl(String value) {
		this.headImgUrl = value;
	}

	public List<KaoQinSubInfo> getEventList() {
		return this.eventList;
	}

	public void addEvent(KaoQinSubInfo value) {
		this.eventList.add(value);
	}
}
