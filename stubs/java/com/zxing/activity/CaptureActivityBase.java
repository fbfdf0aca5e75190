/*
 * Stand-in for the QR scanner module's com.zxing.activity.CaptureActivityBase (served by no
 * registry here), kept tiny. The camera is a device and is not rebuilt: what it sees is the static
 * frame below, a picture that a test (or whatever stands in for the camera) sets. On resume the
 * activity decodes that frame with the served zxing core and finishes with RESULT_OK and the extra
 * "ScanCodeResult": the text found, or "-1" when there is no frame or no code in it.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivityBase extends Activity {
	public static final String SCAN_RESULT = "ScanCodeResult";
	/** The picture in front of the stand-in camera; null = nothing. */
	public static Bitmap frame;

	protected String TAG = ".CaptureActivityBase";

	@Override
	protected void onResume() {
		super.onResume();
		Intent data = new Intent();
		data.putExtra(SCAN_RESULT, decode(frame));
		setResult(RESULT_OK, data);
		finish();
	}

	static String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return "-1";
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (NotFoundException e) {
			return "-1";
		}
	}
}
