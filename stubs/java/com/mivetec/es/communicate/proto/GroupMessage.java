package com.mivetec.es.communicate.proto;

// Stand-in for the chat engine's group broadcast record (com.mivetec.es.communicate.proto.GroupMessage),
// handed to GroupOutter's broadcast listeners.

public class GroupMessage {
	private final String groupID;
	private final byte[] content;

	public GroupMessage(String groupID, byte[] content) {
		this.groupID = groupID;
		this.content = content;
	}

	public String getGroupID() {
		return groupID;
	}

	public byte[] getContent() {
		return content;
	}
}
