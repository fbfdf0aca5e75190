/*
 * Checks the upgrade download that the settings screen's upgrade check starts. With the server's
 * versionCode raised to 2, the dialog's positive button downloads the seeded APK to the app's
 * update path. The progress notification must end at 100, with a content intent that installs that
 * file. The helpers run in order: raise the version, wait for the dialog, then click and wait for
 * the install intent.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.view.View;

import com.ixvalia.common.Common_Define;
import com.zalmerio.framework.utils.MyUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Seed;

/** An upgrade dialog's button downloads the server's APK with a progress notification. */
public class UpdateDownloadTest extends AppTestBase {
	/** The server offers a version newer than the app's (1). */
	private void newerVersion() throws Exception {
		synchronized (api) {
			api.data().getJSONObject("appVersion").put("versionCode", 2);
		}
	}

	private AlertDialog upgradeDialog() {
		// The dialog must be showing as well as created, since it appears only after the server
		// answers the upgrade check.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本2：\n修复若干问题\n优化界面显示\n新增班级相册", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private Notification notification() {
		// Notification id 0 is the one the download posts and keeps updating.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	/** Clicks 立即升级 and waits for the download to be saved where the app says; the install is offered. */
	private void upgradeAndWaitForTheDownload(AlertDialog dialog) throws Exception {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pump();
		// The download counts as finished when the notification's content intent has become an
		// ACTION_VIEW intent, which is the install offer.
		waitFor(() -> notification() != null && notification().contentIntent != null
				&& shadowOf(notification().contentIntent).getSavedIntent().getAction().equals(Intent.ACTION_VIEW), 20000);
		File saved = new File(Common_Define.APK_SAVE);
		assertEquals(Common_Define.APP_PATH_SD + "/Update.apk", saved.getPath());
		assertArrayEquals(Files.readAllBytes(new File(Seed.filesDir(), "tsxt_teacher_2.apk").toPath()), Files.readAllBytes(saved.toPath()));
		Intent install = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The progress the download last showed, in the notification's own view.
		FrameLayout parent = new FrameLayout(app);
		// RemoteViews.apply inflates the notification's layout into a real view, so the progress
		// bar's last value can be read; 100 means the whole file arrived.
		View progress = notification().contentView.apply(app, parent);
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress)).getProgress());
		// The download also sets NeedRelogon and records the saved path under APKSave, the
		// preference StartUpTest waits on as well.
		assertTrue(MyUtils.getSharedPreference(app).getBoolean("NeedRelogon", false));
		assertEquals(saved.getPath(), MyUtils.getSharedPreference(app).getString("APKSave", ""));
	}

	@Test
	public void settingsUpgradeCheckDialogDownloadsTheUpdate() throws Exception {
		loggedIn();
		newerVersion();
		click(R.id.btn_titleLeft);
		click(R.id.btnSetting);
		click(R.id.btn_upgrade);
		upgradeAndWaitForTheDownload(upgradeDialog());
	}
}
