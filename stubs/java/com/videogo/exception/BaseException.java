/*
 * Stand-in for the camera cloud SDK's com.videogo.exception.BaseException (a device: a plain
 * stand-in): an SDK error, its code in the message.
 */
package com.videogo.exception;

public class BaseException extends Exception {
	public BaseException(String message, int errorCode) {
		super(errorCode + ": " + message);
	}
}
