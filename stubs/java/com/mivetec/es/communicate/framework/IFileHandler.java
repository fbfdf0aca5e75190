package com.mivetec.es.communicate.framework;

// Stand-in for the chat engine's handler of file offers (com.mivetec.es.communicate.framework.IFileHandler),
// implemented by OrayChatMgr and CustomizeHandlerImplBase.

import com.mivetec.es.communicate.framework.model.TransferingProject;

public interface IFileHandler {
	void fileRequestReceived(String projectID, String senderID, String fileName, long totalSize,
			TransferingProject resumedFileItem, String comment);

	void fileResponseReceived(boolean accept);
}
