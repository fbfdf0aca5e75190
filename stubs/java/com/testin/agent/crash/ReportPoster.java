/*
 * Stand-in for the crash-report SDK's com.testin.agent.crash.ReportPoster (a plain stand-in):
 * posts a JSON report with HttpURLConnection and returns the answer's text; null when there is no
 * report host (url null) or the answer is an HTTP error.
 */
package com.testin.agent.crash;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ReportPoster {
	public static String post(String url, String body, String tag, int timeout) throws IOException {
		if (url == null) {
			return null;
		}
		url += (url.indexOf('?') < 0 ? "?" : "&") + "tag=" + URLEncoder.encode(tag, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			byte[] data = body.getBytes("UTF-8");
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			if (conn.getResponseCode() >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				answer.write(b, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
