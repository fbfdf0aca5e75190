/*
 * Does three HTTP jobs over HttpURLConnection: downloading a URL to a file, posting a multipart
 * form with one file, and posting a URL-encoded form. Each public path opens its connection
 * through open, which sets the 20-second connect and 60-second read timeouts, and disconnects it
 * in a finally block. The two posts share readBody, which turns a 200 reply into a UTF-8 string
 * and anything else into null, and copy, which moves data in 8 KB chunks. Failures are logged and
 * returned as false or null rather than thrown.
 */
package com.zalmerio.framework.net;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP 下载、上传与表单提交（HttpURLConnection）
 */
public class MyHttpUtils {

	private final static String TAG = ".MyHttpUtils";
	private final static boolean DEBUG = MyLogger.DEBUG;
	private final static int HTTP_TIMEOUT_CONNECT = 20000;
	private final static int HTTP_TIMEOUT_READ = 60000;

	/** 异步下载消息：进度（arg1 为百分比）、完成、失败 */
	private final static int MSG_PROGRESS = 0;
	/**
	 * The async download sends MSG_PROGRESS any number of times from its thread, then one MSG_DONE
	 * or MSG_FAILED.
	 */
	private final static int MSG_DONE = 2;
	private final static int MSG_FAILED = 4;

	/**
	 * Downloads url into savePath; a partial file is deleted on failure.
	 */
	public static boolean downloadFileSync(String url, String savePath) {
		return download(url, savePath, null);
	}

	/**
	 * Downloads on a new HandlerThread, which is returned and which the caller quits. The handler
	 * gets MSG_PROGRESS (arg1 = percent, when the size is known), then MSG_DONE or MSG_FAILED.
	 */
	public static HandlerThread downloadFileAsync(Context context, final String url, final String savePath,
			final Handler handler) {
		HandlerThread thread = new HandlerThread("MyHttpUtils.download");
		thread.start();
		new Handler(thread.getLooper()).post(new Runnable() {
			@Override
			public void run() {
				boolean ok = download(url, savePath, handler);
				// sendEmptyMessage is called on handler without a null check, so handler must be
				// non-null here even though download accepts null.
				handler.sendEmptyMessage(ok ? MSG_DONE : MSG_FAILED);
			}
		});
		return thread;
	}

	private static boolean download(String url, String savePath, Handler handler) {
		File file = new File(savePath);
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			// A non-200 reply returns before the file is created, so a file already at savePath is
			// left as it was.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				MyLogger.e(DEBUG, TAG, "download, code=" + conn.getResponseCode() + ", url=" + url);
				return false;
			}
			// The length is -1 when the server sends none, and that turns off the progress reports
			// below.
			long total = conn.getContentLength();
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					if (handler != null && total > 0) {
						// Example: 8192 of 100000 bytes done gives 819200 / 100000 = 8 percent;
						// long math keeps done * 100 from overflowing on large files.
						int percent = (int) (done * 100 / total);
						// Only a changed percentage is sent, so there is one message per percent
						// step rather than one per chunk.
						if (percent != lastPercent) {
							lastPercent = percent;
							handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, percent, 0));
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
			// This runs for any exception, including one thrown before the file is opened, so a
			// file already at savePath is deleted in that case too.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * multipart/form-data POST: each param as a text field, then srcFile as part "file" named
	 * desFileName with the given mime type. Returns the body of a 200 reply, else null.
	 */
	public static String httpUploadMimeWithParam(String url, String srcFile, String mime, String desFileName,
			Map<String, Object> params) {
		String boundary = "----MyHttpUtils" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					// Each value goes in through string concatenation, so a null value is sent as
					// the text null.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ desFileName + "\"\r\nContent-Type: " + mime + "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(srcFile);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// The closing boundary starts with CRLF to end the file's bytes, and its trailing --
			// marks the end of the form.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			return readBody(conn);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * application/x-www-form-urlencoded POST (UTF-8). Returns the body of a 200 reply, else null.
	 */
	public static String httpPost(String url, List<BasicNameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// A null params list throws here and is caught, so the method returns null; a null
			// value is sent as an empty string.
			for (BasicNameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Example: name "a b" with value "x&y" becomes a+b=x%26y.
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return readBody(conn);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(HTTP_TIMEOUT_CONNECT);
		conn.setReadTimeout(HTTP_TIMEOUT_READ);
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws Exception {
		// A non-200 reply is logged and its body is never read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			MyLogger.e(DEBUG, TAG, "http code=" + conn.getResponseCode() + ", url=" + conn.getURL());
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copy(in, bos);
			// The bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
			// across two reads stays whole.
			return bos.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
