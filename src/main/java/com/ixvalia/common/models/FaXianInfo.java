/*
 * Holds one item on top of ItemInfo: icon and target URLs, a display mode, model parameters, a
 * display flag, a group ID, a parent ID and a count of new messages. Every accessor is a plain
 * field read or write without validation, and strings default to empty text while ints default to
 * 0.
 */
package com.ixvalia.common.models;

import com.zalmerio.framework.model.ItemInfo;

public class FaXianInfo extends ItemInfo
{
	private String iconUrl = "";
	private int displayMode = 0;
	private String targetUrl = "";
	private String modelParams = "";
	/**
	 * Stored as an int, not a boolean; the setter keeps whatever value it is given, so nothing
	 * here limits it to 0 or 1.
	 */
	private int isDisplay = 0;
	/**
	 * The group is an int while the parent is a String, so the two kinds of ID are not
	 * interchangeable.
	 */
	private int groupID = 0;
	private String parentID = "";
	/**
	 * Kept exactly as set; nothing here keeps it non-negative.
	 */
	private int newMsgCnt = 0;
	
	public String getIconUrl()
	{
		return this.iconUrl;
	}
	
	public void setIconUrl(String value)
	{
		this.iconUrl = value;
	}
	
	public int getDisplayMode()
	{
		return this.displayMode;
	}
	
	public void setDisplayMode(int value)
	{
		this.displayMode = value;
	}
	
	public String getTargetUrl()
	{
		return this.targetUrl;
	}
	
	public void setTargetUrl(String value)
	{
		this.targetUrl = value;
	}
	
	public String getModelParams()
	{
		return this.modelParams;
	}
	
	public void setModelParams(String value)
	{
		this.modelParams = value;
	}
	
	public int getIsDisplay()
	{
		return this.isDisplay;
	}
	
	public void setIsDisplay(int value)
	{
		this.isDisplay = value;
	}
	
	public int getGroupID()
	{
		return this.groupID;
	}
	
	public void setGroupID(int value)
	{
		this.groupID = value;
	}
	
	public String getParentID()
	{
		return this.parentID;
	}
	
	public void setParentID(String value)
	{
		this.parentID = value;
	}
	
	public int getNewMsgCnt()
	{
		return this.newMsgCnt;
	}
	
	public void setNewMsgCnt(int value)
	{
		this.newMsgCnt = value;
	}
}
