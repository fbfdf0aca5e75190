/*
 * Checks that DataMgrBase.getSortLetter puts a name that starts with a digit, or an empty name,
 * under "#".
 */
package com.zalmerio.framework.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataMgrBaseTest {

	@Test
	public void aNameWithoutALeadingLetterSortsUnderHash() {
		DataMgrBase mgr = new DataMgrBase();
		assertEquals("#", mgr.getSortLetter("123"));
		assertEquals("#", mgr.getSortLetter(""));
	}
}
