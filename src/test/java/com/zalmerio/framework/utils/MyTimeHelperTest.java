/*
 * Checks MyTimeHelper's date comparison and its time labels on the plain JVM, without Robolectric.
 */
package com.zalmerio.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class MyTimeHelperTest {

	@Test
	public void dateCompareGivesTheSignTheLeaveListColoursBy() {
		assertEquals(0, MyTimeHelper.DateCompare("2024-03-01", "2024-03-01"));
		assertTrue(MyTimeHelper.DateCompare("2024-03-02", "2024-03-01") > 0);
		// A date with a time part still compares against a date-only string: 28 February at 23:00
		// comes before 1 March.
		assertTrue(MyTimeHelper.DateCompare("2024-02-28 23:00:00", "2024-03-01") < 0);
	}

	@Test
	public void parseTimeStrLabelsYesterdayAndGivesOlderDays() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		// Yesterday's timestamp is built from the current clock, so the label is checked against
		// the real day before today.
		assertEquals("昨天", MyTimeHelper.parseTimeStr(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime())));
		assertEquals("2020-01-05", MyTimeHelper.parseTimeStr("2020-01-05 08:00:00"));
	}
}
