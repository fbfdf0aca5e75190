/*
 * Stand-in for the camera cloud SDK's com.videogo.openapi.bean.EZDeviceInfo (a device: a plain
 * stand-in): the device record EZOpenSDK.getDeviceInfoBySerial returns; the caller reads nothing
 * from it.
 */
package com.videogo.openapi.bean;

public class EZDeviceInfo {
}
