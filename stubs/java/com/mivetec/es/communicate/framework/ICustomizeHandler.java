package com.mivetec.es.communicate.framework;

// Stand-in for the chat engine's handler of custom information
// (com.mivetec.es.communicate.framework.ICustomizeHandler), implemented by CustomizeHandlerImplBase.

public interface ICustomizeHandler {
	void handleInformation(String sourceUserID, int informationType, byte[] info);

	byte[] handleQuery(String sourceUserID, int informationType, byte[] info);
}
