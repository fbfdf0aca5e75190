/*
 * Gregorian calendar helpers that test for a leap year, give a month's length and the weekday of
 * its first day, and format the next day's date as MM-dd. getNextDay combines the leap-year test
 * and the month length. Months are 1-based throughout.
 */
package com.ixvalia.common.adapter;

import java.util.Calendar;

/**
 * 日历功能类
 */
public class SpecialCalendar 
{	
	private int daysOfMonth = 0; // 某月的天数
	private int dayOfWeek = 0; // 具体某一天是星期几

	/**
	 * 判断是否为阳历闰年
	 */
	public boolean isLeapYear(int year) 
	{

		// Century years are leap years only when divisible by 400: 1900 is not, 2000 is, and 2024
		// is.
		return year % 100 == 0 && year % 400 == 0 || year % 100 != 0 && year % 4 == 0;
	}
	
	/**
	 * 返回当月的天数
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month)
	{
		switch (month) 
		{
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysOfMonth = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysOfMonth = 30;
			break;
		case 2:
			if (isLeapyear) 
			{
				daysOfMonth = 29;
			}
			else
			{
				daysOfMonth = 28;
			}

		}
		return daysOfMonth;
	}
	
	/**
	 * 返回当月第一天是星期几
	 */
	public int getWeekdayOfMonth(int year, int month) 
	{
		Calendar cal = Calendar.getInstance();

		// Calendar months start at 0, hence month - 1.
		cal.set(year, month - 1, 1);

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result runs from 0 for
		// Sunday to 6 for Saturday.
		dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		
		return dayOfWeek;
	}
	
	/**
	 * 返回下一天的日期，格式为 MM-dd
	 */
	public String getNextDay(int year, int month, int day) 
	{
		String nextDay = "";
		int _month = 0;
		int _day = 0;
		int maxDay = getDaysOfMonth(isLeapYear(year), month);
		
		if(day < maxDay)
		{
			_day = day + 1;
			_month = month;
		}
		else if(day == maxDay)
		{
			_day = 1;
			_month = month + 1;
			
			// For 31 December, month 13 wraps by %12 to 1 and the result is "01-01". The year is
			// not advanced.
			if(_month > 12) _month = _month%12;
		}
		
		// Months and days below 10 get a leading zero, so (2024, 2, 28) gives maxDay 29 and
		// returns "02-29".
		if(_month < 10)
		{
			nextDay = nextDay + "0";
		}
		
		nextDay = nextDay + _month + "-";
		
		if(_day < 10)
		{
			nextDay = nextDay + "0";
		}
		
		nextDay = nextDay + _day;
		
		return nextDay;
	}
}
