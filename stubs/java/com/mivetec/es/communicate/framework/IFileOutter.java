package com.mivetec.es.communicate.framework;

// Stand-in for the chat engine's file sender (com.mivetec.es.communicate.framework.IFileOutter),
// as OrayChatMgr.sendFile and IOThread call it.

import com.mivetec.es.communicate.framework.model.SendingFileParas;

public interface IFileOutter {
	/** Starts sending a file to a user; returns the transfer project's id. */
	String beginSendFile(String friendID, String filePath, SendingFileParas paras, String comment);

	/** Reports the progress of a transfer after each package is written. */
	void fileSendedProgress(String projectID, long totalSize, long transferSize);
}
