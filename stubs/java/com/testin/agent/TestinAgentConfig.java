/*
 * Stand-in for the crash-report SDK's com.testin.agent.TestinAgentConfig (a plain stand-in: the
 * crash-report service is not rebuilt): the settings MyTestinCrashHelper builds. Only the key,
 * channel, user info, Wi-Fi-only reporting and crash catching act here; this stand-in has no
 * error screen, NDK capture, QA tool or background upload, so those options are taken and
 * ignored.
 */
package com.testin.agent;

import android.content.Context;

public class TestinAgentConfig {
	Context context;
	String appKey;
	String appChannel;
	String userInfo;
	boolean reportOnlyWifi;
	boolean openCrash = true;

	public Context getContext() {
		return context;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public boolean isReportOnlyWifi() {
		return reportOnlyWifi;
	}

	public static class Builder {
		private final TestinAgentConfig config = new TestinAgentConfig();

		public Builder(Context context) {
			config.context = context;
		}

		public Builder withAppKey(String appKey) {
			config.appKey = appKey;
			return this;
		}

		public Builder withAppChannel(String appChannel) {
			config.appChannel = appChannel;
			return this;
		}

		public Builder withUserInfo(String userInfo) {
			config.userInfo = userInfo;
			return this;
		}

		public Builder withReportOnlyWifi(boolean onlyWifi) {
			config.reportOnlyWifi = onlyWifi;
			return this;
		}

		/** False: TestinAgent.init leaves the uncaught-exception handler as it is. */
		public Builder withOpenCrash(boolean open) {
			config.openCrash = open;
			return this;
		}

		public Builder withDebugModel(boolean debug) {
			return this;
		}

		public Builder withErrorActivity(boolean show) {
			return this;
		}

		public Builder withCollectNDKCrash(boolean collect) {
			return this;
		}

		public Builder withOpenEx(boolean open) {
			return this;
		}

		public Builder withReportOnBack(boolean onBack) {
			return this;
		}

		public Builder withQAMaster(boolean qa) {
			return this;
		}

		public Builder withCloseOption(boolean close) {
			return this;
		}

		public TestinAgentConfig build() {
			return config;
		}
	}
}
