package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.dalvono.tsxt_teacher.activity.GuidePageActivity;
import com.dalvono.tsxt_teacher.activity.MainActivity;
import com.dalvono.tsxt_teacher.activity.WelcomeActivity;
import com.zalmerio.chat.oraychat.OrayChatMgr;
import com.zalmerio.framework.ui.activity.MyActivityManager;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import stubserver.ChatServer;

/**
 * Runs the app as a user would: the stub servers start with their seed data, the settings point
 * the app at them, WelcomeActivity is launched, and every service or activity the app starts is
 * started in turn while the main looper is pumped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** A seeded teacher (stubs/server/seed.json). */
	public static final String TEACHER = "T1001", TEACHER_MOBILE = "13800000001", PASSWORD = "123456";

	protected ApiServer api;
	protected ChatServer chat;
	protected Application app;
	protected Activity current;
	private final Map<Class<?>, ServiceController<?>> services = new HashMap<Class<?>, ServiceController<?>>();

	@Before
	public void startServers() throws Exception {
		api = ApiServer.start(0);
		chat = ChatServer.start(0);
		api.pushVia(chat);
		System.setProperty("tsxt.service.path", api.url());
		System.setProperty("tsxt.chat.address", "127.0.0.1");
		System.setProperty("tsxt.chat.port", String.valueOf(chat.port()));
		System.setProperty("tsxt.chat.upload.path", api.url() + "api/UploadCommunicateRes");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(api.port()));
		if (System.getenv("APP_LOG") != null)
			org.robolectric.shadows.ShadowLog.stream = System.out;
		app = RuntimeEnvironment.getApplication();
		// Native graphics look their JNI classes up on the first picture file decoded. The app decodes
		// its first on a worker thread, where that look-up once aborted the JVM ("Class not found:
		// java/nio/FloatBuffer"): decode one here first, on the test's thread.
		File picture = new File(app.getCacheDir(), "first.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		BitmapFactory.decodeFile(picture.getPath());
		// The application was created before the servers had ports: apply the settings as its start does.
		((JXTApplication) app).init((JXTApplication) app);
	}

	@After
	public void stopAll() throws Exception {
		OrayChatMgr.getInstance().quit();
		MyActivityManager.getInstance().clear();
		MyFragmentManager.getInstance().removeAllFragment();
		for (ServiceController<?> s : services.values())
			s.destroy();
		// The data manager keeps the service of the first start; the next test starts afresh.
		resetStatic(TeachersDataMgr.class, "dataMgr");
		chat.stop();
		api.stop();
	}

	private static void resetStatic(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Launches the app from its launcher activity and follows it until MainActivity shows. */
	protected MainActivity startApp() {
		current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		return waitForMain();
	}

	/** Follows the start until MainActivity shows; on a first start, swipes through the guide pages to it. */
	protected MainActivity waitForMain() {
		final Callable<Boolean> main = new Callable<Boolean>() {
			public Boolean call() {
				return current instanceof MainActivity && current.findViewById(R.id.container) != null;
			}
		};
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return current instanceof GuidePageActivity || main.call();
			}
		}, 20000);
		if (current instanceof GuidePageActivity) {
			ViewPager pages = (ViewPager) current.findViewById(R.id.guidePages);
			for (int i = 1; i < pages.getAdapter().getCount(); i++) {
				pages.beginFakeDrag();
				pages.fakeDragBy(-pages.getWidth());
				pages.endFakeDrag();
			}
			waitFor(main, 20000);
		}
		return (MainActivity) current;
	}

	/** From the login panel: types the user name and password and clicks login. */
	protected void typeLogin(String user, String password) {
		((EditText) current.findViewById(R.id.entry_username)).setText(user);
		((EditText) current.findViewById(R.id.entry_password)).setText(password);
		click(R.id.btn_login);
	}

	/** Starts the app and logs the seeded teacher in, up to the home screen with its data. */
	protected MainActivity loggedIn() {
		startApp();
		typeLogin(TEACHER, PASSWORD);
		return waitForHome();
	}

	/** Waits until the home screen shows with its data loaded. */
	protected MainActivity waitForHome() {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return fragment(".MainFragment") != null && current.findViewById(R.id.field_main).getVisibility() == View.VISIBLE
						&& current.findViewById(R.id.progress).getVisibility() != View.VISIBLE;
			}
		}, 20000);
		// The home feed asks the server twice (first page, then a refresh): let both answers land
		// before a test moves on, as results go to whichever screen is current.
		settleTasks();
		return (MainActivity) current;
	}

	/** Pumps until no task thread of TaskServiceBase has run for 300 ms (at most 20 s). */
	protected void settleTasks() {
		long end = System.currentTimeMillis() + 20000, quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 300) {
			pump();
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
				for (StackTraceElement e : stack)
					if (e.getClassName().startsWith("com.zalmerio.framework.service.TaskServiceBase$"))
						quietSince = System.currentTimeMillis();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected Fragment fragment(String name) {
		return MyFragmentManager.getInstance().getFragmentByName(name);
	}

	protected void click(int id) {
		View v = current.findViewById(id);
		assertTrue("view to click is shown", v != null && v.isShown());
		v.performClick();
		pump();
	}

	/** Runs what is queued on the main looper and starts the services and activities the app asked for. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void pump() {
		for (int round = 0; round < 20; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean started = false;
			Intent i;
			while ((i = shadowOf(app).getNextStartedService()) != null) {
				Class cls = classOf(i);
				ServiceController<?> s = services.get(cls);
				if (s == null) {
					s = Robolectric.buildService(cls, i).create();
					services.put(cls, s);
				}
				s.withIntent(i).startCommand(0, 1);
				started = true;
			}
			while ((i = shadowOf(app).getNextStartedActivity()) != null) {
				Class cls = classOf(i);
				if (cls != null && Activity.class.isAssignableFrom(cls)) {
					current = (Activity) Robolectric.buildActivity(cls, i).setup().get();
					started = true;
				}
			}
			if (!started)
				return;
		}
	}

	private static Class<?> classOf(Intent i) {
		try {
			return i.getComponent() == null ? null : Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Pumps until the condition holds; fails after the time given. */
	protected void waitFor(Callable<Boolean> condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			pump();
			try {
				if (condition.call())
					return;
			} catch (Exception e) {
				// not there yet
			}
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting on " + current + "; last toast: " + ShadowToast.getTextOfLatestToast()
						+ "; dialog: " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000);
	}

	/** Draws the current window into a PNG file (under GraphicsMode NATIVE it holds real pixels). */
	protected File screenshot(String name) throws Exception {
		View root = current.getWindow().getDecorView();
		// A fragment switch ends its animation without drawing: drop the old screen's views first.
		View container = current.findViewById(R.id.container);
		if (container instanceof android.view.ViewGroup)
			((android.view.ViewGroup) container).clearDisappearingChildren();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screens/" + name + ".png");
		out.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		return out;
	}
}
