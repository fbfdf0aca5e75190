package com.zalmerio.framework.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.MyImageLoaderThread;
import com.zalmerio.framework.media.MyPictureHelper;
import com.zalmerio.framework.utils.MyUtils;

/**
 * Shows local files, network pictures (through a cache file) and head pictures in image views.
 */
public class MyImageViewHelper {
	private static final String TAG = ".MyImageViewHelper";
	private static final boolean DEBUG = MyLogger.DEBUG;

	private static final int HEAD_SIZE = 200;

	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * Shows the file, scaled to the screen, as the view's image or, with asBackground, as its
	 * background. Returns the bitmap shown, or null when the file can't be read as a picture.
	 */
	public static Bitmap showLocalImage(ImageView imageView, String path, boolean asBackground) {
		DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
		Bitmap bmp = MyPictureHelper.getPicFromLocal(path, dm.widthPixels, dm.heightPixels);
		if (bmp == null) {
			return null;
		}
		Drawable drawable = new BitmapDrawable(imageView.getResources(), bmp);
		setDrawable(imageView, drawable, asBackground);
		return bmp;
	}

	@SuppressWarnings("deprecation")
	private static void setDrawable(ImageView imageView, Drawable drawable, boolean asBackground) {
		if (asBackground) {
			imageView.setBackgroundDrawable(drawable);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	/** Shows cacheFile, or downloads url into cacheFile first. */
	public static void showNetImage(Activity activity, ImageView imageView, String url, String cacheFile) {
		if (MyUtils.isBlank(url)) {
			return;
		}
		DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
		load(null, imageView, url, cacheFile, dm.widthPixels, dm.heightPixels, false);
	}

	/** Like showHeadImage, but as the circle view's image. */
	public static void showCircleHeadImage(MyCircleImageView imageView, String url, String headDir) {
		showHead(imageView, url, headDir, false);
	}

	/**
	 * Shows the head picture as the view's background and returns it; null while it is still
	 * being downloaded.
	 */
	public static Drawable showHeadImage(ImageView imageView, String url, String headDir) {
		return showHead(imageView, url, headDir, true);
	}

	/**
	 * "Local:boy", "Local:girl", "Local:man" and "Local:system" are built-in pictures. Any other
	 * url is kept as headDir + its last path segment and downloaded there when absent; the man
	 * picture shows until then.
	 */
	@SuppressWarnings("deprecation")
	private static Drawable showHead(ImageView imageView, String url, String headDir, boolean asBackground) {
		Drawable drawable = null;
		String headFile = null;
		if (url != null && url.startsWith("Local:")) {
			drawable = imageView.getResources().getDrawable(getLocalHead(url));
		} else if (!MyUtils.isBlank(url)) {
			headFile = getHeadFile(url, headDir);
			Bitmap bmp = MyPictureHelper.getPicFromLocal(headFile, HEAD_SIZE, HEAD_SIZE);
			if (bmp != null) {
				drawable = new BitmapDrawable(imageView.getResources(), bmp);
			}
		}
		setDrawable(imageView, drawable != null ? drawable
				: imageView.getResources().getDrawable(R.drawable.icon_touxiang_man), asBackground);
		if (drawable == null && headFile != null) {
			load(null, imageView, url, headFile, HEAD_SIZE, HEAD_SIZE, asBackground);
		}
		return drawable;
	}

	static int getLocalHead(String url) {
		String name = url.substring("Local:".length());
		if (name.equals("boy")) {
			return R.drawable.icon_touxiang_boy;
		} else if (name.equals("girl")) {
			return R.drawable.icon_touxiang_girl;
		} else if (name.equals("system")) {
			return R.drawable.ic_launcher;
		}
		return R.drawable.icon_touxiang_man;
	}

	static String getHeadFile(String url, String headDir) {
		return headDir + "/" + url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * Opens a full-screen viewer that shows placeholder until url, kept in cacheFile, is loaded. A
	 * tap closes it.
	 */
	public static void showFullPicture(Activity activity, Drawable placeholder, String url, String cacheFile) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageDrawable(placeholder);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(imageView);
		dialog.show();

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		load(activity, imageView, url, cacheFile, dm.widthPixels, dm.heightPixels, false);
	}

	// Loads on the loader thread and shows the bitmap on the main thread; errors are toasted on
	// errorContext when it is given.
	private static void load(final Context errorContext, final ImageView imageView, String url, String cacheFile,
			int maxW, int maxH, final boolean asBackground) {
		try {
			MyImageLoaderThread.getInstance(imageView.getContext()).getT(url, maxW, maxH,
					new MyImageLoaderThread.ImageLoadCallback() {
						@Override
						public void onImageLoaded(String url, final Bitmap bmp, boolean isLoadFromNet) {
							uiHandler.post(new Runnable() {
								@Override
								public void run() {
									setDrawable(imageView, new BitmapDrawable(imageView.getResources(), bmp), asBackground);
								}
							});
						}

						@Override
						public void onImageLoadError(final String reason) {
							MyLogger.e(DEBUG, TAG, "onImageLoadError, " + reason);
							if (errorContext != null) {
								uiHandler.post(new Runnable() {
									@Override
									public void run() {
										MyUIHelper.showShortToast(errorContext, reason);
									}
								});
							}
						}
					}, cacheFile);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
}
