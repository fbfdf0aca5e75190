package com.zalmerio.chat.oraychat;

import com.mivetec.es.communicate.framework.model.TransferingProject;

/**
 * 收到的文件请求（发送者、文件名、大小、续传项目、附言）
 */
public class FileInfo {

	private String projectID = "";
	private String senderID = "";
	private String fileName = "";
	private long totalSize = 0;
	private TransferingProject resumedFileItem = null;
	private String comment = "";

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public void setSenderID(String senderID) {
		this.senderID = senderID;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setResumedFileItem(TransferingProject resumedFileItem) {
		this.resumedFileItem = resumedFileItem;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
