/*
 * Static helpers that open a media file or show its thumbnail. showMediaFile starts the video
 * activity only for URLs ending in .mp4 and reports whether it did; showThumbnail picks a
 * placeholder or the shared ImageLoader by file type.
 */
package com.zalmerio.framework.media;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.video.MyVideoActivity;
import com.zalmerio.framework.ui.MyUIHelper;

public class MyMediaHelper {
	private static String TAG = ".MyMediaHelper";
	private static boolean DEBUG = MyLogger.DEBUG;
	
	public static final int GET_IMAGE_FROM_LOCAL = 6001;
	public static final int GET_AUDIO_FROM_LOCAL = 6002;
	public static final int GET_VIDEO_FROM_LOCAL = 6003;

	public static boolean showMediaFile(Activity activity, String fileName, String filePath, String url) {
		
		MyLogger.d(DEBUG, TAG, "showMediaFile, url=" + url);
		
		boolean show = false;
		Intent intent = null;

		// The suffix from the last dot is compared ignoring case, so "clip.Mp4" matches; any other
		// suffix leaves intent null and returns false.
		if (url.substring(url.lastIndexOf(".")).equalsIgnoreCase(".MP4")) {
			intent = new Intent(activity.getApplicationContext(), MyVideoActivity.class);
		}

		if (intent != null) {
			intent.putExtra("FileName", fileName);
			intent.putExtra("FilePath", filePath);
			intent.putExtra("Url", url);
			
			MyUIHelper.startActivitySafely(activity, intent);

			show = true;
		}

		return show;
	}

	public static void showThumbnail(ImageView imageView, String url, int fileType, int maxW, int maxH, boolean bBackground) {
		// file types: 4 image, 2 audio, 1 video
		if (fileType == 4) {
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, fileType, imageView, bBackground);

		} else if (fileType == 2) {
			// bBackground decides whether the drawable goes to the view's background or to its
			// image content.
			if (bBackground) {
				imageView.setBackgroundResource(R.drawable.file_audio);
			} else {
				imageView.setImageResource(R.drawable.file_audio);

			}
			
		} else if (fileType == 1) {
			if (bBackground) {
				imageView.setBackgroundResource(R.drawable.file_video);
			} else {
				imageView.setImageResource(R.drawable.file_video);
			}

			// Video first gets the placeholder and then also passes its URL to the same shared
			// loader used for images; audio gets only the placeholder.
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, fileType, imageView, bBackground);
		}
	}

}
