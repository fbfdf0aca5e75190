/*
 * Shows one student's attendance for a month as a calendar grid, plus a detail panel for the
 * selected day. That panel shows arrival and leave times with photos, a tip, or a no-data notice.
 * On each resume the code reads today's date and the student from shared preferences and rebuilds
 * the grid adapter over the shared list. When that list is empty it asks the subclass, through
 * getKaoQinList, to load the month. The loaded result comes back through refresh under
 * KAOQIN_STUDENT_GET_LIST; refresh fills the list and picks a default day. The month buttons shift
 * the static offsets, clear the list and request the new month.
 */
package com.ixvalia.common.ui.base;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentBase;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;
import com.ixvalia.common.adapter.CalendarAdapter;
import com.ixvalia.common.models.CalendarInfo;
import com.ixvalia.common.models.CalendarSubInfo;
import com.ixvalia.common.service.CommonServiceTaskDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class KaoQinFragment_StudentBase extends MyFragmentBase implements IFragment, View.OnClickListener {
	private static final boolean DEBUG = MyLogger.DEBUG;
	/**
	 * Month offset from today's month, static so it is shared by every instance; onCreateView
	 * resets it, and the prev/next handlers move it by one.
	 */
	private static int mJumpMonth = 0;
	/**
	 * Only reset to zero here, so the month arithmetic in toPrevMonth and toNextMonth carries all
	 * year changes through mJumpMonth alone.
	 */
	private static int mJumpYear = 0;

	private String studentCode = "";
	private CalendarAdapter calendarAdapter = null;
	private int mYear_c = 0;
	private int mMonth_c = 0;
	private int mDay_c = 0;
	/**
	 * The displayed month as "year-month" with no padding; it is the prefix for day dates built in
	 * onItemClick and refresh.
	 */
	private String mCurrentMonth = "";

	/**
	 * The same list object is handed to every CalendarAdapter built here; refresh appends to it
	 * and the month handlers clear it.
	 */
	private List<CalendarInfo> list = new ArrayList<CalendarInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TAG = ".KaoQinFragment_Student";
		this.FRAG_ID = Common_Define.FRAGID_KAOQIN_STUDENT;
		MyLogger.d(DEBUG, TAG, "onCreateView");

		View rootView = inflater.inflate(R.layout.kaoqin_fragment_student, container, false);

		// A freshly created view always starts on the current month.
		mJumpMonth = 0;
		mJumpYear = 0;

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);

		// getCurDate is split on "-" and read as numeric year, month and day parts.
		String[] tempStr = MyTimeHelper.getCurDate().split("-");
		mYear_c = Integer.parseInt(tempStr[0]);
		mMonth_c = Integer.parseInt(tempStr[1]);
		mDay_c = Integer.parseInt(tempStr[2]);

		// Runs on every resume, so listeners and a new adapter are set up again each time.
		initUI(getView());

		// Data is fetched only when the list is empty, so resuming with loaded data keeps the
		// shown month as it is.
		if (list.size() == 0) {
			((TextView) (getView().findViewById(R.id.txt_month))).setText(new StringBuilder().append(mYear_c).append("年").append(mMonth_c).append("月").toString());
			mCurrentMonth = new StringBuilder().append(mYear_c).append("-").append(mMonth_c).toString();
			getKaoQinList(studentCode, mYear_c, mMonth_c);
		}
		
	}

	private void initUI(View rootView) {

		try {
			// An empty or malformed preference, or a missing key, throws and is caught below,
			// which leaves the grid listener and adapter unset.
			JSONObject curModelParams = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurModelParams", ""));

			studentCode = curModelParams.getString("StudentCode");

			((TextView) rootView.findViewById(R.id.title)).setText(curModelParams.getString("StudentName") + "的日历");

			rootView.findViewById(R.id.btn_titleLeft).setOnClickListener(this);
			rootView.findViewById(R.id.btn_titleRight).setOnClickListener(this);
			rootView.findViewById(R.id.btn_prev_month).setOnClickListener(this);
			rootView.findViewById(R.id.btn_next_month).setOnClickListener(this);

			rootView.findViewById(R.id.panel_help).setOnClickListener(this);
			rootView.findViewById(R.id.btnAskLeave).setOnClickListener(this);
			
			GridView gridView = (GridView) rootView.findViewById(R.id.calendar_gridview);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					clearViews();

					if (calendarAdapter != null) {
						calendarAdapter.selectItem(position);
					}

					// tag is "listIndex:day"
					String[] tag = ("" + view.getTag()).split(":");
					// A negative or too-large index means that grid cell has no record, so only
					// the day number is used.
					int index = Integer.parseInt(tag[0]);
					int day = Integer.parseInt(tag[1]);

					MyLogger.d(DEBUG, TAG, "onItemClick, " + index);
					if (index >= 0 && index < list.size()) {
						CalendarInfo info = list.get(index);
						showDetail("", info);
					} else {
						// The date is rebuilt from mCurrentMonth plus the tapped day, for example
						// "Y-3" and day 7 give "Y-3-7" before formatting.
						showDetail(MyTimeHelper.formatTimeStr(new StringBuilder().append(mCurrentMonth).append("-").append(day).toString()), null);
						getView().findViewById(R.id.attendance_p_layout_attend).setVisibility(View.INVISIBLE);
						getView().findViewById(R.id.attendance_p_layout_tip).setVisibility(View.INVISIBLE);
						getView().findViewById(R.id.attendance_p_layout_no_data).setVisibility(View.VISIBLE);
					}

				}
			});

			calendarAdapter = new CalendarAdapter(getActivity(), getResources(), mJumpMonth, mJumpYear, mYear_c, mMonth_c, mDay_c, list);
			gridView.setAdapter(calendarAdapter);

		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}

	/**
	 * Hides all three detail panels and blanks the text and images, so data from the previous
	 * selection cannot stay visible.
	 */
	private void clearViews() {
		getView().findViewById(R.id.attendance_p_layout_attend).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.attendance_p_layout_tip).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.attendance_p_layout_no_data).setVisibility(View.INVISIBLE);

		((TextView) getView().findViewById(R.id.attendance_p_date)).setText("");

		((TextView) getView().findViewById(R.id.attendance_p_txt_arrive_time)).setText("");
		((ImageView) getView().findViewById(R.id.attendance_p_img_arrive)).setImageBitmap(null);

		((TextView) getView().findViewById(R.id.attendance_p_txt_leave_time)).setText("");
		((ImageView) getView().findViewById(R.id.attendance_p_img_leave)).setImageBitmap(null);
	}

	/**
	 * With a record, the record type chooses the panel: -1 means no data, 1 or 2 means attendance,
	 * and any other type shows the first sub entry as a tip. With a null record, showDate is shown
	 * with the no-data panel.
	 */
	private void showDetail(String showDate, CalendarInfo info) {
		if ((info) != null) {
			((TextView) getView().findViewById(R.id.attendance_p_date)).setText(info.getDate());

			int infoType = info.getType();

			if (infoType == -1) {
				getView().findViewById(R.id.attendance_p_layout_attend).setVisibility(View.INVISIBLE);
				getView().findViewById(R.id.attendance_p_layout_tip).setVisibility(View.INVISIBLE);
				getView().findViewById(R.id.attendance_p_layout_no_data).setVisibility(View.VISIBLE);
			} else {
				if (infoType == 1 || infoType == 2) {
					List<CalendarSubInfo> subList = info.getSubList();

					// Sub type 1 fills the arrival slot and sub type 2 fills the leave slot; a
					// later entry of the same type overwrites an earlier one.
					for (int i = 0; i < subList.size(); i++) {
						CalendarSubInfo subInfo = subList.get(i);
						int subAttendType = subInfo.getType();
						if (subAttendType == 1) {
							((TextView) getView().findViewById(R.id.attendance_p_txt_arrive_time)).setText(subInfo.getTime().split(" ")[1]);

							ImageView img = (ImageView) getView().findViewById(R.id.attendance_p_img_arrive);
							// The cache path is USER_DATA_CACHE_NOTICE plus the URL's last segment
							// with its leading slash, for example ".../a/b.jpg" gives "/b.jpg".
							String imgUrl = subInfo.getContent();
							MyImageViewHelper.showNetImage(getActivity(),
									img, imgUrl,
									new StringBuilder(Common_Define.USER_DATA_CACHE_NOTICE).append(imgUrl.substring(imgUrl.lastIndexOf("/")))
											.toString());

						} else if (subAttendType == 2) {
							((TextView) getView().findViewById(R.id.attendance_p_txt_leave_time)).setText(subInfo.getTime().split(" ")[1]);

							ImageView img = (ImageView) getView().findViewById(R.id.attendance_p_img_leave);
							String imgUrl = subInfo.getContent();
							MyImageViewHelper.showNetImage(getActivity(),
									img, imgUrl,
									new StringBuilder(Common_Define.USER_DATA_CACHE_NOTICE).append(imgUrl.substring(imgUrl.lastIndexOf("/")))
											.toString());
						}

					}

					getView().findViewById(R.id.attendance_p_layout_no_data).setVisibility(View.INVISIBLE);
					getView().findViewById(R.id.attendance_p_layout_tip).setVisibility(View.INVISIBLE);
					getView().findViewById(R.id.attendance_p_layout_attend).setVisibility(View.VISIBLE);
				} else {
					// Tip types need at least one sub entry, because get(0) is called without a
					// size check.
					CalendarSubInfo subInfo = info.getSubList().get(0);

					TextView tipTitle = (TextView) getView().findViewById(R.id.attendance_p_tip_title);
					tipTitle.setText(subInfo.getName());
					// The icon is drawn to the right of the title; zero leaves the other sides
					// empty.
					tipTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, subInfo.getIconRes(), 0);

					String contentStr = subInfo.getContent();
					// Content is rendered as HTML, and blank content clears the field instead.
					if (!MyUtils.isBlank(contentStr)) {
						((TextView) getView().findViewById(R.id.attendance_p_tip_content)).setText(Html.fromHtml(subInfo.getContent()));
					} else {
						((TextView) getView().findViewById(R.id.attendance_p_tip_content)).setText("");
					}

					getView().findViewById(R.id.attendance_p_layout_no_data).setVisibility(View.INVISIBLE);
					getView().findViewById(R.id.attendance_p_layout_attend).setVisibility(View.INVISIBLE);
					getView().findViewById(R.id.attendance_p_layout_tip).setVisibility(View.VISIBLE);
				}
			}
		} else {
			((TextView) getView().findViewById(R.id.attendance_p_date)).setText(showDate);

			getView().findViewById(R.id.attendance_p_layout_attend).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.attendance_p_layout_tip).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.attendance_p_layout_no_data).setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void refresh(int taskId, Object args) {
		// Results for any other task id are ignored.
		if (taskId == CommonServiceTaskDefine.KAOQIN_STUDENT_GET_LIST) {
			Map<String, Object> result = (Map<String, Object>) args;
			// Zero means success. On any other value the list stays as it was, but a default day
			// is still selected below.
			int res = (Integer) result.get("Result");
			if (res == 0) {
				list.addAll((List<CalendarInfo>) result.get("List"));

				if (calendarAdapter != null) {
					calendarAdapter.notifyDataSetChanged();
				}
			}

			// The default selection is the first day of the shown month, or today when no offset
			// is applied. For example "Y-3" becomes "Y-3-1", which is formatted and then compared
			// with each record's date.
			String defaultSelectDate = MyTimeHelper.formatTimeStr(new StringBuilder().append(mCurrentMonth).append("-").append(1).toString());
			if (mJumpMonth == 0 && mJumpYear == 0) {
				defaultSelectDate = MyTimeHelper.getCurDate();
			}
			int i = 0;
			for (; i < list.size(); i++) {
				CalendarInfo info = list.get(i);
				if (info.getDate().equals(defaultSelectDate)) {
					showDetail(defaultSelectDate, info);
					break;
				}
			}
			// Reaching the end without a break means no record matched, so the date is shown with
			// the no-data panel.
			if (i == list.size()) {
				showDetail(defaultSelectDate, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The right title button toggles the help panel, and tapping the panel itself hides it.
		if (id == R.id.btn_titleLeft) {
			onBackClick();
		} else if (id == R.id.btn_titleRight) {
			if (getView().findViewById(R.id.panel_help).getVisibility() == View.VISIBLE) {
				getView().findViewById(R.id.panel_help).setVisibility(View.INVISIBLE);
			} else {
				getView().findViewById(R.id.panel_help).setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.panel_help) {
			getView().findViewById(R.id.panel_help).setVisibility(View.INVISIBLE);
		} else if (id == R.id.btn_prev_month) {
			toPrevMonth();
		} else if (id == R.id.btn_next_month) {
			toNextMonth();
		} else if (id == R.id.btnAskLeave) {
			switchToAskLeave();
		}

	}

	/**
	 * Clears the detail panel, moves one month back, empties the list and redraws the grid before
	 * requesting the new month's data.
	 */
	private void toPrevMonth() {
		clearViews();

		mJumpMonth--;

		// Clearing the list before the request stops old records from matching dates in the new
		// month.
		list.clear();
		if (calendarAdapter != null) {
			calendarAdapter.updateCalendar(mJumpMonth, mJumpYear, mYear_c, mMonth_c, mDay_c);
		}

		int year = mYear_c + mJumpYear;
		int month = mMonth_c + mJumpMonth;

		int year_p = 0;
		int month_p = 0;
		// This maps the offset month onto a real year and month. With mMonth_c 3 and offset -4,
		// month is -1, so the year is mYear_c-1 and the month is 11. With offset 9, month is 12,
		// so the year is mYear_c and the month is 12. With offset 11, month is 14, so the year is
		// mYear_c+1 and the month is 2.
		if (month > 0) {
			if (month % 12 == 0) {
				year_p = mYear_c + month / 12 - 1;
				month_p = 12;
			} else {
				year_p = mYear_c + month / 12;
				month_p = month % 12;
			}
		} else {
			// Java's remainder keeps the sign of the dividend, so adding 12 moves -11..0 into
			// 1..12. For example month -12 gives mYear_c-2 and month 12.
			year_p = (mYear_c - 1) + month / 12;
			month_p = (month % 12) + 12;
			month = month % 12;
		}

		String currentYear = String.valueOf(year_p);
		String currentMonth = String.valueOf(month_p);
		((TextView) (getView().findViewById(R.id.txt_month))).setText(new StringBuilder().append(currentYear).append("年").append(currentMonth).append("月").toString());
		mCurrentMonth = new StringBuilder().append(currentYear).append("-").append(currentMonth).toString();

		getKaoQinList(studentCode, Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
	}

	/**
	 * Same as toPrevMonth but one month forward; the year and month mapping is identical.
	 */
	private void toNextMonth() {
		clearViews();

		mJumpMonth++;

		list.clear();
		if (calendarAdapter != null) {
			calendarAdapter.updateCalendar(mJumpMonth, mJumpYear, mYear_c, mMonth_c, mDay_c);
		}

		int year = mYear_c + mJumpYear;
		int month = mMonth_c + mJumpMonth;

		int year_p = 0;
		int month_p = 0;
		if (month > 0) {
			if (month % 12 == 0) {
				year_p = mYear_c + month / 12 - 1;
				month_p = 12;
			} else {
				year_p = mYear_c + month / 12;
				month_p = month % 12;
			}
		} else {
			year_p = (mYear_c - 1) + month / 12;
			month_p = (month % 12) + 12;
			month = month % 12;
		}

		String currentYear = String.valueOf(year_p);
		String currentMonth = String.valueOf(month_p);
		((TextView) (getView().findViewById(R.id.txt_month))).setText(new StringBuilder().append(currentYear).append("年").append(currentMonth).append("月").toString());
		mCurrentMonth = new StringBuilder().append(currentYear).append("-").append(currentMonth).toString();

		getKaoQinList(studentCode, Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
	}

	/**
	 * Builds a fresh adapter from the current offsets and list and installs it, as subclasses need
	 * after changing the data.
	 */
	protected void notifyAdapter(){
		GridView gridView = (GridView) getView().findViewById(R.id.calendar_gridview);
		calendarAdapter = new CalendarAdapter(getActivity(), getResources(), mJumpMonth, mJumpYear, mYear_c, mMonth_c, mDay_c, list);
		gridView.setAdapter(calendarAdapter);
	}

	/**
	 * Must start loading the month and deliver a map with an Integer "Result" and a
	 * List<CalendarInfo> "List" to refresh under KAOQIN_STUDENT_GET_LIST.
	 */
	public abstract void getKaoQinList(String studentCode, int year, int month);

	@Override
	public abstract void onBackClick();

	/**
	 * Called when btnAskLeave is tapped.
	 */
	public abstract void switchToAskLeave();
}
