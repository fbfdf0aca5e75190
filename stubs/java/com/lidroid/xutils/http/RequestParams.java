/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams (xUtils 2 is served by no registry
 * here): query-string and body parameters in the order added, names may repeat. The body is
 * application/x-www-form-urlencoded (UTF-8), or multipart/form-data as soon as one parameter is a
 * File.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> query = new ArrayList<String[]>();
	private final List<Object[]> body = new ArrayList<Object[]>();
	private boolean multipart;

	public void addQueryStringParameter(String name, String value) {
		query.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		body.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		body.add(new Object[] { name, file });
		multipart = true;
	}

	public String getQueryString() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : query) {
			append(sb, p[0], p[1]);
		}
		return sb.toString();
	}

	/** Sets the content type and writes the body parameters to the connection. */
	public void writeBody(HttpURLConnection conn) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (multipart) {
			String boundary = "----RequestParams" + Long.toHexString(System.nanoTime());
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (Object[] p : body) {
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
				if (p[1] instanceof File) {
					File file = (File) p[1];
					buf.write((head + "; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					buf.write(Files.readAllBytes(file.toPath()));
				} else {
					buf.write((head + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + p[1])
							.getBytes("UTF-8"));
				}
				buf.write("\r\n".getBytes("UTF-8"));
			}
			buf.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder sb = new StringBuilder();
			for (Object[] p : body) {
				append(sb, (String) p[0], (String) p[1]);
			}
			buf.write(sb.toString().getBytes("UTF-8"));
		}
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(buf.size());
		OutputStream out = conn.getOutputStream();
		buf.writeTo(out);
		out.close();
	}

	private static void append(StringBuilder sb, String name, String value) throws IOException {
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}
}
