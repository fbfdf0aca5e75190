package com.mivetec.es.communicate.proto;

// Stand-in for the chat engine's frame header (com.mivetec.es.communicate.proto.Header), written
// from IOThread and the other stand-in classes. Every frame between the stand-in client and
// stubserver.ChatServer is: int length of the rest, byte frame type, int message id, body.
// A reply carries the message id of its request; a frame the server starts carries id 0.
// Bodies hold ints, longs, bytes, strings (int length + UTF-8) and byte arrays (int length, -1 = null).

public class Header {
	/** Body: id, password, max length of a user id. Reply: int result, failure cause. */
	public static final byte LOGON = 1;
	/** Empty body both ways. */
	public static final byte HEARTBEAT = 2;
	/** To the server: target ("" = the server), type, info. From it: source ("" = the server), type, info. */
	public static final byte INFO = 3;
	/** Body: type, info. Reply: byte array. */
	public static final byte QUERY = 4;
	/** Body: target, project id, file name, total size, offset, comment, data. */
	public static final byte FILE = 5;
	/** From the server: group id, content. */
	public static final byte BROADCAST = 6;
	/** From the server: user id, byte 1 connected / 0 offline. */
	public static final byte PRESENCE = 7;
	/** From the server, before it closes an older session of a user who logged on again. */
	public static final byte PUSHED_OUT = 8;
	/** From the server: project id, sender id, file name, total size, comment. */
	public static final byte FILE_OFFER = 9;

	private final byte type;
	private final int messageID;

	public Header(byte type, int messageID) {
		this.type = type;
		this.messageID = messageID;
	}

	public byte getType() {
		return type;
	}

	public int getMessageID() {
		return messageID;
	}
}
