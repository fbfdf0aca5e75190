/*
 * Plain data holder for one file of a resource: a type code, several string fields and a checked
 * flag. Every string starts empty rather than null, and the class has no logic beyond getters and
 * setters.
 */
package com.zalmerio.framework.model;

/**
 * 资源中的一个文件。类型：图片4, 音频2, 视频1, pdf 5, doc 6, txt 3
 */
public class ResFileInfo {

	private String id = "";
	private String resID = "";
	/**
	 * Stays -1 until set, which matches none of the type codes listed above.
	 */
	private int type = -1;
	private String fileName = "";
	private String showFileName = "";
	private String description = "";
	private String fileUrl = "";
	private String cacheFile = "";
	private String thumbUrl = "";
	private String thumbFile = "";
	/**
	 * Starts false; it is written by setCheck and read by isChecked.
	 */
	private boolean checked = false;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setResID(String resID) {
		this.resID = resID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getShowFileName() {
		return showFileName;
	}

	public void setShowFileName(String showFileName) {
		this.showFileName = showFileName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getCacheFile() {
		return cacheFile;
	}

	public void setCacheFile(String cacheFile) {
		this.cacheFile = cacheFile;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getThumbFile() {
		return thumbFile;
	}

	public void setThumbFile(String thumbFile) {
		this.thumbFile = thumbFile;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * The setter is named setCheck while the getter is isChecked; both work on the same checked
	 * field.
	 */
	public void setCheck(boolean checked) {
		this.checked = checked;
	}
}
