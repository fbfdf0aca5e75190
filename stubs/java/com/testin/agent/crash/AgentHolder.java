/*
 * Stand-in for the crash-report SDK's com.testin.agent.crash.AgentHolder (a plain stand-in): the
 * agent's state that CrashReporter reads, set by TestinAgent.init.
 */
package com.testin.agent.crash;

import android.content.Context;

import com.testin.agent.TestinAgentConfig;

import java.util.ArrayList;
import java.util.List;

public class AgentHolder {
	public static TestinAgentConfig config;
	public static Context context;
	/** Left by TestinAgent.leaveBreadcrumb, oldest first. */
	public static final List<String> breadcrumbs = new ArrayList<String>();
}
