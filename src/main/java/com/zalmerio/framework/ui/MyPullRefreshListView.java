/*
 * A ListView with a hidden header and footer that the user can drag into view to ask for a refresh
 * or for more items. init inflates both views, measures them and hides each one with a negative
 * top padding equal to its own height. onScroll records the first and last visible positions, and
 * onTouchEvent uses them to decide whether a drag starts at the top or at the bottom. Each drag
 * moves a state machine from DONE through PULL_To_REFRESH and RELEASE_To_REFRESH to REFRESHING,
 * and changeHeaderViewByState and changeFooterViewByState redraw for each state. The caller must
 * end each round with onRefreshComplete or onLoadMoreComplete to hide the view again.
 */
package com.zalmerio.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyLogger;

public class MyPullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private final static String TAG = "." + MyPullRefreshListView.class.getSimpleName();
	private static final boolean DEBUG = MyLogger.DEBUG;

	/**
	 * Both the header and the footer use these states. RELEASE_To_REFRESH means the drag has
	 * passed the full height of the view, so lifting the finger will start the action.
	 */
	private static final int PULL_To_REFRESH = 1;
	private static final int RELEASE_To_REFRESH = 0;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;

	// 实际的padding的距离与界面上偏移距离的比例
	private final static int RATIO = 3;

	private LayoutInflater inflater;

	private LinearLayout headView;

	private TextView tipsTextview_head;

	private ProgressBar progressBar_head;
	/**
	 * This is the header's state; it starts at DONE, with the header collapsed.
	 */
	private int head_state = DONE;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean isHeadRecored;
	private int startY;

	/**
	 * Set on entering RELEASE_To_REFRESH and cleared by the PULL_To_REFRESH redraw or by
	 * ACTION_UP. The header and the footer share this flag.
	 */
	private boolean isBack;

	private OnRefreshListener refreshListener;

	private boolean isRefreshable;

	/**
	 * The natural height from measureView. Its negative, used as top padding, hides the header
	 * fully, and it is also the drag threshold after dividing by RATIO.
	 */
	private int headContentHeight;

	/**
	 * Kept up to date by onScroll. The header is adapter position 0 and the footer is position
	 * getCount() - 1, so these values tell whether either one is on screen.
	 */
	private int firstItemIndex;
	private int lastItemIndex;

	// ============= 底部 =================
	private LinearLayout footView;

	private TextView tipsTextview_foot;

	private ProgressBar progressBar_foot;
	private int footContentHeight;

	private int foot_state = DONE;

	// 用于保证footStartY的值在一个完整的touch事件中只被记录一次
	private boolean isFootRecored;
	private int footStartY;
	private OnLoadMoreListener loadMoreListener;

	private boolean isLoadable;

	public MyPullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public MyPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);

		// ============= 头部 =================
		headView = (LinearLayout) inflater.inflate(R.layout.list_item_refreshing, null);

		progressBar_head = (ProgressBar) headView.findViewById(R.id.progressBar1);

		tipsTextview_head = (TextView) headView.findViewById(R.id.text);

		// The view is not attached yet, so it has to be measured by hand before getMeasuredHeight
		// returns a real value.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		int headContentWidth = headView.getMeasuredWidth();

		// A top padding of minus its own height collapses the header out of sight. Changing this
		// padding is how the header is revealed bit by bit.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);

		headView.invalidate();

		MyLogger.v(DEBUG, TAG, "headView width:" + headContentWidth + " height:" + headContentHeight);

		// The header is added with no data and cannot be selected, so it takes position 0 but
		// cannot be clicked as an item.
		addHeaderView(headView, null, false);

		// ============= 底部 =================
		footView = (LinearLayout) inflater.inflate(R.layout.list_item_loading, null);
		progressBar_foot = (ProgressBar) footView.findViewById(R.id.progressBar1);

		tipsTextview_foot = (TextView) footView.findViewById(R.id.text);

		measureView(footView);

		footContentHeight = footView.getMeasuredHeight();
		int footContentWidth = footView.getMeasuredWidth();

		// The footer is hidden the same way, and the footer drag code grows its top padding.
		footView.setPadding(0, -1 * footContentHeight, 0, 0);

		footView.invalidate();

		MyLogger.v(DEBUG, TAG, "footView width:" + footContentWidth + " height:" + footContentHeight);

		addFooterView(footView, null, false);

		// The list listens to its own scrolling so that firstItemIndex and lastItemIndex stay
		// current. If another scroll listener replaced this one, the edge checks in onTouchEvent
		// would use stale positions.
		setOnScrollListener(this);

		// ============= 动画 =================
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		head_state = DONE;
		// Touch handling for pull-to-refresh stays off until setOnRefreshListener is given a
		// listener.
		isRefreshable = false;
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisiableItem, int arg2, int arg3) {
		firstItemIndex = firstVisiableItem;
		lastItemIndex = arg0.getLastVisiblePosition();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isRefreshable) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start point is recorded only when the top row is visible, and only once per
				// gesture, because isHeadRecored stays set until ACTION_UP.
				if (firstItemIndex == 0 && !isHeadRecored) {
					isHeadRecored = true;
					startY = (int) ev.getY();
					MyLogger.v(DEBUG, TAG, "在down时记录当前位置‘");
				}
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger in PULL_To_REFRESH snaps back to DONE, and lifting it in
				// RELEASE_To_REFRESH starts the refresh. The first branch changes the state to
				// DONE, so the second one cannot also run.
				if (isHeadRecored && head_state != REFRESHING && head_state != LOADING) {
					if (head_state == PULL_To_REFRESH) {
						head_state = DONE;
						changeHeaderViewByState();
						MyLogger.v(DEBUG, TAG, "由下拉状态，到done状态");
					}
					if (head_state == RELEASE_To_REFRESH) {
						doRefresh();
						MyLogger.v(DEBUG, TAG, "由松开状态，到刷新状态");
					}
				}
				// Clearing the flags here makes the next gesture record a fresh start point.
				isHeadRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				// A drag that started in the middle of the list begins tracking when it reaches
				// the top, so the pull distance is measured from that point.
				if (!isHeadRecored && firstItemIndex == 0) {
					MyLogger.v(DEBUG, TAG, "在move时候记录下位置");
					isHeadRecored = true;
					startY = tempY;
				}

				if (head_state != REFRESHING && isHeadRecored && head_state != LOADING) {
					if (head_state == RELEASE_To_REFRESH) {
						// Keeping the selection at 0 pins the list to the top while the header
						// stretches.
						setSelection(0);

						// With headContentHeight 60, a 150 px drag gives 50 < 60, so the state
						// goes back to PULL_To_REFRESH. A drag of 0 or less collapses the header.
						// A drag of 240 px sets the padding to 80 - 60 = 20.
						if (((tempY - startY) / RATIO < headContentHeight) && (tempY - startY) > 0) {
							head_state = PULL_To_REFRESH;
							changeHeaderViewByState();
							MyLogger.v(DEBUG, TAG, "由松开状态，到下拉状态");
						} else if (tempY - startY <= 0) {
							head_state = DONE;
							changeHeaderViewByState();
							MyLogger.v(DEBUG, TAG, "由松开状态，到done状态");
						} else {
							headView.setPadding(0, (tempY - startY) / RATIO - headContentHeight, 0, 0);
						}
					} else if (head_state == PULL_To_REFRESH) {
						setSelection(0);

						// With headContentHeight 60, the drag must reach 180 px, since 180 / 3 =
						// 60, to arm the refresh.
						if ((tempY - startY) / RATIO >= headContentHeight) {
							head_state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
							MyLogger.v(DEBUG, TAG, "由下拉状态，到松开状态");
						} else if (tempY - startY <= 0) {
							head_state = DONE;
							changeHeaderViewByState();
							MyLogger.v(DEBUG, TAG, "由下拉状态，到done状态");
						} else {
							// With headContentHeight 60, a 90 px drag sets the padding to -60 + 30
							// = -30, so half the header shows.
							headView.setPadding(0, -1 * headContentHeight + (tempY - startY) / RATIO, 0, 0);
						}
					} else if (head_state == DONE) {
						// Any downward move enters PULL_To_REFRESH. The padding only starts to
						// follow on the next ACTION_MOVE, which then takes the PULL_To_REFRESH
						// branch.
						if (tempY - startY > 0) {
							head_state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}
				}
				break;
			}
		} // =============isRefreshable======================

		// The footer is handled apart from the header, and one event can pass through both blocks.
		if (isLoadable) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The footer gesture measures upward travel, footStartY - tempY, mirroring the header.
				// It keeps its own start point, separate from the header gesture.
				if (lastItemIndex == getCount() - 1 && !isFootRecored) {
					isFootRecored = true;
					footStartY = (int) ev.getY();
					MyLogger.v(DEBUG, TAG, "在up时候记录当前位置‘");
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing when armed sets REFRESHING and calls the listener, just as doLoadMore
				// does.
				if (isFootRecored && foot_state != REFRESHING && foot_state != LOADING) {
					if (foot_state == PULL_To_REFRESH) {
						foot_state = DONE;
						changeFooterViewByState();
						MyLogger.v(DEBUG, TAG, "由上拉状态，到done状态");
					}
					if (foot_state == RELEASE_To_REFRESH) {
						foot_state = REFRESHING;
						changeFooterViewByState();
						onLoadMore();
						MyLogger.v(DEBUG, TAG, "由松开状态，到刷新状态");
					}
				}
				isFootRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				if (!isFootRecored && lastItemIndex == getCount() - 1) {
					MyLogger.v(DEBUG, TAG, "在move时候记录下位置");
					isFootRecored = true;
					footStartY = tempY;
				}

				if (foot_state != REFRESHING && isFootRecored && foot_state != LOADING) {
					if (foot_state == RELEASE_To_REFRESH) {
						// This keeps the list scrolled to the footer row while the footer
						// stretches.
						setSelection(getCount() - 1);

						// The distance is footStartY - tempY, so the finger must move up. With
						// footContentHeight 60, an upward drag of 150 px gives 50 < 60, which
						// drops back to PULL_To_REFRESH.
						if (((footStartY - tempY) / RATIO < footContentHeight) && (footStartY - tempY) > 0) {
							foot_state = PULL_To_REFRESH;
							changeFooterViewByState();
							MyLogger.v(DEBUG, TAG, "由松开状态，到上拉状态");
						} else if (footStartY - tempY <= 0) {
							foot_state = DONE;
							changeFooterViewByState();
							MyLogger.v(DEBUG, TAG, "由松开状态，到done状态");
						} else {
							// The top padding grows with the upward drag, e.g. 240 px gives 80 -
							// 60 = 20.
							footView.setPadding(0, (footStartY - tempY) / RATIO - footContentHeight, 0, 0);
						}
					} else if (foot_state == PULL_To_REFRESH) {
						setSelection(getCount() - 1);

						if ((footStartY - tempY) / RATIO >= footContentHeight) {
							foot_state = RELEASE_To_REFRESH;
							isBack = true;
							changeFooterViewByState();
							MyLogger.v(DEBUG, TAG, "由上拉状态，到松开状态");
						} else if (footStartY - tempY <= 0) {
							foot_state = DONE;
							changeFooterViewByState();
							MyLogger.v(DEBUG, TAG, "由上拉状态，到done状态");
						} else {
							footView.setPadding(0, -1 * footContentHeight + (footStartY - tempY) / RATIO, 0, 0);
						}
					} else if (foot_state == DONE) {
						if (footStartY - tempY > 0) {
							foot_state = PULL_To_REFRESH;
							changeFooterViewByState();
						}
					}
				}
				break;
			}
		} // =============isLoadable======================

		// The event always reaches ListView as well, so normal scrolling and item clicks keep
		// working during a pull.
		return super.onTouchEvent(ev);
	}

	// 此方法直接刷新
	public void doRefresh() {
		// The state is set to REFRESHING before the listener runs, so touch moves are ignored
		// until onRefreshComplete. This path can also be called with no gesture at all.
		head_state = REFRESHING;
		changeHeaderViewByState();
		onRefresh();
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {
		// Only REFRESHING and DONE set the padding; in PULL_To_REFRESH and RELEASE_To_REFRESH the
		// padding is left to the touch code.
		switch (head_state) {
		case RELEASE_To_REFRESH:
			progressBar_head.setVisibility(View.GONE);
			tipsTextview_head.setVisibility(View.VISIBLE);
			tipsTextview_head.setText("↑  松开后获取");
			MyLogger.v(DEBUG, TAG, "当前状态，松开");
			break;
		case PULL_To_REFRESH:
			progressBar_head.setVisibility(View.GONE);
			tipsTextview_head.setVisibility(View.VISIBLE);
			tipsTextview_head.setText("↓  获取最新");
			if (isBack) {
				isBack = false;
			}
			MyLogger.v(DEBUG, TAG, "当前状态，下拉");
			break;

		case REFRESHING:

			// Zero padding shows the header at its full natural height while work is in progress.
			headView.setPadding(0, 0, 0, 0);

			progressBar_head.setVisibility(View.VISIBLE);
			tipsTextview_head.setText("正在获取...");

			MyLogger.v(DEBUG, TAG, "当前状态,正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);

			progressBar_head.setVisibility(View.GONE);
			tipsTextview_head.setText("↓  获取最新");

			MyLogger.v(DEBUG, TAG, "当前状态，done");
			break;
		}
	}

	// 此方法直接加载
	public void doLoadMore() {
		// Like doRefresh but for the footer; the footer stays shown and ignores drags until
		// onLoadMoreComplete is called.
		foot_state = REFRESHING;
		changeFooterViewByState();
		onLoadMore();
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeFooterViewByState() {
		switch (foot_state) {
		case RELEASE_To_REFRESH:
			progressBar_foot.setVisibility(View.GONE);
			tipsTextview_foot.setVisibility(View.VISIBLE);
			tipsTextview_foot.setText("↓  松开后加载");
			MyLogger.v(DEBUG, TAG, "当前状态，松开");
			break;
		case PULL_To_REFRESH:
			progressBar_foot.setVisibility(View.GONE);
			tipsTextview_foot.setVisibility(View.VISIBLE);
			tipsTextview_foot.setText("↑  加载更多");
			if (isBack) {
				isBack = false;
			}
			MyLogger.v(DEBUG, TAG, "当前状态，上拉");
			break;

		case REFRESHING:

			footView.setPadding(0, 0, 0, 0);

			progressBar_foot.setVisibility(View.VISIBLE);
			tipsTextview_foot.setText("正在加载...");

			MyLogger.v(DEBUG, TAG, "当前状态,正在刷新...");
			break;
		case DONE:
			footView.setPadding(0, -1 * footContentHeight, 0, 0);

			progressBar_foot.setVisibility(View.GONE);
			tipsTextview_foot.setText("↑  加载更多");

			MyLogger.v(DEBUG, TAG, "当前状态，done");
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Passing null removes the listener and turns off header touch handling.
		isRefreshable = refreshListener != null;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Without this call the header stays in REFRESHING, stays visible and ignores further pulls.
	 */
	public void onRefreshComplete() {
		head_state = DONE;
		changeHeaderViewByState();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
		isLoadable = loadMoreListener != null;
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	/**
	 * Without this call the footer stays in REFRESHING, stays visible and ignores further pulls.
	 */
	public void onLoadMoreComplete() {
		foot_state = DONE;
		changeFooterViewByState();
	}

	private void onLoadMore() {
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	/**
	 * Measures a view that has no parent yet. When the view has no layout params, it is measured
	 * as full width with wrapped content.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 is UNSPECIFIED with size 0, so the width is unconstrained unless the
		// params give a fixed width.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive height is used as is. WRAP_CONTENT and MATCH_PARENT are negative constants,
		// so they fall to UNSPECIFIED and give the natural content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}
}
