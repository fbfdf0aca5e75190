package com.zalmerio.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class MyTimeHelperTest {

	@Test
	public void formatTimeStrOfSplitCurDateEqualsCurDateAndPadsInputs() {
		String curDate = MyTimeHelper.getCurDate();
		assertTrue(curDate.matches("\\d{4}-\\d{2}-\\d{2}"));
		assertTrue(MyTimeHelper.getCurTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		// KaoQinFragment_ClassBase compares formatTimeStr(y-m-d) with getCurDate using equals
		String[] p = curDate.split("-");
		assertEquals(curDate, MyTimeHelper.formatTimeStr(Integer.parseInt(p[0]) + "-"
				+ Integer.parseInt(p[1]) + "-" + Integer.parseInt(p[2])));
		assertEquals("2024-03-01", MyTimeHelper.formatTimeStr("2024-3-1"));
		assertEquals("2024-03-01 08:05:07", MyTimeHelper.formatTimeStr("2024/3/1 8:05:07"));
		assertEquals("not a date", MyTimeHelper.formatTimeStr("not a date"));
	}

	@Test
	public void comparesGiveSecondsAndDays() {
		assertEquals(900, MyTimeHelper.DateTimeCompare("2024-03-01 10:15:00", "2024-03-01 10:00:00"));
		assertEquals(-1, MyTimeHelper.DateTimeCompare("2024-02-29 23:59:59", "2024-03-01 00:00:00"));
		assertEquals(0, MyTimeHelper.DateCompare("2024-03-01", "2024-03-01"));
		assertTrue(MyTimeHelper.DateCompare("2024-03-02", "2024-03-01") > 0);
		assertTrue(MyTimeHelper.DateCompare("2024-02-28 23:00:00", "2024-03-01") < 0);
	}

	@Test
	public void parseTimeStrGivesTheLabelsTheListsMatch() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String now = f.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = f.format(c.getTime());
		// RequestListAdapter colours rows by these exact labels
		assertEquals("今天", MyTimeHelper.parseTimeStr(now));
		assertEquals("昨天", MyTimeHelper.parseTimeStr(yesterday));
		assertEquals("2020-01-05", MyTimeHelper.parseTimeStr("2020-01-05 08:00:00"));
		String oneLine = MyTimeHelper.parseTimeStrNoReturn(now);
		assertEquals("今天 " + now.substring(11, 16), oneLine);
		assertFalse(oneLine.contains("\n"));
	}
}
