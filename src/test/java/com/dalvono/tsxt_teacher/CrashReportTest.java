package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertTrue;

import com.testin.agent.crash.CrashReporter;
import com.testin.agent.util.CrashStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Crash reporting in the running app (JXTApplication.initTestin ->
 * MyTestinCrashHelper -> the Testin stand-in -> CrashReporter). A class of its own: CrashReporter
 * is one per process.
 */
public class CrashReportTest extends AppTestBase {

	@Test
	public void anUncaughtExceptionIsReportedAndKept() throws Exception {
		loggedIn();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
		// An exception the app logs first is uploaded too; it must not stop the crash being kept.
		final File kept = new File(app.getFilesDir(), CrashStore.FILE_NAME);
		com.zalmerio.framework.base.MyExceptionHelper.printStackTrace(new Exception("logged first"));
		waitFor(() -> kept.exists() && new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8).contains("logged first"), 10000);
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom in a worker");
		});
		worker.start();
		worker.join(10000);

		// No report URL is set: CrashReporter keeps the crash's stack trace on the device.
		String keptText = new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8);
		assertTrue(keptText.contains("java.lang.IllegalStateException: boom in a worker"));
		// MyTestinCrashHelper tells the user
		waitForToast("很抱歉,程序出现异常,即将退出.");
	}
}
