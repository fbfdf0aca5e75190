package com.mivetec.es.communicate.framework.model;

// Stand-in for the chat engine's file sending parameters
// (com.mivetec.es.communicate.framework.model.SendingFileParas), as OrayChatMgr builds them:
// (2048, (byte) 0). The first is the size of one file package; this stand-in has no use for the second.

public class SendingFileParas {
	private final int filePackageSize;

	public SendingFileParas(int filePackageSize, byte unused) {
		this.filePackageSize = filePackageSize;
	}

	public int getFilePackageSize() {
		return filePackageSize;
	}
}
