/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseStream (xUtils 2 is served by no
 * registry here): the answer of HttpUtils.sendSync, read whole as text with readString.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ResponseStream {
	private final HttpURLConnection conn;

	public ResponseStream(HttpURLConnection conn) {
		this.conn = conn;
	}

	/** The body in the charset of its Content-Type, UTF-8 when none is named. */
	public String readString() throws IOException {
		String charset = "UTF-8";
		String type = conn.getContentType();
		if (type != null && type.toLowerCase().contains("charset=")) {
			charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].replace("\"", "").trim();
		}
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
			}
			return out.toString(charset);
		} finally {
			conn.disconnect();
		}
	}
}
