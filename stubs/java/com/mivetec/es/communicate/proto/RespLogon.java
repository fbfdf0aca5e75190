package com.mivetec.es.communicate.proto;

// Stand-in for the chat engine's logon reply (com.mivetec.es.communicate.proto.RespLogon): the
// result (0 = logged on) and the failure cause the server gives ("-1" no such user, "-2" wrong
// password, "0" on success), which OrayChatMgr.initEngine returns to ChatDataMgr.

import org.jboss.netty.buffer.ChannelBuffer;

public class RespLogon extends RespRecord {
	private int logonResult = -1;
	private String failureCause = "";

	@Override
	public void deserialize(ChannelBuffer body) {
		logonResult = body.readInt();
		failureCause = readString(body);
	}

	public int getLogonResult() {
		return logonResult;
	}

	public String getFailureCause() {
		return failureCause;
	}
}
