/*
 * Stand-in for the camera cloud SDK's com.videogo.openapi.bean.EZCameraInfo (a device: a plain
 * stand-in): the camera record CameraPlayerServiceBase is given with PLAY_START; online status 1
 * = online.
 */
package com.videogo.openapi.bean;

public class EZCameraInfo {
	private String cameraId;
	private String deviceSerial;
	private int onlineStatus;

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}
}
