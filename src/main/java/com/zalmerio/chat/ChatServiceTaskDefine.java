/*
 * Integer task ids, 20 through 38, that ChatTaskService.excuteCustomizeTask switches on. Ids that
 * share a case there run the same handler: QUIT with KICKOUT, the three offline queries, the three
 * message gets, and the two friend status ids.
 */
package com.zalmerio.chat;

import com.zalmerio.framework.service.ServiceTaskDefineBase;

public class ChatServiceTaskDefine extends ServiceTaskDefineBase {
	/**
	 * Every id must stay distinct, because they are used as case labels in one switch and Java
	 * rejects duplicate labels.
	 */
	public static final int CHAT_LOGIN = 20;
	public static final int CHAT_QUIT = 21;
	public static final int CHAT_KICKOUT = 22;
	public static final int CHAT_RECONNECT = 23;
	public static final int FRIEND_ONLINE = 24;
	public static final int FRIEND_OFFLINE = 25;
	
	/**
	 * These three values are passed on unchanged as the type argument of ChatQueryOfflineMsg, so
	 * that method tells the queries apart by them.
	 */
	public static final int QUERY_OFFLINE_CHAT_INFO = 26;
	public static final int QUERY_OFFLINE_GROUP_INFO = 27;
	public static final int QUERY_OFFLINE_PUSH_INFO = 28;
	
	public static final int CHATMSG_GET = 29;
	public static final int WATCHMSG_GET = 30;
	public static final int GROUPMSG_GET = 31;
	
	public static final int CHAT_GET_TARGET_STATUS = 32;
	public static final int CHATMSG_SEND = 33;
	public static final int CHATMSG_SENDING = 34;
	public static final int CHAT_GET_LIST = 35;
	public static final int CHAT_DELETE = 36;
	public static final int CHAT_GET_DETAIL = 37;
	
	/**
	 * ALERT_SENDING has no case there, so it reaches default and returns null.
	 */
	public static final int ALERT_SENDING = 38;
	
}
