/*
 * Stand-in for the crash-report SDK's com.testin.agent.TestinUncaughtExceptionHandler (a plain
 * stand-in: the crash-report service is not rebuilt): the app's hook that CrashReporter calls
 * after it has handled a crash (MyTestinCrashHelper implements it).
 */
package com.testin.agent;

public interface TestinUncaughtExceptionHandler {
	void testinUncaughtException();
}
