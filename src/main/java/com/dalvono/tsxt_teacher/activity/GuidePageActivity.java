/*
 * Shows six guide pages in a swipeable pager with a row of dot indicators and highlights the dot
 * for the selected page. When the pager scrolls while on the last page, it opens MainActivity and
 * closes itself.
 */
package com.dalvono.tsxt_teacher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvalia.common.adapter.GuideViewPaperAdapter;
import com.dalvono.tsxt_teacher.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends Activity {

	private ImageView imageView;
	private ImageView[] imageViews; // 小圆点图片的集合
	private ViewPager viewPaper;
	private ViewGroup group;
	private List<View> pageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWidget();
	}



	@SuppressLint("InflateParams")
	private void initWidget() {
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();

		pageViews.add(inflater.inflate(R.layout.guide_item01, null));
		pageViews.add(inflater.inflate(R.layout.guide_item02, null));
		pageViews.add(inflater.inflate(R.layout.guide_item03, null));
		pageViews.add(inflater.inflate(R.layout.guide_item04, null));
		pageViews.add(inflater.inflate(R.layout.guide_item05, null));
		pageViews.add(inflater.inflate(R.layout.guide_item06, null));

		// 图片集合
		imageViews = new ImageView[pageViews.size()];

		// The content view must be set before findViewById, or group and viewPaper would be null.
		setContentView(R.layout.guide_activity);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPaper = (ViewPager) findViewById(R.id.guidePages);

		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(GuidePageActivity.this);
			// Each dot is 20 by 20 pixels, and only the first one starts focused, matching the
			// pager's initial page 0.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20,20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
			group.addView(imageViews[i]);
		}
		
		viewPaper.setAdapter(new GuideViewPaperAdapter(pageViews));
		viewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Focuses the dot at position and resets every other dot, so selecting page 2
				// leaves only dot 2 focused.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position]
							.setBackgroundResource(R.drawable.page_indicator_focused);
					if (position != i) {
						imageViews[i]
								.setBackgroundResource(R.drawable.page_indicator);
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the leftmost visible page, so with six pages this fires when arg0 is 5,
				// as soon as the last page scrolls. The finish call keeps the back button from
				// returning to the guide.
				if (arg0 == (imageViews.length - 1)) {
					Intent intent = new Intent(getApplicationContext(),
							MainActivity.class);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
