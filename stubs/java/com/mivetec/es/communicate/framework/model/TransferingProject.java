package com.mivetec.es.communicate.framework.model;

// Stand-in for the chat engine's file transfer project
// (com.mivetec.es.communicate.framework.model.TransferingProject): one file being sent to a user,
// read a package at a time.

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TransferingProject {
	private final String projectID;
	private final String targetUserID;
	private final File file;
	private final long totalSize;
	private final int packageSize;
	private final String comment;
	private volatile long transferSize;

	public TransferingProject(String projectID, String targetUserID, File file, int packageSize, String comment) {
		this.projectID = projectID;
		this.targetUserID = targetUserID;
		this.file = file;
		this.totalSize = file.length();
		this.packageSize = packageSize;
		this.comment = comment;
	}

	public String getProjectID() {
		return projectID;
	}

	public String getTargetUserID() {
		return targetUserID;
	}

	public String getFileName() {
		return file.getName();
	}

	public String getComment() {
		return comment;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getTransferSize() {
		return transferSize;
	}

	/** Reads the next package and counts it as transferred. */
	public byte[] readNextPackage() throws IOException {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			byte[] data = new byte[(int) Math.min(packageSize, totalSize - transferSize)];
			in.seek(transferSize);
			in.readFully(data);
			transferSize += data.length;
			return data;
		} finally {
			in.close();
		}
	}
}
