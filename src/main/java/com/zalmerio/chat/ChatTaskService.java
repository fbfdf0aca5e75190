/*
 * Runs chat tasks for the framework's task service by matching each ServiceTask id to a call.
 * Login, offline queries, message get, status and send tasks go to the IChatTaskService. Quit,
 * reconnect, list, delete and detail tasks go to the ChatDataMgr. initChatTaskService must run
 * first: until it does, both delegates are null, and each task that needs them yields null. It
 * also listens for network changes and reconnects chat when a connection returns.
 */
package com.zalmerio.chat;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.net.IMyNetHelper;
import com.zalmerio.framework.net.MyNetHelper;
import com.zalmerio.framework.service.ITaskService;
import com.zalmerio.framework.service.ITaskServiceBase;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.service.TaskServiceBase;

public class ChatTaskService extends TaskServiceBase implements ITaskService, IMyNetHelper {

	/**
	 * Static, so every instance shares the delegates set by the latest initChatTaskService call.
	 */
	private static IChatTaskService iChatTaskService;
	private static ChatDataMgr chatDataMgr;
	
	/**
	 * Stays false until the first connected state arrives. After that, each later connected state
	 * triggers a reconnect.
	 */
	private boolean bEnable = false;
	
	protected void initChatTaskService(ITaskServiceBase iTaskServiceBase, IChatTaskService _iChatTaskService, ChatDataMgr _chatDataMgr) {
		iChatTaskService = _iChatTaskService;
		chatDataMgr = _chatDataMgr;
		
		// The delegates are stored before base initialisation, so they are already in place if
		// tasks start running during that call.
		initTaskServiceBase(this, iTaskServiceBase, this, chatDataMgr);
	}
	
	@Override
	public Object excuteCustomizeTask(ServiceTask st) {
		Object result = null;
		try {
			// The result stays null for ids not listed here, for delegates that are not set, and
			// for any exception, which is logged and not rethrown.
			switch (st.getId()) {
			case ChatServiceTaskDefine.CHAT_LOGIN:
				if (iChatTaskService != null) {
					result = iChatTaskService.ChatLogin(st.getParams());
				}
				break;
			case ChatServiceTaskDefine.CHAT_QUIT:
			case ChatServiceTaskDefine.CHAT_KICKOUT:
				if (chatDataMgr != null) {
					result = chatDataMgr.ChatQuit();
				}
				break;
			case ChatServiceTaskDefine.CHAT_RECONNECT:
				if (chatDataMgr != null) {
					result = chatDataMgr.ChatReconnect();
				}
				break;
			case ChatServiceTaskDefine.FRIEND_ONLINE:
			case ChatServiceTaskDefine.FRIEND_OFFLINE:
				// Friend online and offline tasks make no call; they just return their params map
				// as the result.
				result = st.getParams();
				break;
			case ChatServiceTaskDefine.QUERY_OFFLINE_CHAT_INFO:
			case ChatServiceTaskDefine.QUERY_OFFLINE_GROUP_INFO:
			case ChatServiceTaskDefine.QUERY_OFFLINE_PUSH_INFO:
				if (iChatTaskService != null) {
					// The result is never assigned here, so the three offline query tasks always
					// return null.
					iChatTaskService.ChatQueryOfflineMsg(st.getId());
				}
				break;
			case ChatServiceTaskDefine.CHATMSG_GET:
			case ChatServiceTaskDefine.WATCHMSG_GET:
			case ChatServiceTaskDefine.GROUPMSG_GET:
				if (iChatTaskService != null) {
					result = iChatTaskService.ChatMsgGet(st);
				}
				break;
			case ChatServiceTaskDefine.CHAT_GET_TARGET_STATUS:
				if (iChatTaskService != null) {
					result = iChatTaskService.ChatGetTargetStatus(st.getParams());
				}
				break;
			case ChatServiceTaskDefine.CHATMSG_SEND:
				if (iChatTaskService != null) {
					result = iChatTaskService.ChatMsgSend(st.getParams());
				}
				break;
			case ChatServiceTaskDefine.CHATMSG_SENDING:
				if (iChatTaskService != null) {
					result = iChatTaskService.ChatMsgSending(st.getParams());
				}
				break;
			case ChatServiceTaskDefine.CHAT_GET_LIST:
				if (chatDataMgr != null) {
					result = chatDataMgr.ChatGetList(st.getParams());
				}
				break;
			case ChatServiceTaskDefine.CHAT_DELETE:
				if (chatDataMgr != null) {
					result = chatDataMgr.ChatDelete(st.getParams());
				}
				break;
			case ChatServiceTaskDefine.CHAT_GET_DETAIL:
				if (chatDataMgr != null) {
					result = chatDataMgr.ChatGetDetail(st.getParams());
				}
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			MyExceptionHelper.printStackTrace(ex);
		}
		return result;
	}

	@Override
	public void onNetworkChange(int state) {
		// Trace: a first WIFI event only sets bEnable. Switching from WIFI to MOBILE then
		// reconnects. NONE clears the flag, so the next WIFI event only sets it again. Any other
		// state leaves the flag unchanged.
		if (state == MyNetHelper.NETWORK_TYPE_MOBILE || state == MyNetHelper.NETWORK_TYPE_WIFI) {
			if (bEnable == true) {
				chatDataMgr.ChatReconnect();
			} else {
				bEnable = true;
			}
		} else if (state == MyNetHelper.NETWORK_TYPE_NONE) {
			bEnable = false;
		}
	}

}
