package com.zalmerio.framework.application;

public interface IApplication {
	/**
	 * Initialize the Testin crash reporting.
	 */
	public void initTestin();

	/**
	 * Initialize the application paths, such as the log path.
	 */
	public void initAppPath();

	/**
	 * Initialize MyLogger, such as MyLogger.TAG_APP and MyLogger.DEBUG.
	 */
	public void initMyLogger();
}
