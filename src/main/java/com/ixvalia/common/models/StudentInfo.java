package com.ixvalia.common.models;

import com.zalmerio.framework.model.UserInfo;

/**
 * 学生：ID 为学生编码；WatchSN 为学生手表的编号（聊天目标）。
 */
public class StudentInfo extends UserInfo
{
	private String className = "";
	private String schoolName = "";
	private String watchSN = "";
	
	public String getClassName() {
		return this.className;
	}

	public void setClassName(String value) {
		this.className = value;
	}
	
	public String getSchoolName() {
		return this.schoolName;
	}

	public void setSchoolName(String value) {
		this.schoolName = value;
	}
	
	public String getWatchSN() {
		return this.watchSN;
	}

	public void setWatchSN(String value) {
		this.watchSN = value;
	}
}
