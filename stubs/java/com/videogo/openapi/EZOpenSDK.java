/*
 * Stand-in for the camera cloud SDK's com.videogo.openapi.EZOpenSDK (a device: a plain stand-in,
 * no cloud and no camera): hands out stand-in players and device records for the ids it is given.
 */
package com.videogo.openapi;

import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZOpenSDK {
	private static final EZOpenSDK INSTANCE = new EZOpenSDK();

	public static EZOpenSDK getInstance() {
		return INSTANCE;
	}

	/** Null without a camera id. */
	public EZPlayer createPlayer(Context context, String cameraId) {
		return cameraId == null || cameraId.length() == 0 ? null : new EZPlayer(cameraId);
	}

	/** Throws code 2003 (no such device) without a serial. */
	public EZDeviceInfo getDeviceInfoBySerial(String deviceSerial) throws BaseException {
		if (deviceSerial == null || deviceSerial.length() == 0) {
			throw new BaseException("device not exist", 2003);
		}
		return new EZDeviceInfo();
	}
}
