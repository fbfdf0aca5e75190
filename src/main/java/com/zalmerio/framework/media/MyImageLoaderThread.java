/*
 * A lazily created singleton owns one HandlerThread that does all the loading. Each get call posts
 * a task to that thread and returns null at once, so the bitmap arrives only through
 * ImageLoadCallback, invoked on the worker thread. Tasks run in posting order and try an asset URL
 * first, then a cache file, then an HTTP or HTTPS download when the network is up.
 */
package com.zalmerio.framework.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.net.MyNetHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.io.IOException;

/**
 * Loads images from assets, a local cache file or the network on a
 * background thread and reports the result through a callback.
 */
public class MyImageLoaderThread {
	private static final String TAG = ".MyImageLoaderThread";
	private static final boolean DEBUG = MyLogger.DEBUG;

	/**
	 * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile MyImageLoaderThread myImageLoaderThread;
	private Context appContext;

	/**
	 * Static and shared: it is created by the constructor and started once in getInstance, and
	 * every per-call Handler posts to its Looper.
	 */
	private static HandlerThread imageLoaderThread;

	public static interface ImageLoadCallback {
		public void onImageLoaded(String url, Bitmap bmp, boolean isLoadFromNet);

		public void onImageLoadError(String strFailReason);
	}

	private MyImageLoaderThread(Context context) {
		this.appContext = context;
		imageLoaderThread = new HandlerThread("MyImageLoader");
	}

	public static MyImageLoaderThread getInstance(Context context) {
		if (myImageLoaderThread == null) {
			synchronized (MyImageLoaderThread.class) {
				if (myImageLoaderThread == null) {
					myImageLoaderThread = new MyImageLoaderThread(
							context.getApplicationContext());
					if (!imageLoaderThread.isAlive()) {
						imageLoaderThread.start();
					}
				}
			}
		}

		return myImageLoaderThread;
	}

	public Bitmap get(String url, int maxW, int maxH, String defaultFolder) throws IOException {
		// A non-positive width or height resets both to 90, so (0, 200) becomes (90, 90).
		if (maxW <= 0 || maxH <= 0) {
			maxW = 90;
			maxH = 90;
		}

		// Downloads are saved automatically, and an empty folder means the app cache directory.
		return getFromLocalOrNetwork(url, true, maxW, maxH, null,
				TextUtils.isEmpty(defaultFolder) ? appContext.getCacheDir().getAbsolutePath() : defaultFolder);
	}

	public Bitmap get(String url, boolean isAutoSave, int maxW, int maxH, String defaultFolder)
			throws IOException {
		if (maxW <= 0 || maxH <= 0) {
			maxW = 90;
			maxH = 90;
		}

		return getFromLocalOrNetwork(url, isAutoSave, maxW, maxH, null,
				TextUtils.isEmpty(defaultFolder) ? appContext.getCacheDir().getAbsolutePath() : defaultFolder);
	}

	public Bitmap get(String url, int maxW, int maxH, ImageLoadCallback loadCallback, String defaultFolder)
			throws IOException {
		if (maxW <= 0 || maxH <= 0) {
			maxW = 90;
			maxH = 90;
		}

		return getFromLocalOrNetwork(url, true, maxW, maxH, loadCallback,
				TextUtils.isEmpty(defaultFolder) ? appContext.getCacheDir().getAbsolutePath() : defaultFolder);
	}

