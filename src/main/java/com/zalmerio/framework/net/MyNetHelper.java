/*
 * A singleton broadcast receiver that classifies the active connection as NONE, MOBILE, WIFI or
 * UNKNOWN and reports changes to a Handler as the message's what code. On each broadcast with
 * mobile or wifi, a thread pings every few seconds and notifies only once the network is
 * reachable. Any other result is reported at once. The fields stopDetect, hasNetwork and detectId
 * are shared between onReceive and those threads. Static helpers give the local IP, run one ping,
 * and test availability.
 */
package com.zalmerio.framework.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.zalmerio.framework.app.APP_DATA;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 边接网络帮助类
 * 
 */
public class MyNetHelper extends BroadcastReceiver {

	/**
	 * 网络类型
	 */
	public static int NETWORK_TYPE_NONE = -1;
	/**
	 * These values are sent as the Handler message code.
	 */
	public static int NETWORK_TYPE_MOBILE = 0;
	public static int NETWORK_TYPE_WIFI = 1;
	public static int NETWORK_TYPE_UNKONW = 3;
	private static final String TAG = ".MyNetHelper";
	private static final boolean DEBUG = MyLogger.DEBUG;
	/**
	 * The single instance, created lazily by getInstance.
	 */
	private static volatile MyNetHelper myNetHelper = null;

	private Handler msgHandler = null;

	/**
	 * When true, polling threads leave their loop at the next check without notifying.
	 */
	private volatile boolean stopDetect = false;
	private volatile boolean hasNetwork = false;
	/**
	 * Raised by every broadcast; a polling thread stores the value it started with and quits once
	 * a newer broadcast has changed it.
	 */
	private volatile int detectId = 0;

	private MyNetHelper(Handler msgHandler) {
		this.msgHandler = msgHandler;
	}

	/**
	 * 获取单例
	 * @param msgHandler
	 * @return
	 */
	public static MyNetHelper getInstance(Handler msgHandler) {
		// Uses double-checked locking on a volatile field. Only the handler from the first call is
		// kept, and later handlers are ignored.
		if (myNetHelper == null) {
			synchronized (MyNetHelper.class) {
				if (myNetHelper == null) {
					myNetHelper = new MyNetHelper(msgHandler);
				}
			}
		}
		return myNetHelper;
	}

	/**
	 * 获取本机ip地址
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getLocalIPAddress(Context context) {
		try {
			int networkType = MyNetHelper.getNetworkType(context);

			if (networkType == MyNetHelper.NETWORK_TYPE_WIFI) {
				// wifi网络
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				// With wifi disabled, the method falls through and returns an empty string.
				if (wifiManager.isWifiEnabled()) {
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					int ipAddress = wifiInfo.getIpAddress();
					// getIpAddress stores the first octet in the low byte. For example, 0x0101A8C0
					// gives 0xC0, 0xA8, 0x01, 0x01, which is 192.168.1.1.
					return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF)
							+ "." + ((ipAddress >> 16) & 0xFF) + "."
							+ (ipAddress >> 24 & 0xFF);
				}
			} else if (networkType == MyNetHelper.NETWORK_TYPE_MOBILE) {
				// 移动网络
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						// Returns the first non-loopback address in enumeration order, which may
						// be an IPv6 address.
						if (!inetAddress.isLoopbackAddress()) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (SocketException e) {
			MyExceptionHelper.printStackTrace(e);
		}
		// Reached for NONE or UNKNOWN types, for disabled wifi, when no address is found, or after
		// a SocketException.
		return "";
	}

	/**
	 * 启动侦测
	 */
	public void startDetect() {
		this.stopDetect = false;
	}

	/**
	 * 停止侦测
	 */
	public void stopDetect() {
		this.stopDetect = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		MyLogger.e(DEBUG, TAG, "网络状态改变");

		// Each broadcast starts a new polling thread and ends older ones. hasNetwork lets a later
		// broadcast without network end older threads.
		final int networkType = getNetworkType(context);
		// The id is taken before branching, so a broadcast that finds no network also invalidates
		// every older thread.
		final int myId = ++detectId;
		if (networkType == NETWORK_TYPE_MOBILE
				|| networkType == NETWORK_TYPE_WIFI) {
			hasNetwork = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 网络可达后才通知，停止侦测或网络断开时不通知
					while (!stopDetect) {
						// Exits without notifying when a later broadcast reported the network
						// lost or started a newer thread.
						if (!hasNetwork || myId != detectId)
							return;

						// With APP_DATA.EMULATER set, ping is skipped and the type is reported on
						// the first pass. Otherwise each attempt waits up to about one second of
						// ping plus the two-second sleep.
						if (APP_DATA.EMULATER || ping("www.baidu.com")) {
							if (msgHandler != null)
								msgHandler.sendEmptyMessage(networkType);
							// Each thread notifies at most once.
							break;
						}

						try {
							// An interrupt is only logged, and polling continues.
							Thread.sleep(2 * 1000);
						} catch (Exception e) {
							MyExceptionHelper.printStackTrace(e);
						}
					}

				}
			}).start();
		} else {
			hasNetwork = false;
			// NONE and UNKNOWN are reported immediately with no reachability check.
			if (msgHandler != null)
				msgHandler.sendEmptyMessage(networkType);
		}
	}

	/**
	 * just call a linux command: ping
	 * 
	 * @param ip
	 * @return
	 */
	public static boolean ping(String ip) {
		String result = null;
		boolean success = false;
		Process p = null;
		BufferedReader in = null;

		try {
			MyLogger.d(DEBUG, TAG, "start ping:" + ip);
			// -c 1 sends one packet and -w 1 caps the run at one second.
			p = Runtime.getRuntime().exec(
					"/system/bin/ping -c 1 -w 1 " + ip);// ping1次

			// 读取ping的内容，可以不加
			InputStream input = p.getInputStream();
			in = new BufferedReader(new InputStreamReader(input));
			StringBuffer stringBuffer = new StringBuffer();
			String content = "";
			// Output is drained before waitFor so the child process cannot block on a full output
			// pipe.
			while ((content = in.readLine()) != null) {
				stringBuffer.append(content);
			}
			
			MyLogger.d(DEBUG, TAG, "result content : " + stringBuffer.toString());

			// ping的状态
			int status = p.waitFor();

			// Exit status 0 means a reply arrived. Any other status, an IOException or an
			// interrupt leaves success false.
			if (status == 0) {
				result = "success";
				success = true;
			} else {
				result = "failed";
			}
		} catch (IOException e) {
			result = "IOException";
		} catch (InterruptedException e) {
			result = "InterruptedException";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					MyExceptionHelper.printStackTrace(e);
				}
			}
			// The process is destroyed even after an exception.
			if (p != null)
				p.destroy();
			MyLogger.d(DEBUG, TAG, "ping:" + ip + ",result=" + result);
		}
		return success;
	}

	/**
	 * 获取当前网络类型
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// A null active network means no connection at all.
		if (info == null || !info.isAvailable()) {
			return NETWORK_TYPE_NONE;
		} else {
			int type = info.getType();

			if (type == ConnectivityManager.TYPE_MOBILE) {
				return NETWORK_TYPE_MOBILE;
			} else if (type == ConnectivityManager.TYPE_WIFI) {
				return NETWORK_TYPE_WIFI;
			}

			// Any other connection type is reported as UNKNOWN.
			return NETWORK_TYPE_UNKONW;
		}
	}

	/**
	 * 检测当前网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		int networkType = getNetworkType(context);
		// UNKNOWN counts as available here, though onReceive treats it as having no network.
		return networkType != NETWORK_TYPE_NONE;
	}
}
