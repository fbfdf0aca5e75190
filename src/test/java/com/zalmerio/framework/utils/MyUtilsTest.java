package com.zalmerio.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyUtilsTest {

	@Test
	public void md5IsLowerCaseHexOfUtf8() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MyUtils.getMd5Value("123456"));
		assertEquals("aed1dfbc31703955e64806b799b67645", MyUtils.getMd5Value("中"));
	}

	@Test
	public void desFileNamesOfOneBatchDifferAndAreFileSafe() {
		String time = MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime());
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < 9; i++) {
			String name = MyUtils.makeDesFileName(time, i, "T001");
			assertFalse(name, name.matches(".*[ :/].*"));
			names.add(name);
		}
		assertEquals(9, names.size());
	}

	@Test
	public void sharedPreferenceIsTheDataFileAndPrivateIsAnother() {
		Context context = RuntimeEnvironment.getApplication();
		// ContactsFragment and MainActivity write getSharedPreferences("data") directly
		context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("CurChatInfo", "{}").commit();
		assertEquals("{}", MyUtils.getSharedPreference(context).getString("CurChatInfo", ""));
		MyUtils.getPrivatePreference(context).edit().putString("CurChatInfo", "x").commit();
		assertEquals("{}", MyUtils.getSharedPreference(context).getString("CurChatInfo", ""));
		// callers test ""+path, which is "null" when no path was found
		assertTrue(MyUtils.isBlank("" + null) && MyUtils.isBlank(" ") && !MyUtils.isBlank("a"));
	}
}
