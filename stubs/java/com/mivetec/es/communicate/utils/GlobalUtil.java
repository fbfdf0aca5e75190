package com.mivetec.es.communicate.utils;

// Stand-in for the chat engine's global settings (com.mivetec.es.communicate.utils.GlobalUtil), as
// OrayChatMgr sets them: the length of a user id (the server pads the sender id of offline
// messages to it) and the connect timeout.

public final class GlobalUtil {
	private static byte maxLengthOfUserID = 20;
	private static int timeOutSecond = 25;

	private GlobalUtil() {
	}

	public static void setMaxLengthOfUserID(byte length) {
		maxLengthOfUserID = length;
	}

	public static byte getMaxLengthOfUserID() {
		return maxLengthOfUserID;
	}

	public static void setTimeOutSecond(int seconds) {
		timeOutSecond = seconds;
	}

	public static int getTimeOutSecond() {
		return timeOutSecond;
	}
}
