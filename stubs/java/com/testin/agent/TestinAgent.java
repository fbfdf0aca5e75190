/*
 * Stand-in for the crash-report SDK's com.testin.agent.TestinAgent (a plain stand-in: the
 * crash-report service is not rebuilt): what MyTestinCrashHelper calls. init installs the
 * project's CrashReporter as the uncaught-exception handler; a crash then runs through it and is
 * posted to the host that UrlUtil reads from the setting testin.report.url, or kept by CrashStore
 * in the app's files dir when there is no such host or no network.
 */
package com.testin.agent;

import android.content.Context;

import com.testin.agent.crash.AgentHolder;
import com.testin.agent.crash.CrashReporter;
import com.testin.agent.util.CommonUtil;

public class TestinAgent {
	private static final int MAX_BREADCRUMBS = 20;

	public static void init(Context context, String appKey, String appChannel) {
		init(new TestinAgentConfig.Builder(context).withAppKey(appKey).withAppChannel(appChannel).build());
	}

	public static void init(TestinAgentConfig config) {
		AgentHolder.config = config;
		AgentHolder.context = config.context;
		if (config.openCrash) {
			Thread.setDefaultUncaughtExceptionHandler(CrashReporter.getInstance(config.context));
		}
	}

	public static void setTestinUncaughtExceptionHandler(TestinUncaughtExceptionHandler handler) {
		CrashReporter.customHandler = handler;
	}

	public static void setUserInfo(String userInfo) {
		if (AgentHolder.config != null) {
			AgentHolder.config.userInfo = userInfo;
		}
	}

	/** Reports an exception the app caught, tagged; nothing happens before init. */
	public static void uploadException(Context context, String tag, Throwable t) {
		if (AgentHolder.config != null && context != null) {
			CrashReporter.getInstance(context).submitAsync(1, CommonUtil.getStackTrace(t), tag);
		}
	}

	/** Keeps the last few steps, sent with the next report. */
	public static void leaveBreadcrumb(String crumb) {
		synchronized (AgentHolder.breadcrumbs) {
			AgentHolder.breadcrumbs.add(crumb);
			if (AgentHolder.breadcrumbs.size() > MAX_BREADCRUMBS) {
				AgentHolder.breadcrumbs.remove(0);
			}
		}
	}
}
