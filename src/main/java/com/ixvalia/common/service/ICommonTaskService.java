/*
 * Callback contract the host supplies: chat events plus offline chat querying and message sending.
 */
package com.ixvalia.common.service;

import com.zalmerio.chat.IChatEventHandler;

import java.util.Map;

public interface ICommonTaskService extends IChatEventHandler {

    public void ChatQueryOffineMsg();

    public Object ChatSendMsg(Map<String, Object> param);

}
