/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (xUtils 2 is served by no
 * registry here): only the HttpMethod values TeachersDataMgr passes to HttpUtils.sendSync.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
