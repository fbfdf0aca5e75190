/*
 * Feeds a month grid of day cells to an Android adapter view and marks the days that have
 * attendance records. updateCalendar derives the shown year and month, the leading blank count and
 * the default selection, then notifies the view. getView turns each position into either a blank
 * or a day number, looks that date up in the shared list and tags the cell, so a click handler can
 * recover the record index and the day.
 */
package com.ixvalia.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerio.framework.utils.MyTimeHelper;
import com.ixvalia.common.R;
import com.ixvalia.common.models.CalendarInfo;

import java.util.List;

/**
 * 考勤日历：一个月的日期网格（每行 7 天，周日开头），月初前的空格不可点。
 * 每个日期格的 tag 为 "listIndex:day"，listIndex 为该日在考勤列表中的位置，无记录时为 -1。
 * 有记录的日期按 Type 标记：1（到园）绿，2（离园）橙，其他（请假等提示）蓝；Type -1 无标记。
 */
public class CalendarAdapter extends BaseAdapter {
	private Context context;
	private Resources res;
	private List<CalendarInfo> list;
	private SpecialCalendar sc = new SpecialCalendar();

	private int showYear = 0;
	private int showMonth = 0;
	private int daysOfMonth = 0;
	private int dayOfWeek = 0; // 月初前的空格数
	private int today = 0; // 显示的月份是当前月时为当天，否则为 0
	private int selectPosition = -1;

	public CalendarAdapter(Context context, Resources res, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c, List<CalendarInfo> list) {
		this.context = context;
		this.res = res;
		this.list = list;
		updateCalendar(jumpMonth, jumpYear, year_c, month_c, day_c);
	}

	/**
	 * 按偏移量换到另一个月：显示当前年月加上 jumpYear 年、jumpMonth 月。
	 */
	public void updateCalendar(int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
		// Months are counted from year zero so carries work both ways: month_c 11 with jumpMonth 3
		// gives Y*12+13, so showYear Y+1 and showMonth 2; month_c 1 with jumpMonth -1 gives
		// Y*12-1, so showYear Y-1 and showMonth 12.
		int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
		showYear = months / 12;
		showMonth = months % 12 + 1;
		daysOfMonth = sc.getDaysOfMonth(sc.isLeapYear(showYear), showMonth);
		dayOfWeek = sc.getWeekdayOfMonth(showYear, showMonth);
		today = (jumpMonth == 0 && jumpYear == 0) ? day_c : 0;
		// Selects today's cell in the current month, otherwise the first day: with 3 blanks and
		// today 5 the position is 3+5-1=7.
		selectPosition = today > 0 ? dayOfWeek + today - 1 : dayOfWeek;
		notifyDataSetChanged();
	}

	public void selectItem(int position) {
		selectPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dayOfWeek + daysOfMonth;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Leading blanks cannot be clicked; every cell from position dayOfWeek on is a real day.
		return position >= dayOfWeek;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.text);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);

		if (position < dayOfWeek) {
			textView.setText("");
			// The icon, tag and background are all reset because convertView may be a recycled day
			// cell.
			iconView.setVisibility(View.INVISIBLE);
			convertView.setTag("-1:0");
			convertView.setBackgroundResource(0);
			return convertView;
		}

		int day = position - dayOfWeek + 1;
		String date = MyTimeHelper.formatTimeStr(new StringBuilder().append(showYear)
				.append("-").append(showMonth).append("-").append(day).toString());
		int listIndex = -1;
		// Linear scan of the list: with duplicate dates the first match wins, and no match leaves
		// -1, so the day gets no icon.
		for (int i = 0; i < list.size(); i++) {
			if (date.equals(list.get(i).getDate())) {
				listIndex = i;
				break;
			}
		}
		convertView.setTag(listIndex + ":" + day);

		textView.setText(String.valueOf(day));
		// today is 0 outside the current month and day starts at 1, so a red day appears only in
		// the current month.
		textView.setTextColor(res.getColor(day == today ? R.color.red : R.color.black));

		int type = listIndex >= 0 ? list.get(listIndex).getType() : -1;
		if (type == -1) {
			iconView.setVisibility(View.INVISIBLE);
		} else {
			iconView.setImageResource(type == 1 ? R.drawable.icon_green
					: type == 2 ? R.drawable.icon_orange : R.drawable.icon_blue);
			iconView.setVisibility(View.VISIBLE);
		}

		convertView.setBackgroundResource(position == selectPosition ? R.drawable.bg_gray : 0);
		return convertView;
	}
}
