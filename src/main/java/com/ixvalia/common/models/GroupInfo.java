/*
 * Extends ItemInfo with a sort letter, a group type, a member list held as one string, a flag, a
 * myName string and a remark, all exposed by unchecked getters and setters. Strings default to
 * empty text and ints to 0.
 */
package com.ixvalia.common.models;

import com.zalmerio.framework.model.ItemInfo;

public class GroupInfo extends ItemInfo
{
	/**
	 * The field name is all lowercase while its accessors are getSortLetter and setSortLetter.
	 */
	private String sortletter = "";
	private int groupType = 0;
	private String groupMembers = "";
	private int flag = 0;
	private String myName = "";
	private String remark = "";
	
	public String getSortLetter() {
		return this.sortletter;
	}

	public void setSortLetter(String value) {
		this.sortletter = value;
	}

	public int getGroupType() {
		return this.groupType;
	}

	public void setGroupType(int value) {
		this.groupType = value;
	}
	
	public String getGroupMembers() {
		return this.groupMembers;
	}

	public void setGroupMembers(String value) {
		this.groupMembers = value;
	}
	
	public int getFlag() {
		return this.flag;
	}

	public void setFlag(int value) {
		this.flag = value;
	}
	
	public String getMyName() {
		return this.myName;
	}

	public void setMyName(String value) {
		this.myName = value;
	}
	
	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String value) {
		this.remark = value;
	}
}
