package com.mivetec.es.communicate.proto;

// Stand-in for the chat engine's request record (com.mivetec.es.communicate.proto.ReqRecord):
// a header and a body, serialized into one length-prefixed frame (see Header) for IOThread.

import java.nio.charset.StandardCharsets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class ReqRecord {
	private final Header header;
	private final ChannelBuffer body = ChannelBuffers.dynamicBuffer();

	public ReqRecord(Header header) {
		this.header = header;
	}

	public Header getHeader() {
		return header;
	}

	public ReqRecord putInt(int v) {
		body.writeInt(v);
		return this;
	}

	public ReqRecord putLong(long v) {
		body.writeLong(v);
		return this;
	}

	public ReqRecord putByte(byte v) {
		body.writeByte(v);
		return this;
	}

	public ReqRecord putBytes(byte[] v) {
		body.writeInt(v == null ? -1 : v.length);
		if (v != null)
			body.writeBytes(v);
		return this;
	}

	public ReqRecord putString(String v) {
		return putBytes(v == null ? null : v.getBytes(StandardCharsets.UTF_8));
	}

	public ChannelBuffer serialize() {
		int n = body.readableBytes();
		ChannelBuffer frame = ChannelBuffers.buffer(9 + n);
		frame.writeInt(5 + n);
		frame.writeByte(header.getType());
		frame.writeInt(header.getMessageID());
		frame.writeBytes(body, body.readerIndex(), n);
		return frame;
	}
}
