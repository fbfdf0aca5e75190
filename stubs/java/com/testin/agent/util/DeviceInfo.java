/*
 * Stand-in for the crash-report SDK's com.testin.agent.util.DeviceInfo (a plain stand-in): the
 * report timeout for the current network, shorter on Wi-Fi.
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceInfo {
	public static int getTimeout(Context context) {
		NetworkInfo info = CommonUtil.activeNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? 10000 : 30000;
	}
}
