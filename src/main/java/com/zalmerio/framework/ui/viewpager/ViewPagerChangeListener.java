package com.zalmerio.framework.ui.viewpager;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalmerio.framework.R;

/**
 * Marks the dot of the selected page as focused; the dots are the first count children of dots.
 */
public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
	private ViewGroup dots;
	private int count;

	public ViewPagerChangeListener(ViewGroup dots, int count) {
		this.dots = dots;
		this.count = count;
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < count && i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(
					i == position % count ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
