/*
 * Builds an image carousel in a ViewPager from a list of adverts, with one indicator dot per page,
 * and advances it automatically. A single-thread scheduled executor runs mPlayTask, which moves
 * currentItem forward and posts a message; slideHandler then performs the actual page change. init
 * rebuilds pages and dots and starts playback, and stopPlay ends it.
 */
package com.zalmerio.framework.ui.viewpager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.model.AdvertInfo;
import com.zalmerio.framework.ui.MyImageViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MyViewPagerHelper {
	private ViewPager					viewPager;
	private ViewPagerAdapter			adapter;
	private int							currentItem			= 0;
	private ScheduledExecutorService	scheduledExecutorService;
	private List<View>					viewList;
	private int						showSeconds = 5;

	/**
	 * Runs on the executor thread; the modulo wraps the index, so with 3 pages index 2 becomes 0.
	 */
	private Runnable					mPlayTask			= new Runnable() {

																@Override
																public void run() {
																	synchronized (viewPager) {
																		currentItem = (currentItem + 1) % viewList.size();
																		slideHandler.obtainMessage().sendToTarget();
																	}
																}

															};

	/**
	 * A Handler created with no Looper binds to the thread that constructs the helper, so the
	 * helper must be created on the UI thread for setCurrentItem to run there.
	 */
	private Handler						slideHandler		= new Handler() {

																@Override
																public void handleMessage(Message msg) {
																	super.handleMessage(msg);
																	viewPager.setCurrentItem(currentItem);
																}

															};

	public MyViewPagerHelper() {
		viewList = new ArrayList<View>();
	}

	/**
	 * Returns true only when at least one page was built and the adapter and playback were set up;
	 * any failure is printed and gives false.
	 */
	public boolean init(Activity activity, ViewPager viewPager, ViewGroup indicatorView, List<AdvertInfo> advertList, int showSeconds, View.OnClickListener clickListener) {

		this.viewPager = viewPager;
		this.showSeconds = showSeconds;

		ImageView[] imageViews;

		try {
			// Stops any earlier timer and clears old pages and dots, so a repeated init starts
			// from nothing.
			stopPlay();

			viewPager.setAdapter(null);
			viewPager.removeAllViews();
			indicatorView.removeAllViews();
			viewList.clear();

			try {
				for (int i = 0; i < advertList.size(); i++) {
					try {
						// A failing advert, such as a non-numeric Local: value, is skipped while
						// the remaining ones still build.
						AdvertInfo advertInfo = advertList.get(i);
						LinearLayout layout = new LinearLayout(activity);
						layout.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
						ViewGroup.LayoutParams ltp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

						ImageView imageView = new ImageView(activity);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setContentDescription(advertInfo.getName() + "," + advertInfo.getTargetUrl());
						imageView.setOnClickListener(clickListener);
						layout.addView(imageView, ltp);

						// "Local:<resId>" refers to a bundled drawable, anything else is loaded from the net
						String imageUrl = advertInfo.getImageUrl();
						if (imageUrl.startsWith("Local:")) {
							// For example "Local:123" gives resource id 123.
							int resId = Integer.parseInt(imageUrl.split(":")[1]);
							imageView.setImageResource(resId);
						} else {
							MyImageViewHelper.showNetImage(activity, imageView, imageUrl, advertInfo.getCacheFile());
						}

						viewList.add(layout);
					} catch (Exception e) {
						MyExceptionHelper.printStackTrace(e);
					}
				}
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}

			if (viewList.size() <= 0) {
				return false;
			}

			imageViews = new ImageView[viewList.size()];
			for (int i = 0; i < viewList.size(); i++) {
				ImageView imageView = new ImageView(activity);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setPadding(3, 5, 3, 5);
				imageView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
				// Dot ids are the page indexes 0 to n-1, and the first dot starts focused to match
				// page 0.
				imageView.setId(i);
				imageViews[i] = imageView;

				if (i == 0) {
					imageViews[i].setImageResource(R.drawable.page_indicator_focused);
				} else {
					imageViews[i].setImageResource(R.drawable.page_indicator);
				}
				indicatorView.addView(imageViews[i]);
			}

			try{
				adapter = new ViewPagerAdapter(viewList);
				viewPager.setAdapter(adapter);
				viewPager.setOnPageChangeListener(new ViewPagerChangeListener(indicatorView, viewList.size()));
				
				startPlay();
				
				return true;
			}catch(Exception e){
				MyExceptionHelper.printStackTrace(e);
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return false;
	}

	/**
	 * Shuts down any earlier executor so only one timer runs. The first advance comes after 1
	 * second, then every showSeconds; a showSeconds of 0 or less makes scheduleAtFixedRate throw
	 * IllegalArgumentException, which init catches and returns false.
	 */
	public void startPlay() {
		MyLogger.d(MyLogger.DEBUG, ".MyViewPagerHelper", "startPlay");

		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}

		if (viewList.size() > 0) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(mPlayTask, 1, showSeconds, TimeUnit.SECONDS);
		}
	}

	/**
	 * shutdown lets a tick already running finish but starts no more, and nulling the field makes
	 * repeated calls do nothing.
	 */
	public void stopPlay() {
		if (scheduledExecutorService != null) {
			MyLogger.d(MyLogger.DEBUG, ".MyViewPagerHelper", "stopPlay");

			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}
}
