/*
 * Stand-in for the crash-report SDK's com.testin.agent.crash.AsyncReportThread (a plain
 * stand-in): the report thread of CrashReporter.submitAsync, the same work as SyncReportThread
 * with nobody waiting for it.
 */
package com.testin.agent.crash;

public class AsyncReportThread extends SyncReportThread {
	public AsyncReportThread(CrashReporter reporter, int type, String r, String t) {
		super(reporter, type, r, t);
	}
}
