/*
 * Fetches text over HTTP GET and parses it as a JSON array or object. Failures are logged and
 * turned into an empty string (getResponse) or null (the two parsers). getString reads one field,
 * mapping a missing key or the literal text "null" to an empty string. readStream drains a stream
 * into a byte array and closes it.
 */
package com.zalmerio.framework.net;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.utils.MyUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json帮助类
 * 
 */
public class MyJSONHelper {

	private final static String TAG = ".MyJSONHelper";
	private final static boolean DEBUG = MyLogger.DEBUG;
	/**
	 * Both timeouts are in milliseconds, so 50 seconds each.
	 */
	private final static int HTTP_TIMEOUT_CONNECT = 50000;
	private final static int HTTP_TIMEOUT_READ = 50000;

	/**
	 * 获取jsonObject的字符串
	 * 
	 * @param jsonObject
	 * @param name
	 * @return
	 */
	public static String getString(JSONObject jsonObject, String name) {
		String string = "";
		try {
			string = jsonObject.getString(name);
			// A JSON null read through getString comes back as the text "null", which is mapped to
			// an empty string here.
			if (string.equals("null"))
				string = "";
		} catch (JSONException e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return string;
	}

	/**
	 * 获取jsonArray
	 * 
	 * @param urlStr
	 * @return
	 */
	public static JSONArray getJSONArray(String urlStr) {
		JSONArray array = null;
		try {
			String jsonData = getResponse(urlStr);
			// A blank or failed response yields null without attempting a parse.
			if (!MyUtils.isBlank(jsonData))
				array = new JSONArray(jsonData);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return array;
	}

	/**
	 * 获取jsonObject
	 * 
	 * @param urlStr
	 * @return
	 */
	public static JSONObject getJSONObject(String urlStr) {
		JSONObject object = null;
		try {
			String jsonData = getResponse(urlStr);
			if (!MyUtils.isBlank(jsonData))
				object = new JSONObject(jsonData);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return object;
	}

	/**
	 * 根据url获取返回的字符串
	 * 
	 * @param urlStr
	 * @return
	 */
	public static String getResponse(String urlStr) {
		String jsonStr = "";
		HttpURLConnection conn = null;
		try {
			MyLogger.d(DEBUG, TAG, "getResponse, urlStr=" + urlStr);
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(HTTP_TIMEOUT_CONNECT);
			conn.setReadTimeout(HTTP_TIMEOUT_READ);
			conn.setRequestMethod("GET");
			// Only status 200 has its body read; any other status returns an empty string.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				byte[] data = MyJSONHelper.readStream(is);
				// Bytes are decoded with the platform default charset.
				jsonStr = new String(data);
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		} finally {
			if (conn != null) {
				// Runs on success and on failure, so the connection is always released.
				conn.disconnect();
			}
		}
		return jsonStr;
	}

	/**
	 * 读入流
	 * 
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];

		int len = 0;

		// Reads 1024-byte chunks until end of stream. The input stream is closed afterwards, so
		// callers must not use it again.
		while ((len = inputStream.read(buffer)) != -1) {

			bout.write(buffer, 0, len);

		}

		bout.close();

		inputStream.close();

		return bout.toByteArray();
	}
}
