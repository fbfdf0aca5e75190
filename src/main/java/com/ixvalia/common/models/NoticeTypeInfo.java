/*
 * Describes one notice category for listing: its ID and name, a count of new messages, and the
 * text and time of its latest notice. Setting the category ID also splits it on colons to fill
 * schoolCode, trunkType and branchType, which have getters but no setters.
 */
package com.ixvalia.common.models;

public class NoticeTypeInfo {

	private String categoryID = "";
	private String categoryName = "";
	private int newMsgCnt = 0;
	private String lastNoticeInfo = "";
	private String lastNoticeTime = "";

	private String schoolCode = "";
	private int trunkType = 1;
	private String branchType = "0";

	public String getCategoryID() {
		return categoryID;
	}

	// 格式：前缀:学校编号:类型编号:分支类型，通过getSchoolCode获取学校编号，getTrunkType获取类型编号
	public void setCategoryID(String id) {
		this.categoryID = id;
		// The ID needs at least four colon-separated parts, and the third must be an integer. For
		// example, "p:S1:3:0" gives schoolCode "S1", trunkType 3 and branchType "0". Fewer parts
		// throw ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException;
		// categoryID is already replaced by then, while the three parts keep their old values.
		String[] tempStr = id.split(":");
		this.schoolCode = tempStr[1];
		this.trunkType = Integer.parseInt(tempStr[2]);
		this.branchType = tempStr[3];
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public int getTrunkType() {
		return trunkType;
	}

	public String getBranchType() {
		return branchType;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getNewMsgCnt() {
		return newMsgCnt;
	}

	public void setNewMsgCnt(int newMsgCnt) {
		this.newMsgCnt = newMsgCnt;
	}

	public String getLastNoticeInfo() {
		return lastNoticeInfo;
	}

	public void setLastNoticeInfo(String noticeInfo) {
		this.lastNoticeInfo = noticeInfo;
	}

	public String getLastNoticeTime() {
		return lastNoticeTime;
	}

	public void setLastNoticeTime(String noticeTime) {
		this.lastNoticeTime = noticeTime;
	}

}