	/**
	 * Always returns null; the result comes only through loadCallback, so with no callback nothing
	 * is delivered, and a null url posts no task at all.
	 */
	public Bitmap getFromLocalOrNetwork(final String url,
			final boolean isAutoSave, final int maxW, final int maxH, final ImageLoadCallback loadCallback, final String defaultFolder)
			throws IOException {

		if (url != null) {
			// The cache file is named by the hash of the URL inside defaultFolder, so the same URL
			// maps to the same file on every call.
			final String hashKey = MyUtils.getHash(url);
			// A new Handler is made per call, but all of them share the one worker Looper, so
			// tasks run one at a time in posting order.
			final Handler imageLoaderHandler = new Handler(
					imageLoaderThread.getLooper());

			imageLoaderHandler.post(new Runnable() {
				@Override
				public void run() {

					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					Bitmap bmp = null;
					boolean isLoadFromNet = false;
					// ANDROID_ASSET
					if (url.startsWith("file:///android_asset/")) {
						MyLogger.e(DEBUG, TAG, "getFromAsset, url=" + url);
						bmp = MyPictureHelper.getPicFromAsset(appContext, url,
								maxW, maxH);
					}

					// from local...
					if (bmp == null) {
						String picPath = defaultFolder + "/"
								+ hashKey;
						bmp = MyPictureHelper.getPicFromLocal(picPath, maxW, maxH);

						if (bmp == null) {
							// from network...
							try {
								// Only http and https URLs are downloaded, and only when the
								// network is available; with isAutoSave the download gets picPath
								// for saving, otherwise null.
								if ((url.startsWith("http://") || url.startsWith("https://"))
										&& MyNetHelper.isNetworkAvailable(appContext)) {

									MyLogger.e(DEBUG, TAG,
											"getFromNetwork, url=" + url);
									bmp = MyPictureHelper.getPicFromNetwork(url,
											maxW, maxH, isAutoSave ? picPath
													: null);
									isLoadFromNet = bmp != null;
								}

							} catch (Exception e) {
								MyExceptionHelper.printStackTrace(e);
							}
						}
					}

					// On failure the error text depends on whether the network is available at
					// this moment, not on which source was tried.
					if (bmp != null) {
						if (loadCallback != null) {
							// isLoadFromNet is true only when the bitmap came from the network.
							loadCallback.onImageLoaded(url, bmp, isLoadFromNet);
						}
					} else if (MyNetHelper.isNetworkAvailable(appContext)) {
						if (loadCallback != null) {
							loadCallback.onImageLoadError("文件不存在");
						}
					} else {
						if (loadCallback != null) {
							loadCallback.onImageLoadError("请先打开网络");
						}
					}
				}
			});
		}

		return null;
	}

	/**
	 * Runs the same pipeline as getFromLocalOrNetwork, but the caller names the exact cache file
	 * instead of a hashed name, and the download always receives that file.
	 */
	public Bitmap getT(final String url, final int maxW, final int maxH,
			final ImageLoadCallback loadCallback, final String cacheFile)
			throws IOException {

		if (url != null) {
			final Handler imageLoaderHandler = new Handler(
					imageLoaderThread.getLooper());

			imageLoaderHandler.post(new Runnable() {
				@Override
				public void run() {

					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					MyLogger.d(DEBUG, TAG, "getT, url=" + url);

					Bitmap bmp = null;
					boolean isLoadFromNet = false;
					// ANDROID_ASSET
					if (url.startsWith("file:///android_asset/")) {
						MyLogger.e(DEBUG, TAG, "getFromAsset, url=" + url);
						bmp = MyPictureHelper.getPicFromAsset(appContext, url,
								maxW, maxH);
					}

					// from local...
					if (bmp == null) {
						bmp = MyPictureHelper.getPicFromLocal(cacheFile, maxW,
								maxH);

						if (bmp == null) {
							// from network...
							try {
								if ((url.startsWith("http://") || url.startsWith("https://"))
										&& MyNetHelper
												.isNetworkAvailable(appContext)) {

									MyLogger.e(DEBUG, TAG,
											"getFromNetwork, url=" + url);
									bmp = MyPictureHelper.getPicFromNetwork(url,
											maxW, maxH, cacheFile);
									isLoadFromNet = bmp != null;
								}

							} catch (Exception e) {
								MyExceptionHelper.printStackTrace(e);
							}
						}
					}

					if (bmp != null) {
						if (loadCallback != null) {
							loadCallback.onImageLoaded(url, bmp, isLoadFromNet);
						}
					} else if (MyNetHelper.isNetworkAvailable(appContext)) {
						if (loadCallback != null) {
							loadCallback.onImageLoadError("文件不存在");
						}
					} else {
						if (loadCallback != null) {
							loadCallback.onImageLoadError("请先打开网络");
						}
					}
				}
			});
		}

		return null;
	}

}
