package com.mivetec.es.communicate.proto;

// Stand-in for the chat engine's packet (com.mivetec.es.communicate.proto.Packet): a request and,
// when a reply is expected, the record the reply fills. IOThread waits on the packet's monitor
// until finish() is called.

public class Packet {
	private final ReqRecord request;
	private final RespRecord response;
	private boolean finished;

	public Packet(ReqRecord request, RespRecord response) {
		this.request = request;
		this.response = response;
	}

	public ReqRecord getRequest() {
		return request;
	}

	public RespRecord getResponse() {
		return response;
	}

	public synchronized boolean isFinished() {
		return finished;
	}

	public synchronized void finish() {
		finished = true;
		notifyAll();
	}
}
