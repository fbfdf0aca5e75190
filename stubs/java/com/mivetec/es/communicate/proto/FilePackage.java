package com.mivetec.es.communicate.proto;

// Stand-in for the chat engine's file package (com.mivetec.es.communicate.proto.FilePackage): one
// piece of a file being sent, a FILE frame (see Header) tagged with its transfer project's id.

public class FilePackage extends ReqRecord {
	private final String projectID;

	public FilePackage(Header header, String projectID) {
		super(header);
		this.projectID = projectID;
	}

	public String getProjectID() {
		return projectID;
	}
}
