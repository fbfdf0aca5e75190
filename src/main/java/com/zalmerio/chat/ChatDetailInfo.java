package com.zalmerio.chat;

/**
 * 一条聊天记录（ChatDetailTable2 的一行）。
 * MsgType: -1 时间标志, 0 提示, 1 文本, 2 网页, 3 语音, 4 图片, 5 图文, 6 数组；Flag 0 为发送中。
 */
public class ChatDetailInfo {

	private int msgID = 0;
	private String sendUserID = "";
	private String sendUserName = "";
	private String sendUserHeadImgUrl = "";
	private String recvUserID = "";
	private int msgType = 0;
	private String msgContent = "";
	private String msgTime = "";
	private int flag = 0;
	private String chatUserCode = "";

	public int getMsgID() {
		return msgID;
	}

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}

	public String getSendUserID() {
		return sendUserID;
	}

	public void setSendUserID(String sendUserID) {
		this.sendUserID = sendUserID;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public String getSendUserHeadImgUrl() {
		return sendUserHeadImgUrl;
	}

	public void setSendUserHeadImgUrl(String sendUserHeadImgUrl) {
		this.sendUserHeadImgUrl = sendUserHeadImgUrl;
	}

	public void setRecvUserID(String recvUserID) {
		this.recvUserID = recvUserID;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getChatUserCode() {
		return chatUserCode;
	}

	public void setChatUserCode(String chatUserCode) {
		this.chatUserCode = chatUserCode;
	}
}
