/*
 * Installs as an uncaught-exception handler that reports crashes to a remote endpoint. It falls
 * back to local storage when there is no network, when Wi-Fi-only reporting rules the post out, or
 * when the post fails. On a crash it starts a report thread and spins on the volatile crashHandled
 * flag, which report sets when it finishes. Control then passes to a custom handler or to the
 * previously installed default one. reportException posts internal errors and swallows any failure
 * of its own.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.data.CrashInfo;
import com.testin.agent.data.ReportCounter;
import com.testin.agent.net.RequestParams2;
import com.testin.agent.util.CommonUtil;
import com.testin.agent.util.CrashStore;
import com.testin.agent.util.DeviceInfo;
import com.testin.agent.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
	Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private static CrashReporter instance;
	public static TestinUncaughtExceptionHandler customHandler;
	volatile boolean crashHandled = false;
	boolean reportingDisabled = false;

	private CrashReporter(Context context) {
		this.context = context;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * Lazily creates one shared instance; the context from the first call is kept and later
	 * contexts are ignored.
	 */
	public static CrashReporter getInstance(Context context) {
		if (instance == null) {
			instance = new CrashReporter(context);
		}
		return instance;
	}

	void report(CrashInfo crashInfo) {
		RequestParams2 params = new RequestParams2();
		ReportCounter counter = new ReportCounter(this.context);
		RequestParams2 counterParams = counter.getCounterParams();
		// 无网络或仅限Wi-Fi上报而当前不是Wi-Fi时，先保存到本地
		if (!UrlUtil.isNetworkAvailable(this.context)
				|| (!CommonUtil.isWifi() && AgentHolder.config
						.isReportOnlyWifi())) { 
			CrashStore.save(this.context, crashInfo);
			this.crashHandled = true;
			return;
		}
		// Type 11 sends an exception payload and 10 a submit payload; any other type leaves the
		// request without type or data.
		switch (Integer.valueOf(crashInfo.getType())) {
		case 11:
			params.setType("exception");
			params.setData(CrashStore.toExceptionJson(crashInfo));
			break;
		case 10:
			params.setType("submit");
			params.setData(CrashStore.toSubmitJson(crashInfo));
			break;
		}
		JSONArray array = new JSONArray();
		array.put(params.toJson());
		if (counterParams != null) {
			array.put(counterParams.toJson());
		}
		try {
			CommonUtil.setTimestamp((Long) null);
			int timeout = DeviceInfo.getTimeout(this.context);
			String url = UrlUtil.buildUrl("/cpi/crash");
			String t = ReportPoster.post(url, array.toString(), "submore", timeout);
			if (TextUtils.isEmpty(t)) {
				CrashStore.save(this.context, crashInfo);
				return;
			}
			JSONObject jo = new JSONObject(t);
			int code = jo.getInt("en");
			// A response field en of 0 counts as accepted; any other value stores the crash
			// locally and records a failed report.
			switch (code) {
			case 0:
				if (counterParams != null) {
					counter.onReportSuccess(-1);
				}
				break;
			default:
				CrashStore.save(this.context, crashInfo);
				if (counterParams != null) {
					counter.onReportFailure(-1);
				}
				break;
			}
		} catch (Exception e) {
			CrashStore.save(this.context, crashInfo);
			reportException(e);
		} finally {
			// Runs on the empty-response return too, so the thread spinning in submitAndWait is
			// released whenever this try block is reached.
			this.crashHandled = true;
		}
	}
	
	public static void reportException(Exception e) {
		try {
			if (CommonUtil.isWifi()
					|| !AgentHolder.config
							.isReportOnlyWifi()) {
				JSONObject eo = new JSONObject();
				eo.put("et", CommonUtil.getStackTrace(e));
				String requestJSON = eo.toString();
				
				if (UrlUtil.isNetworkAvailable(AgentHolder.context)) {
					String url = UrlUtil.buildUrl("/cpi/crash");
					ReportPoster.post(url, requestJSON,
							"sdkcatch", 30000);
				}
			}
		} catch (Exception e2) {

		}
	}

	/**
	 * Polls every millisecond until crashHandled turns true; nothing here resets the flag, so once
	 * it is set, later calls return right after starting their thread.
	 */
	public void submitAndWait(int type, String r, String t) {
		if (this.context == null) {
			reportException(new Exception("mContext is null"));
			return;
		}
		CommonUtil.setTimestamp((Long) null);
		new SyncReportThread(this, type, r, t).start();
		while (!this.crashHandled) {
			try {
				Thread.sleep(1);
			} catch (Exception e) {	
				reportException(e);
			}
		}
	}

	public void submitAsync(int type, String r, String t) {
		if (this.context == null || this.reportingDisabled) {
			return;
		}
		CommonUtil.setTimestamp((Long) null);
		new AsyncReportThread(this, type, r, t).start();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		// Nothing shown resets crashHandled, so a crash after an earlier handled one kills the
		// process instead of reporting.
		if (crashHandled) { 
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			submitAndWait(0, CommonUtil.getStackTrace(e), "");
		}
		// Pauses 2 seconds before the custom callback; otherwise the handler that was the default
		// when this instance was built receives the crash.
		if (customHandler != null) { 
			try {
				Thread.sleep(2000);
			} catch (Exception ie) {
				reportException(ie);
			}
			customHandler.testinUncaughtException();
		} else if (this.defaultHandler != null) {
			defaultHandler.uncaughtException(thread, e);
		}
	}
}
