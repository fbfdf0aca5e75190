/*
 * Carries one contact's profile on top of the fields inherited from UserInfo. It adds a short
 * mobile number, the managed and taught class codes with their display names, grade and school
 * codes, a school name and a work string. Each one is exposed through a plain getter and setter
 * with no checks. String fields start as empty text rather than null, so callers can read them
 * before anything is set; the user type starts at 1.
 */
package com.ixvalia.common.models;

import com.zalmerio.framework.model.UserInfo;

public class ContactInfo extends UserInfo
{	
	/**
	 * Defaults to 1, the only field here not starting empty or at zero; the setter accepts any
	 * int.
	 */
	private int userType = 1;
	/**
	 * Like every String field below, set to empty text and replaced as given, null included, since
	 * setters do no checking.
	 */
	private String shortMobile = "";
	private String manageClass = "";
	private String manageClassName = "";
	private String teachClass = "";
	private String teachClassName = "";
	private String gradeCode = "";
	private String schoolCode = "";
	private String schoolName = "";
	private String work = "";
	
	public int getUserType() {
		return this.userType;
	}

	public void setUserType(int value) {
		this.userType = value;
	}

	public String getShortMobile() {
		return this.shortMobile;
	}

	public void setShortMobile(String value) {
		this.shortMobile = value;
	}

	public String getManageClass() {
		return this.manageClass;
	}

	public void setManageClass(String value) {
		this.manageClass = value;
	}

	public String getManageClassName() {
		return this.manageClassName;
	}

	public void setManageClassName(String value) {
		this.manageClassName = value;
	}

	public String getTeachClass() {
		return this.teachClass;
	}

	public void setTeachClass(String value) {
		this.teachClass = value;
	}

	public String getTeachClassName() {
		return this.teachClassName;
	}

	public void setTeachClassName(String value) {
		this.teachClassName = value;
	}
	
	public String getGradeCode() {
		return this.gradeCode;
	}

	public void setGradeCode(String value) {
		this.gradeCode = value;
	}

	public String getSchoolCode() {
		return this.schoolCode;
	}

	public void setSchoolCode(String value) {
		this.schoolCode = value;
	}

	public String getSchoolName() {
		return this.schoolName;
	}

	public void setSchoolName(String value) {
		this.schoolName = value;
	}

	public String getWork() {
		return this.work;
	}

	public void setWork(String value) {
		this.work = value;
	}
}
