/*
 * Defines integer result codes: 0 means success, 1 through 12 name specific failures, and 99 is a
 * catch-all, with isSuccess testing a code for success.
 */
package com.zalmerio.framework.base;

public class MyErrorCode {
	public static final int ERROR_SUCCESS							= 0;
	public static final int ERROR_INVALID_ID						= 1;
	public static final int ERROR_INVALID_PASSWORD					= 2;
	public static final int ERROR_INVALID_PARAM						= 3;
	public static final int ERROR_CONNECT_FAIL						= 4;
	public static final int ERROR_NODATA							= 5;
	public static final int ERROR_FAIL								= 6;
	public static final int ERROR_NOT_SUPPORT						= 7;
	public static final int ERROR_DUPLICATE_OPERATION				= 8;
	public static final int ERROR_NO_NETWORK						= 9;
	public static final int ERROR_OFFLINE							= 10;
	public static final int ERROR_OUTTIME							= 11;
	public static final int ERROR_NO_LOGIN							= 12;

	
	/**
	 * Catch-all code, placed outside the 0 to 12 run so it never equals a specific code.
	 */
	public static final int ERROR_UNKNOWN							= 99;
	
	
	
	/**
	 * check if error code means success
	 * @param errorCode
	 * @return true if errorCode is ERROR_SUCCESS
	 */
	public static boolean isSuccess(int errorCode) {
		// Exact match only: any nonzero value, such as 99 or -1, yields false.
		return ERROR_SUCCESS == errorCode;
	}
	
}
