/*
 * An ExpandableListView that adds a hidden header and a hidden footer and turns vertical drags at
 * the top or bottom of the list into refresh and load-more requests. init inflates both views,
 * measures them, and hides each one with a negative top padding equal to its own height. onScroll
 * stores the first and last visible positions, which onTouchEvent reads to decide whether a drag
 * may begin. Each end runs its own state machine of DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and
 * REFRESHING, driven by move and up events, and changeHeaderViewByState or changeFooterViewByState
 * redraws padding, text and progress bar. Registering a listener enables that end, and the caller
 * must later call onRefreshComplete or onLoadMoreComplete to return it to DONE.
 */
package com.zalmerio.framework.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyLogger;

/**
 * 支持下拉刷新和上拉加载
 * ListView为默认的带一个refreshing和loading布局的listview
 */

public class MyPullRefreshExListView extends ExpandableListView implements
		AbsListView.OnScrollListener {

	/**
	 * State codes shared by the header and footer state machines; the code only compares them, so
	 * they just need to be distinct.
	 */
	private static final int PULL_To_REFRESH = 1; // 下拉状态 //1 下拉
	private static final int RELEASE_To_REFRESH = 0; // 松开状态 //
	private static final int REFRESHING = 2; // 正在刷新状
	private static final int DONE = 3; // done //
	private static final int LOADING = 4; // 加载状态
	// 触摸位移和显示位移的比例
	private static final int RATIO = 3;

	private LayoutInflater inflater;

	private LinearLayout headView;
	private TextView tipsTextview_head;
	private ProgressBar progressBar_head;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean isHeadRecored;
	/**
	 * Footer counterpart of isHeadRecored: set once per gesture when the last position is on
	 * screen, and cleared on ACTION_UP.
	 */
	private boolean isFootRecored;
	/**
	 * Set only by the listener setters; while false, onTouchEvent skips that end entirely and the
	 * header or footer stays hidden.
	 */
	private boolean isRefreshable;
	private boolean isLoadable;

	/**
	 * Filled once in init from measureView; each height is both the hidden offset and the drag
	 * threshold, and the widths are only logged.
	 */
	private int headContentWidth;
	private int headContentHeight;
	private int footContentWidth;
	private int footContentHeight;

	/**
	 * The y where the current gesture was first recorded at the top or bottom; all drag distances
	 * are measured from these.
	 */
	private int startY;
	private int footStartY;
	/**
	 * Set when an end enters RELEASE_To_REFRESH and cleared on ACTION_UP or when an end enters
	 * PULL_To_REFRESH.
	 */
	private boolean isBack;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	private int head_state = DONE;// 标记head_view目前的状态
	private int foot_state = DONE;// 标记foot_view目前的状态

	private static final String TAG = ".PullRefreshListView";
	private static final boolean DEBUG=MyLogger.DEBUG;
	private LinearLayout footView;
	private TextView tipsTextview_foot;
	private ProgressBar progressBar_foot;
	/**
	 * Updated by onScroll and read by onTouchEvent; both start at 0 until the first scroll
	 * callback.
	 */
	private int firstItemIndex;
	private int lastItemIndex;

	public MyPullRefreshExListView(Context context) {
		super(context);
		init(context);
	}

	public MyPullRefreshExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		inflater = LayoutInflater.from(context);

		// 这部分对head操作
		headView = (LinearLayout) inflater.inflate(
				R.layout.list_item_refreshing, null);
		progressBar_head = (ProgressBar) headView
				.findViewById(R.id.progressBar1);
		tipsTextview_head = (TextView) headView.findViewById(R.id.text);

		// The view is not attached yet, so it must be measured here; otherwise getMeasuredHeight
		// would still be 0 and the header could not be hidden.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headContentWidth = headView.getMeasuredWidth();
		// A top padding of minus the height pushes the content out of view, e.g. height 60 gives
		// padding -60.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();

		MyLogger.v(DEBUG,TAG, "headView width:" + headContentWidth
				+ " height:" + headContentHeight);

		// Added as a non-selectable header so it never takes item selection.
		this.addHeaderView(headView, null, false);

		// 这部分对foot操作
		footView = (LinearLayout) inflater.inflate(R.layout.list_item_loading,
				null);
		progressBar_foot = (ProgressBar) footView
				.findViewById(R.id.progressBar1);
		tipsTextview_foot = (TextView) footView.findViewById(R.id.text);

		measureView(footView);
		footContentHeight = footView.getMeasuredHeight();
		footContentWidth = footView.getMeasuredWidth();
		footView.setPadding(0, -1 * footContentHeight, 0, 0);
		footView.invalidate();

		MyLogger.v(DEBUG,TAG, "footView width:" + footContentWidth
				+ " height:" + footContentHeight);

		this.addFooterView(footView, null, false);

		// The list listens to its own scrolling to keep firstItemIndex and lastItemIndex current;
		// a different scroll listener set later would replace this one.
		this.setOnScrollListener(this);

		// Arrow flip animations rotate about the view centre, 0 to -180 over 250 ms and back over
		// 200 ms, and fillAfter keeps the final angle.
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		head_state = DONE;
		isRefreshable = false;
	}

	/**
	 * Scroll state is not needed; only positions matter.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisiableItem;
		// Compared with getCount() - 1 in onTouchEvent to tell that the last position is on
		// screen.
		lastItemIndex = view.getLastVisiblePosition();
	}

	/**
	 * 添加touch事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 下拉刷新事件
		if (isRefreshable) {
			// The header and footer blocks are separate, so both can react to the same event when
			// both listeners are set.
			switch (event.getAction()) {
			// 在down时记录位置
			// down事件应该保持上拉属性不变，在此防止多次down
			case MotionEvent.ACTION_DOWN:
				// A down event starts tracking only when the list is at its top, and only once per
				// gesture.
				if (firstItemIndex == 0 && !isHeadRecored) {
					isHeadRecored = true;
					startY = (int) event.getY();
					MyLogger.v(DEBUG,TAG, "在down时记录当前位置‘");
				}
				break;
			case MotionEvent.ACTION_UP:

				// On release, PULL_To_REFRESH means the threshold was not reached, so the header
				// collapses; RELEASE_To_REFRESH starts the refresh and stays REFRESHING until
				// onRefreshComplete.
				if (isHeadRecored) {
					if (head_state != REFRESHING && head_state != LOADING) {
						if (head_state == PULL_To_REFRESH) {
							// 改变状态不刷新
							head_state = DONE;
							changeHeaderViewByState();
							MyLogger.v(DEBUG,TAG, "由下拉状态，到done状态");
						} else if (head_state == RELEASE_To_REFRESH) {// 由松开刷新状态，开始刷新
							head_state = REFRESHING;
							changeHeaderViewByState();
							// 开始刷新
							onRefresh();
							MyLogger.v(DEBUG,TAG, "由松开状态，到刷新状态");
						}
					}
				}
				isHeadRecored = false;
				isBack = false;
				break;
			// 在move时记录位置
			case MotionEvent.ACTION_MOVE:
				// The shown offset is (tempY - startY) / RATIO with integer division; with a 60 px
				// header, a 150 px drag gives 50, still PULL, padding -10, while 180 px gives 60
				// and switches to RELEASE.
				int tempY = (int) event.getY();

				// If the finger went down before the list reached its top, tracking starts at the
				// first move made at the top.
				if (!isHeadRecored && firstItemIndex == 0) {
					MyLogger.v(DEBUG,TAG, "在move时候记录下位置");
					isHeadRecored = true;
					startY = tempY;
				}

				// While refreshing, moves do not change the header; the event still goes to super
				// below.
				if (head_state != REFRESHING && isHeadRecored && head_state!=LOADING) {
					// 解决问题注意head_state的状态 down事件应该保持上拉属性不变，在此防止多次down

					if (head_state == RELEASE_To_REFRESH) {
						// 设置第一项被选中
						this.setSelection(0);
						// 往上推了，推到了屏幕足够掩盖head状态 由松开刷新状态转变为下拉刷新状态

						if (((tempY - startY) / RATIO < headContentHeight)
								&& (tempY - startY) > 0) {
							// Dragging back so the offset falls below the header height, but stays
							// positive, returns to PULL_To_REFRESH.
							head_state = PULL_To_REFRESH;
							changeHeaderViewByState();
							MyLogger.v(DEBUG,TAG, "由松开状态，到下拉状态");
						}
						// 往上推，推到顶了
						else if (tempY - startY <= 0) {
							// The finger is at or above its starting point, so the header is
							// hidden again.
							head_state = DONE;
							changeHeaderViewByState();
							MyLogger.v(DEBUG,TAG, "由松开状态，到done状态");
						}
						// 往下拉了，或者还没有下拉
						else {
							// 不用进行特别的操作，只用更新paddingTop的值就行了
							headView.setPadding(0,
									-1 * headContentHeight + (tempY - startY)
											/ RATIO, 0, 0);
						}
					}

					// 解决head状态变成done状态仍然可以下拉的问题
					else if (head_state == PULL_To_REFRESH) {
						// 设置第一项被选中
						this.setSelection(0);
						// 下拉到可以进入RELEASE_TO_REFRESH的状态
						if ((tempY - startY) / RATIO >= headContentHeight) {
							// The offset reached the full header height, so releasing now will
							// refresh.
							head_state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
							MyLogger.v(DEBUG,TAG, "由下拉状态，到松开状态");
						}
						// 上推到顶了
						else if (tempY - startY <= 0) {
							head_state = DONE;
							changeHeaderViewByState();
							MyLogger.v(DEBUG,TAG, "由下拉状态，到done状态");
						}
						// 继续下拉，更新paddingTop
						else {
							// Between zero and the threshold the header slides out with the
							// finger, e.g. -60 + 90 / 3 = -30.
							headView.setPadding(0,
									-1 * headContentHeight + (tempY - startY)
											/ RATIO, 0, 0);
						}
					}
					// 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
					else if (head_state == DONE) {
						// Any downward move from DONE starts a pull; the padding itself is first
						// updated on the next move event.
						if (tempY - startY > 0) {
							head_state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}

				}

				break;
			}
		}
		// 上拉刷新事件
		if (isLoadable) {
			switch (event.getAction()) {
			// 在down时记录位置
			// down事件应该保持上拉属性不变，在此防止多次down
			case MotionEvent.ACTION_DOWN:
				// Footer tracking starts only while the last position, the footer included, is
				// visible.
				if (lastItemIndex == getCount() - 1 && !isFootRecored) {
					isFootRecored = true;
					footStartY = (int) event.getY();
					MyLogger.v(DEBUG,TAG, "在up时候记录当前位置‘");
				}
				break;
			case MotionEvent.ACTION_UP:
				// Same release rules as the header: not far enough collapses the footer, far
				// enough calls onLoadMore and waits for onLoadMoreComplete.
				if (isFootRecored) {
					if (foot_state != REFRESHING && foot_state != LOADING) {
						if (foot_state == PULL_To_REFRESH) {
							// 改变状态不刷新
							foot_state = DONE;
							changeFooterViewByState();
							MyLogger.v(DEBUG,TAG, "由上拉状态，到done状态");
						} else if (foot_state == RELEASE_To_REFRESH) {
							// 由松开刷新状态，开始刷新
							foot_state = REFRESHING;
							changeFooterViewByState();
							// 开始加载
							onLoadMore();
							MyLogger.v(DEBUG,TAG, "由松开状态，到刷新状态");
						}
					}
				}
				isFootRecored = false;
				isBack = false;
				break;
			// 在move时记录位置
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// The footer uses footStartY - tempY, so an upward drag gives a positive distance.
				if (!isFootRecored && lastItemIndex == getCount() - 1) {
					MyLogger.v(DEBUG,TAG, "在move时候记录下位置");
					isFootRecored = true;
					footStartY = tempY;
				}
				// Mirrors the header logic with the distance footStartY - tempY; with a 60 px
				// footer, an upward drag of 180 px reaches the threshold.
				if (foot_state != REFRESHING && isFootRecored
						&& foot_state != LOADING) {
					// 解决问题注意foot_state的状态 down事件应该保持上拉属性不变，在此防止多次down
					if (foot_state == RELEASE_To_REFRESH) {
						// 设置最后一项被选中
						this.setSelection(this.getCount() - 1);
						// 往上推，推到了屏幕足够掩盖foot状态
						// 由松开刷新状态转变为下拉刷新状态
						if (((footStartY - tempY) / RATIO < footContentHeight)
								&& (footStartY - tempY) > 0) {
							foot_state = PULL_To_REFRESH;
							changeFooterViewByState();
							MyLogger.v(DEBUG,TAG, "由松开状态，到上拉状态");
						}
						// 往上推，推到顶了
						else if (footStartY - tempY <= 0) {
							foot_state = DONE;
							changeFooterViewByState();
							MyLogger.v(DEBUG,TAG, "由松开状态，到done状态");
						}
						// 往下拉了，或者还没有上拉
						else {
							// 不用进行特别的操作，只用更新paddingTop的值就行了
							footView.setPadding(0,
									-1 * footContentHeight
											+ (footStartY - tempY) / RATIO, 0, 0);
						}
					}
					// 解决foot状态变成done状态仍然可以上拉的问题
					else if (foot_state == PULL_To_REFRESH) {
						// 设置最后一项被选中
						this.setSelection(this.getCount() - 1);
						// 上拉到可以进入RELEASE_TO_REFRESH的状态
						if ((footStartY - tempY) / RATIO >= footContentHeight) {
							// Upward offset reached the footer height, so releasing now will load
							// more.
							foot_state = RELEASE_To_REFRESH;
							isBack = true;
							changeFooterViewByState();
							MyLogger.v(DEBUG,TAG, "由上拉状态，到松开状态");
						}
						// 下拉到顶了
						else if (footStartY - tempY <= 0) {
							// The finger is back at or below its start, so the footer hides again.
							foot_state = DONE;
							changeFooterViewByState();
							MyLogger.v(DEBUG,TAG, "由上拉状态，到done状态");
						}
						// 继续上拉，更新paddingTop
						else {
							// The footer also grows through its top padding, e.g. -60 + 90 / 3 =
							// -30.
							footView.setPadding(0,
									-1 * footContentHeight
											+ (footStartY - tempY) / RATIO, 0, 0);
						}
					}
					// 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
					else if (foot_state == DONE) {
						// Any upward move from DONE starts a pull-up.
						if (footStartY - tempY > 0) {
							foot_state = PULL_To_REFRESH;
							changeFooterViewByState();
						}
					}

				}
				break;
			}
		}
		// The event is always passed on and its result returned, so normal list scrolling
		// continues during pulls.
		return super.onTouchEvent(event);
	}

	// 根据head当前的状态来改变显示head为师
	private void changeHeaderViewByState() {
		// Only REFRESHING and DONE set the padding; in the two pull states the padding stays as
		// onTouchEvent last set it.
		switch (head_state) {
		case RELEASE_To_REFRESH:
			progressBar_head.setVisibility(View.GONE);
			tipsTextview_head.setVisibility(View.VISIBLE);
			tipsTextview_head.setText("↑  松开后获取");

			MyLogger.v(DEBUG,TAG, "当前状态，松开");
			break;
		case PULL_To_REFRESH:
			progressBar_head.setVisibility(View.GONE);
			tipsTextview_head.setVisibility(View.VISIBLE);
			tipsTextview_head.setText("↓  获取最新");
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
			}
			MyLogger.v(DEBUG,TAG, "当前状态，下拉");
			break;

		case REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			headView.setPadding(0, 0, 0, 0);

			progressBar_head.setVisibility(View.VISIBLE);
			tipsTextview_head.setText("正在获取...");

			MyLogger.v(DEBUG,TAG, "当前状态,正在刷新...");
			break;
		case DONE:
			// Back to minus the height, hiding the header as init did.
			headView.setPadding(0, -1 * headContentHeight, 0, 0);

			progressBar_head.setVisibility(View.GONE);
			tipsTextview_head.setText("↓  获取最新");
			MyLogger.v(DEBUG,TAG, "当前状态，done");
			break;
		}
	}

	// 根据foot当前的状态来改变显示foot为师
	private void changeFooterViewByState() {
		// Same layout rules as the header, applied to the footer views and foot_state.
		switch (foot_state) {
		case RELEASE_To_REFRESH:
			progressBar_foot.setVisibility(View.GONE);
			tipsTextview_foot.setVisibility(View.VISIBLE);
			tipsTextview_foot.setText("↓  松开后加载");

			MyLogger.v(DEBUG,TAG, "当前状态，松开");
			break;
		case PULL_To_REFRESH:
			progressBar_foot.setVisibility(View.GONE);
			tipsTextview_foot.setVisibility(View.VISIBLE);
			tipsTextview_foot.setText("↑  加载更多");

			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
			}

			MyLogger.v(DEBUG,TAG, "当前状态，上拉");
			break;
		case REFRESHING:
			// Shows the full footer while loading.
			footView.setPadding(0, 0, 0, 0);

			progressBar_foot.setVisibility(View.VISIBLE);
			tipsTextview_foot.setText("正在加载...");

			MyLogger.v(DEBUG,TAG, "当前状态,正在刷新...");
			break;
		case DONE:
			// Hides the footer again with its own measured height.
			footView.setPadding(0, -1 * footContentHeight, 0, 0);

			progressBar_foot.setVisibility(View.GONE);
			tipsTextview_foot.setText("↑  加载更多");

			MyLogger.v(DEBUG,TAG, "当前状态，done");
			break;
		}
	}

	/**
	 * 刷新监听接口
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Passing null disables pull-to-refresh.
		isRefreshable = refreshListener != null;
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
		// Passing null disables load-more.
		isLoadable = loadMoreListener != null;
	}

	/***
	 * 刷新完成后更新视图，刷新完毕后应该是DONE状态
	 */
	public void onRefreshComplete() {
		// Resets the header whatever its current state; it touches views, so it must run on the UI
		// thread.
		head_state = DONE;
		changeHeaderViewByState();
	}

	/**
	 * 刷新执行
	 */
	private void onRefresh() {
		// Guards against the listener having been cleared.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}

	}

	/**
	 * 加载完成后更新视图，加载完毕后应该是DONE状态
	 */
	public void onLoadMoreComplete() {
		// Resets the footer whatever its current state; like onRefreshComplete, it must be called
		// on the UI thread.
		foot_state = DONE;
		changeFooterViewByState();
	}

	/**
	 * 加载执行
	 */
	private void onLoadMore() {
		// Guards against the listener having been cleared.
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}

	}

	/**
	 * 计算viewGroup的大小
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		android.view.ViewGroup.LayoutParams p = child.getLayoutParams();
		// Views inflated with a null root have no layout params, so full width and wrap-content
		// height are assumed.
		if (p == null) {
			p = new android.view.ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 means UNSPECIFIED with size 0, so the width is not constrained by a
		// parent.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is used exactly; otherwise UNSPECIFIED lets the view take its
		// natural content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Overloads the inherited setAdapter for BaseExpandableListAdapter and only passes it through.
	 */
	public void setAdapter(BaseExpandableListAdapter adapter) {

		super.setAdapter(adapter);
	}

}
