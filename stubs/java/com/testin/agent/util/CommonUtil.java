/*
 * Stand-in for the crash-report SDK's com.testin.agent.util.CommonUtil (a plain stand-in): the
 * network type, the report timestamp and stack-trace text.
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.crash.AgentHolder;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps one optional fixed report timestamp and reads the Wi-Fi state and stack-trace text; with
 * no context in AgentHolder, isWifi gives false.
 */
public class CommonUtil {
	private static Long timestamp;

	/** Null stamps the current time. */
	public static void setTimestamp(Long time) {
		timestamp = time != null ? time : System.currentTimeMillis();
	}

	public static long getTimestamp() {
		return timestamp != null ? timestamp : System.currentTimeMillis();
	}

	public static boolean isWifi() {
		NetworkInfo info = activeNetwork(AgentHolder.context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String getStackTrace(Throwable t) {
		StringWriter text = new StringWriter();
		t.printStackTrace(new PrintWriter(text));
		return text.toString();
	}

	static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
