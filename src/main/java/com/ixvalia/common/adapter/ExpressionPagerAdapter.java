package com.ixvalia.common.adapter;

import android.view.View;

import com.zalmerio.framework.ui.viewpager.ViewPagerAdapter;

import java.util.List;

/**
 * 表情面板的分页，每页一个表情 GridView。
 */
public class ExpressionPagerAdapter extends ViewPagerAdapter {

	public ExpressionPagerAdapter(List<View> views) {
		super(views);
	}
}
