/*
 * Plain holder of an ID, a name and a checked flag; both strings start as empty strings rather
 * than null, and the flag starts false.
 */
package com.zalmerio.framework.model;

/**
 * 列表项基本信息：ID、名称、选中状态
 */
public class ItemInfo {

	private String id = "";
	private String name = "";
	private boolean check = false;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
