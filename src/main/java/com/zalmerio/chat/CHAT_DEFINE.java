/*
 * Holds chat timing settings and the string key constants shared by the chat code; the three
 * timers count seconds, while the offline message interval counts milliseconds, so 15000 means 15
 * seconds.
 */
package com.zalmerio.chat;

public class CHAT_DEFINE {
	// 心跳定时 心跳检测定时器 单位 秒
	public static final int CHAT_SERVER_HEART_BEAT = 300;
	// 超时时间 单位秒
	public static final int CHAT_SERVER_TIMEOUT = 25;
	// 通讯响应超时定时器 单位 秒
	public static final int CHAT_SERVER_RESPONSE_TIMEOUT = 30;
	// 离线消息获取间隔定时器  单位 毫秒
	public static final int CHAT_SERVER_INTERVAL = 15000;
	/**
	 * These two are mutable statics, not final: they start empty and any code can reassign them.
	 */
	public static String USER_DATA_CHAT = "";
	public static String USER_DATA_CACHE_CHAT = "";
	
	// chat
	public static final String KEY_ID = "ID";

	public static final String KEY_USER_ID = "UserCode";
	public static final String KEY_USER_NAME = "UserName";
	public static final String KEY_USER_TYPE = "UserType";
	public static final String KEY_CONTENT = "Content";
	public static final String KEY_REMARK = "Remark";
	public static final String KEY_TIME = "Time";
}
