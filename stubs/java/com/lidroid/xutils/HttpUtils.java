/*
 * Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (xUtils 2 is served by no registry here):
 * the blocking sendSync that TeachersDataMgr calls, on HttpURLConnection, so the JVM's proxy
 * settings apply. Redirects are followed; a final status of 300 or more throws an IOException
 * (the callers catch Exception).
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final int TIMEOUT = 15000;

	public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws IOException {
		String query = params == null ? "" : params.getQueryString();
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestMethod(method.name());
		if (method == HttpRequest.HttpMethod.POST) {
			(params == null ? new RequestParams() : params).writeBody(conn);
		}
		int status = conn.getResponseCode();
		if (status >= 300) {
			conn.disconnect();
			throw new IOException("HTTP " + status + " from " + url);
		}
		return new ResponseStream(conn);
	}
}
