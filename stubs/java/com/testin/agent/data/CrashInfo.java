/*
 * Stand-in for the crash-report SDK's com.testin.agent.data.CrashInfo (a plain stand-in): one
 * report, of type EXCEPTION (a crash) or SUBMIT (an exception the app handed in).
 */
package com.testin.agent.data;

public class CrashInfo {
	public static final int SUBMIT = 10;
	public static final int EXCEPTION = 11;

	private final int type;
	private final String stackTrace;
	private final String tag;
	private final long time;

	public CrashInfo(int type, String stackTrace, String tag, long time) {
		this.type = type;
		this.stackTrace = stackTrace;
		this.tag = tag;
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public String getTag() {
		return tag;
	}

	public long getTime() {
		return time;
	}
}
