/*
 * Starts the app from WelcomeActivity under Robolectric and follows what the stub server's data
 * makes it do. Raising appVersion's versionCode to 2 brings an upgrade dialog, and its
 * forceUpgrade flag changes the message and the negative button. A first start passes through the
 * guide pages to the login panel, and stored credentials log in again on relaunch. Tests change
 * the server's data through api.data() before starting the app. They read results from dialogs,
 * toasts, the current activity and shared preferences.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;

import com.dalvono.tsxt_teacher.activity.GuidePageActivity;
import com.dalvono.tsxt_teacher.activity.MainActivity;
import com.dalvono.tsxt_teacher.activity.WelcomeActivity;
import com.ixvalia.common.Common_Define;
import com.zalmerio.chat.oraychat.OrayChatMgr;
import com.zalmerio.framework.ui.activity.MyActivityManager;
import com.zalmerio.framework.utils.MyUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Seed;

/** Start-up: splash, version check (upgrade dialog), guide pages, auto-login. */
public class StartUpTest extends AppTestBase {
	/** Puts a newer version in the server's data, starts the app and returns the upgrade dialog. */
	private AlertDialog upgradeDialog(int forceUpgrade) throws Exception {
		// versionCode 2 is above the app's own version, so the check offers an upgrade;
		// forceUpgrade 0 gives the optional dialog and 1 the forced one.
		api.data().getJSONObject("appVersion").put("versionCode", 2).put("forceUpgrade", forceUpgrade);
		current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private boolean loginPanelShown() {
		// The login panel lives inside MainActivity, so the test checks both the activity type and
		// the panel's visibility.
		return current instanceof MainActivity && current.findViewById(R.id.panel_login).isShown();
	}

	/** The app started anew with what it stored: the chat engine and the activities are gone. */
	private MainActivity relaunch() {
		// Quitting the chat engine and clearing the activity manager imitate a fresh process, so
		// startApp sees only what was stored, such as the saved credentials.
		OrayChatMgr.getInstance().quit();
		MyActivityManager.getInstance().clear();
		return startApp();
	}

	@Test
	public void notForcedUpgradeShowsTheVersionAndLinesThenCancelGoesOnToLogin() throws Exception {
		AlertDialog dialog = upgradeDialog(0);
		assertEquals("版本2：\n修复若干问题\n优化界面显示\n新增班级相册", shadowOf(dialog).getMessage());
		assertEquals("立即升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForMain();
		assertTrue(loginPanelShown());
	}

	@Test
	public void forcedUpgradeDownloadsTheServedApkAndCloses() throws Exception {
		AlertDialog dialog = upgradeDialog(1);
		assertEquals("版本2：\n修复若干问题\n优化界面显示\n新增班级相册\n\n本次为强制升级，不升级将无法继续使用。",
				shadowOf(dialog).getMessage());
		assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		Activity welcome = current;

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		byte[] served = Files.readAllBytes(new File(Seed.filesDir(), "tsxt_teacher_2.apk").toPath());
		// The download is complete once the app stores Common_Define.APK_SAVE under the APKSave
		// preference; the saved file's size must then equal the served APK's.
		waitFor(() -> Common_Define.APK_SAVE.equals(MyUtils.getSharedPreference(app).getString("APKSave", "")), 20000);
		assertEquals(served.length, new File(Common_Define.APK_SAVE).length());
		// A forced upgrade closes the welcome screen instead of going on to MainActivity.
		assertTrue(welcome.isFinishing());
		assertFalse(current instanceof MainActivity);
	}

	@Test
	public void forcedUpgradeQuitClosesWithoutDownloading() throws Exception {
		AlertDialog dialog = upgradeDialog(1);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		pump();
		assertTrue(current.isFinishing());
		assertFalse(current instanceof MainActivity);
		// Quitting must not start a download, so no file exists at the APK save path.
		assertFalse(new File(Common_Define.APK_SAVE).exists());
	}

	@Test
	public void firstStartShowsTheGuidePagesOnceThenTheLoginPanel() {
		current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> current instanceof GuidePageActivity, 20000);
		assertEquals(6, ((ViewPager) current.findViewById(R.id.guidePages)).getAdapter().getCount());
		waitForMain();
		assertTrue(loginPanelShown());

		// Clearing the activities and building WelcomeActivity again makes a second start; waiting
		// for either activity lets the assertion show that the guide pages were skipped.
		MyActivityManager.getInstance().clear();
		current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> current instanceof GuidePageActivity || current instanceof MainActivity, 20000);
		assertTrue(loginPanelShown());
	}

	@Test
	public void autoLoginWithTheStoredCredentialsGoesHome() {
		loggedIn();
		relaunch();
		waitForHome();
		waitFor(() -> OrayChatMgr.getInstance().isEngineConnected(), 20000);
	}

	@Test
	public void autoLoginFailureClearsTheCredentialsAndToasts() throws Exception {
		loggedIn();
		// Changing the seeded teacher's password makes the stored credentials fail on the next
		// automatic login.
		Seed.find(api.data(), "teachers", "code", TEACHER).put("password", "changed");
		relaunch();
		waitForToast("自动登录失败,请重新登录");
		assertTrue(loginPanelShown());
		// With "x" as the default, these pass only while the key is still stored with an empty
		// value, not when it is removed.
		assertEquals("", MyUtils.getSharedPreference(app).getString("Password", "x"));
		assertEquals("", MyUtils.getSharedPreference(app).getString("CurUserInfo", "x"));
	}
}
