/*
 * Stand-in for the crash-report SDK's com.testin.agent.util.UrlUtil (a plain stand-in): the report
 * host comes from the system property testin.report.url (e.g. "http://127.0.0.1:8080"); with none
 * set, buildUrl gives null and ReportPoster sends nothing, so the report stays in CrashStore.
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.NetworkInfo;

public class UrlUtil {
	public static final String REPORT_URL = "testin.report.url";

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = CommonUtil.activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static String buildUrl(String path) {
		String host = System.getProperty(REPORT_URL);
		if (host == null || host.trim().length() == 0) {
			return null;
		}
		return host.trim().replaceAll("/+$", "") + path;
	}
}
