package com.mivetec.es.communicate.proto;

// Stand-in for the chat engine's exception (com.mivetec.es.communicate.proto.ResponseTimeoutException):
// unchecked, thrown by IOThread.sendAndWait when no reply came in time.

public class ResponseTimeoutException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
