/*
 * Stand-in for the crash-report SDK's com.testin.agent.crash.SyncReportThread (a plain stand-in):
 * runs one report through CrashReporter.report. Type 0 is a crash (CrashReporter.uncaughtException),
 * any other an exception the app hands in (TestinAgent.uploadException); r is the stack trace,
 * t the tag.
 */
package com.testin.agent.crash;

import com.testin.agent.data.CrashInfo;
import com.testin.agent.util.CommonUtil;

public class SyncReportThread extends Thread {
	private final CrashReporter reporter;
	private final CrashInfo info;

	public SyncReportThread(CrashReporter reporter, int type, String r, String t) {
		this.reporter = reporter;
		this.info = new CrashInfo(type == 0 ? CrashInfo.EXCEPTION : CrashInfo.SUBMIT, r, t,
				CommonUtil.getTimestamp());
	}

	@Override
	public void run() {
		reporter.report(info);
	}
}
