/*
 * Stand-in for the crash-report SDK's com.testin.agent.crash.AsyncReportThread (a plain
 * stand-in): the report thread of CrashReporter.submitAsync, the same work as SyncReportThread
 * with nobody waiting for it, so it leaves CrashReporter's crashHandled flag (which only releases
 * a crash's submitAndWait) as it found it.
 */
package com.testin.agent.crash;

public class AsyncReportThread extends SyncReportThread {
	private final CrashReporter reporter;

	public AsyncReportThread(CrashReporter reporter, int type, String r, String t) {
		super(reporter, type, r, t);
		this.reporter = reporter;
	}

	@Override
	public void run() {
		boolean handled = reporter.crashHandled;
		super.run();
		reporter.crashHandled = handled;
	}
}
