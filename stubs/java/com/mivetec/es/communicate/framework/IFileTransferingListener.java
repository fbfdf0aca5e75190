package com.mivetec.es.communicate.framework;

// Stand-in for the chat engine's file transfer events
// (com.mivetec.es.communicate.framework.IFileTransferingListener), implemented by OrayChatMgr and
// CustomizeHandlerImplBase.

import com.mivetec.es.communicate.framework.model.TransferingProject;

public interface IFileTransferingListener {
	enum FileTransDisrupttedType {
		/** The connection to the server was lost. */
		CONNECTION_LOST,
		/** The file could not be read. */
		READ_ERROR
	}

	void FileTransStarted(TransferingProject transferingProject);

	void fileResumedTransStarted(TransferingProject resumedProject);

	void fileSendedProgress(String projectID, long totalSize, long transferSize);

	void fileTransCompleted(String projectID);

	void fileTransDisruptted(String projectID, FileTransDisrupttedType disrupttedType, String cause);
}
