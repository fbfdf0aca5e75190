/*
 * Operations that ChatTaskService.excuteCustomizeTask hands off by task id. ChatQueryOfflineMsg
 * returns nothing, so the three offline query tasks always yield null.
 */
package com.zalmerio.chat;

import com.zalmerio.framework.service.ServiceTask;

import java.util.Map;

public interface IChatTaskService {

	public abstract Object ChatLogin(Map<String, Object> params);

	public abstract void ChatQueryOfflineMsg(int type);

	public abstract Object ChatMsgGet(ServiceTask st);

	public abstract Object ChatGetTargetStatus(Map<String, Object> params);

	public abstract Object ChatMsgSend(Map<String, Object> params);

	public abstract Object ChatMsgSending(Map<String, Object> params);

}
