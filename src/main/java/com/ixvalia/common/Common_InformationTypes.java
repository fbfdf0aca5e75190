/*
 * Defines integer codes for message kinds and a range check over them.
 */
package com.ixvalia.common;

/** 消息类型定义 */
public class Common_InformationTypes
{
	public static final int Chat = 0; //聊天消息
	public static final int OfflineChat = 102;
	public static final int PushMessage = 101;
	public static final int MessagePushed = 200; //推送消息
	public static final int PublishNoticePushed = 203; //公告
	public static final int GetOfflineChat = 327; //获取离线消息
	public static final int GetOfflineGroupChat = 328; //获取离线群消息
	public static final int SendGroupChat_parent = 336;
	public static final int WatchChat = 331;
	public static final int SendGroupChat_teacher = 388;
	
	/**验证消息类型范围 */
	public static boolean ContainsInformationType(int messageType)
	{
		// Accepts 0 through 400 inclusive without checking against the listed codes, so 388
		// passes, 401 fails, and an unlisted 250 also passes.
		if(messageType >= 0 && messageType <= 400)
		{
			return true;
		}
		return false;
	}
}
