package com.zalmerio.framework.media;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalmerio.framework.base.MyExceptionHelper;

import java.util.LinkedList;

/**
 * Loads thumbnails of local files on a few worker threads and keeps them in a memory cache.
 * Pictures are decoded from the file, videos (file type 1) give a frame. With LIFO the latest
 * request runs first, so the rows on screen load before those scrolled away.
 */
public class ImageLoader {
	public enum Type {
		LIFO, FIFO
	}

	private static ImageLoader instance;

	private final Type type;
	private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
	private final LruCache<String, Bitmap> cache;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		this.type = type;
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		for (int i = 0; i < threadCount; i++) {
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						Runnable task;
						synchronized (tasks) {
							while (tasks.isEmpty()) {
								try {
									tasks.wait();
								} catch (InterruptedException e) {
									return;
								}
							}
							task = ImageLoader.this.type == Type.LIFO ? tasks.removeLast() : tasks.removeFirst();
						}
						task.run();
					}
				}
			}, "ImageLoader-" + i);
			worker.setDaemon(true);
			worker.start();
		}
	}

	/** The first call fixes the thread count and order. */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (instance == null) {
			instance = new ImageLoader(threadCount, type);
		}
		return instance;
	}

	public void loadImage(final String path, final int fileType, final ImageView imageView, final boolean asBackground) {
		imageView.setTag(path);
		Bitmap bmp = cache.get(path);
		if (bmp != null) {
			show(imageView, bmp, asBackground);
			return;
		}

		final int[] size = getTargetSize(imageView);
		synchronized (tasks) {
			tasks.add(new Runnable() {
				@Override
				public void run() {
					final Bitmap bmp = decode(path, fileType, size[0], size[1]);
					if (bmp == null) {
						return;
					}
					cache.put(path, bmp);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							// A recycled grid cell may be showing another file by now.
							if (path.equals(imageView.getTag())) {
								show(imageView, bmp, asBackground);
							}
						}
					});
				}
			});
			tasks.notify();
		}
	}

	private static Bitmap decode(String path, int fileType, int w, int h) {
		if (fileType != 1) {
			return MyPictureHelper.getPicFromLocal(path, w, h);
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			Bitmap frame = retriever.getFrameAtTime();
			return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		}
	}

	// The view's size once laid out, else its layout size, else a third of the screen width.
	private static int[] getTargetSize(ImageView imageView) {
		DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
		int w = imageView.getWidth();
		int h = imageView.getHeight();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		if (w <= 0 && lp != null) {
			w = lp.width;
		}
		if (h <= 0 && lp != null) {
			h = lp.height;
		}
		if (w <= 0) {
			w = dm.widthPixels / 3;
		}
		if (h <= 0) {
			h = w;
		}
		return new int[] { w, h };
	}

	@SuppressWarnings("deprecation")
	private static void show(ImageView imageView, Bitmap bmp, boolean asBackground) {
		if (asBackground) {
			imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bmp));
		} else {
			imageView.setImageBitmap(bmp);
		}
	}
}
