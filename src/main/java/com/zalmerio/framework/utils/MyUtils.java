/*
 * Static helpers for an Android app: blank-text checks, the two private preference files, MD5 hex
 * digests (also used as cache file names), upload file names, turning a Uri into a file path,
 * literal-separator splitting, screen size, device info, call and SMS intents, and the clipboard.
 * The methods share no state; each reads only its arguments, the Context passed in, or platform
 * values. Where hashing or the path query throws, the error is logged through MyExceptionHelper
 * and the method returns "" or null instead of throwing.
 */
package com.zalmerio.framework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.zalmerio.framework.base.MyExceptionHelper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用工具类
 */
public class MyUtils {

	/** 程序数据（登录信息、当前用户等），与 getSharedPreferences("data") 为同一文件 */
	private static final String PREF_DATA = "data";
	/** 与账号无关的私有数据（签到、升级标志等） */
	private static final String PREF_PRIVATE = "private";

	/**
	 * null, "" or spaces only, and the text "null" (what ""+null gives) count as blank.
	 */
	public static boolean isBlank(String str) {
		// The "null" test is exact and untrimmed, so "NULL" or " null " are not blank, while "   "
		// is.
		return str == null || str.trim().length() == 0 || str.equals("null");
	}

	public static SharedPreferences getSharedPreference(Context context) {
		// The two methods open files with different names, so data written to one never appears in
		// the other.
		return context.getSharedPreferences(PREF_DATA, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getPrivatePreference(Context context) {
		return context.getSharedPreferences(PREF_PRIVATE, Context.MODE_PRIVATE);
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes; "" for null.
	 */
	public static String getMd5Value(String str) {
		if (str == null) {
			return "";
		}
		try {
			// MD5 always gives 16 bytes, so the result is 32 hex characters; the checked encoding
			// exception is covered by the catch below.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff turns the signed byte into 0..255, so -1 prints "ff" rather than a
				// sign-extended value, and %02x pads 0x0a to "0a" to keep two digits per byte.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
			// A failed digest returns "", the same as a null input, so callers cannot tell the two
			// apart.
			return "";
		}
	}

	/** 本地缓存文件名 */
	public static String getHash(String url) {
		// Equal URLs give the same 32-character name; no extension is added.
		return getMd5Value(url);
	}

	/**
	 * File base name (no extension) from the digits of timeStr, the user code and the index, e.g.
	 * "20240301081530_T001_2"; files of one batch share timeStr and differ by index.
	 */
	public static String makeDesFileName(String timeStr, int index, String userCode) {
		// "2024-03-01 08:15:30" keeps only its digits, "20240301081530"; a null timeStr gives a
		// name starting with "_", and a null userCode is written as "null" by the concatenation.
		String time = timeStr == null ? "" : timeStr.replaceAll("[^0-9]", "");
		return time + "_" + userCode + "_" + index;
	}

	/**
	 * file:// gives its path, content:// the MediaStore DATA column; null when not found.
	 */
	public static String getRealPathByUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme is treated as a plain file path.
		if (scheme == null || "file".equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		if ("content".equals(scheme)) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				// An empty cursor leaves path null; only the first row is read.
				if (cursor != null && cursor.moveToFirst()) {
					// If the provider lacks the DATA column this throws, which the catch logs, and
					// null is returned.
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				}
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			} finally {
				// Runs on every path, including a failed query, so the cursor is closed once.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Schemes other than file and content fall through to null.
		return path;
	}

	/**
	 * Splits on the literal separator, dropping blank parts.
	 */
	public static List<String> spiltStringToList(String str, String sep) {
		List<String> list = new ArrayList<String>();
		if (!isBlank(str)) {
			int start = 0;
			while (true) {
				// The search is literal, unlike String.split's regex: "a,,b, ," with "," yields
				// "a", "", "b", " ", "" and keeps only ["a", "b"].
				int end = str.indexOf(sep, start);
				String part = end < 0 ? str.substring(start) : str.substring(start, end);
				if (!isBlank(part)) {
					list.add(part);
				}
				if (end < 0) {
					break;
				}
				start = end + sep.length();
			}
		}
		return list;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getSystemInfo() {
		return "Manufacturer=" + Build.MANUFACTURER + ", Model=" + Build.MODEL
				+ ", Android=" + Build.VERSION.RELEASE + ", SDK=" + Build.VERSION.SDK_INT;
	}

	/** 直接拨打电话 */
	public static void makePhoneCall(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		// NEW_TASK lets a non-Activity context start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 打开短信编辑界面 */
	public static void callSMSUI(Context context, String phone) {
		// SENDTO with an smsto: Uri opens a message editor addressed to the number instead of
		// sending.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void copyTextToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
