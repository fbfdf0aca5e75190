package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.dalvono.tsxt_teacher.fragment.GrowthFragment;
import com.ixvalia.common.Common_Define;
import com.zalmerio.framework.app.MyLogFileHelper;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * MyExceptionHelper and MyLogger write the app's logged exceptions to log files
 * under the path that the app's start sets, and MyLogFileHelper reads them back.
 */
public class LogFilesTest extends AppTestBase {

	@Test
	public void loggedExceptionsGoToTheLogFilesAndAreReadBack() throws Exception {
		loggedIn();
		// the log path that the app's start sets
		String dir = Common_Define.APP_LOG_PATH;
		// the growth screen without a child's name logs the JSON error
		MyUtils.getSharedPreference(current).edit().putString("CurModelParams", "{}").commit();
		MyFragmentManager.getInstance().changeFragment((FragmentActivity) current, new GrowthFragment(), 0);
		waitFor(() -> fragment(".GrowthFragment") != null, 10000);

		List<String> files = MyLogFileHelper.getLogFileList();
		Collections.sort(files);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("[" + dir + "exception-" + date + ".log, " + dir + "log-" + date + ".log]", files.toString());
		// each logged exception is an entry beginning with its stack trace
		assertTrue(MyLogFileHelper.getLogContent(files.get(0)).stream()
				.anyMatch(e -> e.startsWith("org.json.JSONException: No value for ChildName\n\tat ")));
		assertTrue(MyLogFileHelper.getLogContent(files.get(1)).stream().anyMatch(e -> e.contains("\ncreate exception file:exception-" + date + ".log\n")));
	}

	@Test
	public void anUnwritableLogFolderLeavesTheScreenWorking() throws Exception {
		loggedIn();
		// a file stands where the log folder should be, so no log file can be written
		File dir = new File(Common_Define.APP_LOG_PATH);
		if (dir.listFiles() != null) for (File f : dir.listFiles()) f.delete();
		dir.delete();
		assertTrue(dir.createNewFile());
		try {
			MyUtils.getSharedPreference(current).edit().putString("CurModelParams", "{}").commit();
			MyFragmentManager.getInstance().changeFragment((FragmentActivity) current, new GrowthFragment(), 0);
			waitFor(() -> fragment(".GrowthFragment") != null, 10000);
		} finally {
			// the path stays the same for the tests that follow
			dir.delete();
			dir.mkdirs();
		}
	}
}
