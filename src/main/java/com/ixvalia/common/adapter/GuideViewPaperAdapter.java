package com.ixvalia.common.adapter;

import android.view.View;

import com.zalmerio.framework.ui.viewpager.ViewPagerAdapter;

import java.util.List;

/**
 * 引导页的分页，每页一个 View。
 */
public class GuideViewPaperAdapter extends ViewPagerAdapter {

	public GuideViewPaperAdapter(List<View> views) {
		super(views);
	}
}
