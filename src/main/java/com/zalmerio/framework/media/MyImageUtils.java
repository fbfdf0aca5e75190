package com.zalmerio.framework.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.io.File;

/**
 * Starts the camera (request 5001), the gallery (5002) and the crop screen (5004). The activity's
 * onActivityResult reads imageUriFromCamera and cropImageUri back.
 */
public class MyImageUtils {
	public static final int REQUEST_CAMERA = 5001;
	public static final int REQUEST_LOCAL = 5002;
	public static final int REQUEST_CROP = 5004;

	/** file:// Uri of the picture the camera writes. */
	public static Uri imageUriFromCamera;
	/** file:// Uri of the picture the crop screen writes. */
	public static Uri cropImageUri;

	public static void openCameraImage(Activity activity, String outPath) {
		File file = new File(outPath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		imageUriFromCamera = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		MyUIHelper.startActivitySafelyForResult(activity, intent, REQUEST_CAMERA);
	}

	public static void openLocalImage(Activity activity, Uri uri, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(uri, mimeType);
		MyUIHelper.startActivitySafelyForResult(activity, intent, REQUEST_LOCAL);
	}

	/**
	 * Square crop of srcUri. The result goes to savePath, or when it is blank to "<name>_crop.jpg"
	 * beside the source file.
	 */
	public static void cropImage(Activity activity, Uri srcUri, String savePath) {
		if (MyUtils.isBlank(savePath)) {
			String src = srcUri.getPath();
			int dot = src.lastIndexOf(".");
			savePath = (dot > src.lastIndexOf("/") ? src.substring(0, dot) : src) + "_crop.jpg";
		}
		cropImageUri = Uri.fromFile(new File(savePath));

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		MyUIHelper.startActivitySafelyForResult(activity, intent, REQUEST_CROP);
	}

	/** Removes the file a cancelled crop may have left. */
	public static void deleteLastImage(Activity activity) {
		if (cropImageUri != null) {
			MyFileHelper.deleteFile(cropImageUri.getPath());
			cropImageUri = null;
		}
	}
}
