package com.dalvono.tsxt_teacher;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stub servers with their seed data and the app from its
 * launcher activity, logs the seeded teacher in, and saves screenshots of the login panel and of
 * the home screen under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		startApp();
		System.out.println("screenshot: " + screenshot("login").getAbsolutePath());
		typeLogin(TEACHER, PASSWORD);
		waitForHome();
		System.out.println("screenshot: " + screenshot("home").getAbsolutePath());
	}
}
