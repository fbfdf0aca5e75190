/*
 * Plain holder for one recent chat contact: who the contact is, message counts, the last message
 * and its time, and per-user flags. It has no logic of its own, so any caller that reads or writes
 * an entry must keep the counts and the last-message fields consistent. Every field starts with a
 * non-null default: empty strings, zero counts, false flags, and a user type of 1.
 */
package com.zalmerio.chat;

public class ChatInfo {

	// 该结构用于最近聊天联系人数据缓存

	// chat对象信息
	private String chatUserCode = "";
	private String chatUserName = "";
	/**
	 * Defaults to 1 when no type has been set; no range check is done, so any int is stored.
	 */
	private int chatUserType = 1;
	private String chatUserHeadImgUrl = "";
	// 聊天信息统计
	private int msgCnt = 0;
	private int newMsgCnt = 0;
	/**
	 * Kept as a string, so no time format is checked or parsed here.
	 */
	private String lastChatTime = "";
	private String lastChatInfo = "";
	
	// 聊天对象（只用于群聊）
	private String targetUserArray = "";
	// 个人号码匹配
	private boolean bChatStudent = false;
	private boolean bChatParent = false;
	private String myName = "";
	
	public String getChatUserCode() {
		return chatUserCode;
	}

	/**
	 * Setters store whatever they get, null included, so a getter can return null in place of the
	 * empty default.
	 */
	public void setChatUserCode(String chatUserCode) {
		this.chatUserCode = chatUserCode;
	}

	public String getChatUserName() {
		return chatUserName;
	}

	public void setChatUserName(String chatUserName) {
		this.chatUserName = chatUserName;
	}

	public int getChatUserType() {
		return chatUserType;
	}

	public void setChatUserType(int chatUserType) {
		this.chatUserType = chatUserType;
	}

	public String getChatUserHeadImgUrl() {
		return chatUserHeadImgUrl;
	}

	public void setChatUserHeadImgUrl(String chatUserHeadImgUrl) {
		this.chatUserHeadImgUrl = chatUserHeadImgUrl;
	}

	public int getMsgCnt() {
		return msgCnt;
	}

	public void setMsgCnt(int msgCnt) {
		this.msgCnt = msgCnt;
	}

	public int getNewMsgCnt() {
		return newMsgCnt;
	}

	public void setNewMsgCnt(int newMsgCnt) {
		this.newMsgCnt = newMsgCnt;
	}

	public String getLastChatTime() {
		return lastChatTime;
	}

	public void setLastChatTime(String lastChatTime) {
		this.lastChatTime = lastChatTime;
	}

	public String getLastChatInfo() {
		return lastChatInfo;
	}

	public void setLastChatInfo(String lastChatInfo) {
		this.lastChatInfo = lastChatInfo;
	}

	public String getTargetUserArray() {
		return targetUserArray;
	}

	public void setTargetUserArray(String targetUserArray) {
		this.targetUserArray = targetUserArray;
	}
	
	/**
	 * Boolean getters use the get prefix, not is, so code that looks up properties by name must
	 * use getChatStudent and getChatParent.
	 */
	public boolean getChatStudent() {
		return bChatStudent;
	}
	
	public void setChatStudent(boolean bChatStudent) {
		this.bChatStudent = bChatStudent;
	}
	
	public boolean getChatParent() {
		return bChatParent;
	}
	
	public void setChatParent(boolean bChatParent) {
		this.bChatParent = bChatParent;
	}
	
	public String getMyName() {
		return myName;
	}
	
	public void setMyName(String myName) {
		this.myName = myName;
	}

}
