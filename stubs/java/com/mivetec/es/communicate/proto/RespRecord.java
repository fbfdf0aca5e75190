package com.mivetec.es.communicate.proto;

// Stand-in for the chat engine's response record (com.mivetec.es.communicate.proto.RespRecord):
// filled from the body of the reply frame (see Header); also reads the bodies of frames the
// server starts.

import java.nio.charset.StandardCharsets;

import org.jboss.netty.buffer.ChannelBuffer;

public class RespRecord {
	private byte[] content;

	/** Reads the reply body; an empty body (a heartbeat's) leaves the content null. */
	public void deserialize(ChannelBuffer body) {
		if (body.readableBytes() >= 4)
			content = readBytes(body);
	}

	public byte[] getContent() {
		return content;
	}

	public static byte[] readBytes(ChannelBuffer b) {
		int n = b.readInt();
		if (n < 0)
			return null;
		byte[] v = new byte[n];
		b.readBytes(v);
		return v;
	}

	public static String readString(ChannelBuffer b) {
		byte[] v = readBytes(b);
		return v == null ? null : new String(v, StandardCharsets.UTF_8);
	}
}
