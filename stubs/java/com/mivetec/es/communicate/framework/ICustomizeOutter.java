package com.mivetec.es.communicate.framework;

// Stand-in for the chat engine's sender of custom information
// (com.mivetec.es.communicate.framework.ICustomizeOutter), as OrayChatMgr calls it.

public interface ICustomizeOutter {
	/** Sends information to the server. */
	void send(int informationType, byte[] info);

	/** Sends information to a user; the server keeps it while that user is offline. */
	void send(String targetUserID, int informationType, byte[] info);

	/** Asks the server and waits for its answer. */
	byte[] query(int informationType, byte[] info);
}
