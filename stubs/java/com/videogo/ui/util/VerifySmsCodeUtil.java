/*
 * Stand-in for the camera cloud SDK's com.videogo.ui.util.VerifySmsCodeUtil (a sign-in service: a
 * plain stand-in): there is no SMS check to pass, so the listener is told at once that the code
 * was not verified (result 1).
 */
package com.videogo.ui.util;

import android.content.Context;

public class VerifySmsCodeUtil {
	public interface OnVerifyListener {
		void onVerify(int type, int result);
	}

	public static void openSmsVerifyDialog(int type, Context context, OnVerifyListener listener) {
		listener.onVerify(type, 1);
	}
}
