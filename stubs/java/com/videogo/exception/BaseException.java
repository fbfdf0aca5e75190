/*
 * Stand-in for the camera cloud SDK's com.videogo.exception.BaseException (a device: a plain
 * stand-in): an SDK error, its code in the message.
 */
package com.videogo.exception;

public class BaseException extends Exception {
	private final int errorCode;

	public BaseException(String message, int errorCode) {
		super(errorCode + ": " + message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
