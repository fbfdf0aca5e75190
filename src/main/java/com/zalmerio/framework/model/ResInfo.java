/*
 * Plain holder of one resource entry: who it belongs to and who added it, its text and creation
 * time, and the list of its files. Strings start empty, and the file list starts as an empty
 * ArrayList with no setter, so getFileList never returns null.
 */
package com.zalmerio.framework.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源（如相册条目）：发布者、内容、时间和文件列表
 */
public class ResInfo {

	private String id = "";
	private String userName = "";
	private String userCode = "";
	private String addUserName = "";
	private String addUserCode = "";
	private String content = "";
	/**
	 * Kept as the string given to setCreateTime; nothing here parses or checks its format.
	 */
	private String createTime = "";
	private List<ResFileInfo> fileList = new ArrayList<ResFileInfo>();

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getAddUserName() {
		return addUserName;
	}

	public void setAddUserName(String addUserName) {
		this.addUserName = addUserName;
	}

	public void setAddUserCode(String addUserCode) {
		this.addUserCode = addUserCode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/** The list itself, so callers may clear it or add to it */
	public List<ResFileInfo> getFileList() {
		return fileList;
	}

	/**
	 * Appends to the same list that getFileList returns, so entries added either way show up in
	 * both.
	 */
	public void addFile(ResFileInfo file) {
		fileList.add(file);
	}
}
