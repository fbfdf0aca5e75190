/*
 * Stand-in for the camera cloud SDK's com.videogo.util.Utils (a plain stand-in): an error text
 * with its code.
 */
package com.videogo.util;

import android.content.Context;

public class Utils {
	public static String getErrorTip(Context context, int resId, int errorCode) {
		return context.getString(resId) + " (" + errorCode + ")";
	}
}
