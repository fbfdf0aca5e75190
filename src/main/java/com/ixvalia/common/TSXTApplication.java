/*
 * Application subclass whose init lets JVM system properties replace the server and chat settings
 * in Common_Define, then starts logging, app paths and the remaining setup on the passed
 * application.
 */
package com.ixvalia.common;

import com.zalmerio.chat.ChatApplication;
import com.zalmerio.framework.application.IApplication;

/**
 * 应用基类：读取服务器设置后初始化日志、路径和 Testin。
 */
public class TSXTApplication extends ChatApplication {

	/**
	 * 系统属性覆盖服务器地址（未设置时保留 Common_Define 中的默认值），
	 * 须在 initAppPath 之前执行，因为 SERVICE_API_PATH 由 SERVICE_PATH 拼成。
	 */
	public void init(IApplication app) {
		Common_Define.SERVICE_PATH = System.getProperty("tsxt.service.path",
				Common_Define.SERVICE_PATH);
		Common_Define.CHAT_SERVER_ADDRESS = System.getProperty(
				"tsxt.chat.address", Common_Define.CHAT_SERVER_ADDRESS);
		// A non-numeric tsxt.chat.port makes Integer.parseInt throw NumberFormatException, so init
		// stops before the three setup calls.
		Common_Define.CHAT_SERVER_PORT = Integer.parseInt(System.getProperty(
				"tsxt.chat.port", String.valueOf(Common_Define.CHAT_SERVER_PORT)));
		Common_Define.CHAT_UPLOAD_PATH = System.getProperty(
				"tsxt.chat.upload.path", Common_Define.CHAT_UPLOAD_PATH);

		app.initMyLogger();
		app.initAppPath();
		app.initTestin();
	}
}
