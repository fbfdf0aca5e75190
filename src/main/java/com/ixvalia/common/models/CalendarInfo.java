package com.ixvalia.common.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历中一天的考勤：Type -1 无数据，1/2 到校离校记录，其他为提示（取 SubList 第一项）。
 */
public class CalendarInfo
{
	private List<CalendarSubInfo> subList = new ArrayList<CalendarSubInfo>();
	private String date = "";
	private int type = -1;
	
	public String getDate() {
		return this.date;
	}

	public void setDate(String value) {
		this.date = value;
	}
	
	public int getType() {
		return this.type;
	}

	public void setType(int value) {
		this.type = value;
	}

	public List<CalendarSubInfo> getSubList() {
		return this.subList;
	}
}
