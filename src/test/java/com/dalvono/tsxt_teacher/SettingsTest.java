/*
 * Drives the settings screen through the running app under Robolectric. Each test logs in, opens
 * settings from the home screen's left menu and waits for the settings fragment, then checks one
 * button: cache clearing, the upgrade check, feedback or about. A screen counts as reached only
 * when its fragment is present and resumed. Outcomes are read from toasts, dialogs and the WebView
 * shadow's last loaded URL.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvalia.common.Common_Define;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen from the home screen's left menu (its logout: LoginTest). */
public class SettingsTest extends AppTestBase {
	/**
	 * Being added is not enough: the fragment with this tag must also be resumed before waitFor
	 * (limit 10000) returns.
	 */
	private void waitForScreen(final String tag) {
		waitFor(() -> fragment(tag) != null && fragment(tag).isResumed(), 10000);
	}

	private void open() {
		loggedIn();
		click(R.id.btn_titleLeft);
		click(R.id.btnSetting);
		waitForScreen(".SettingFragment");
	}

	@Test
	public void clearingTheCacheEmptiesItAndClosesTheProgressDialog() throws Exception {
		open();
		// This file is put in the notice cache folder before clearing, so its absence afterwards
		// shows the clear reached that folder.
		File cached = new File(Common_Define.USER_DATA_CACHE_NOTICE, "n.jpg");
		assertTrue(cached.createNewFile());
		click(R.id.btn_clear);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Right after the confirmation the progress dialog is the latest dialog; it must still be
		// showing here and must close once the completion toast appears.
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitForToast("操作完成");
		assertFalse(progress.isShowing());
		assertFalse(cached.exists());
	}

	@Test
	public void upgradeCheckSaysTheAppIsUpToDate() {
		open();
		click(R.id.btn_upgrade);
		waitForToast("已经是最新版本啦~~~");
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void feedbackOpensItsPageAndClosesBackToSettings() {
		open();
		click(R.id.btn_suggestion);
		waitForScreen(".WebViewFragment");
		assertEquals("意见反馈", ((TextView) current.findViewById(R.id.title)).getText().toString());
		assertEquals("http://www.app.example/APP/fk?userType=2&userCode=" + TEACHER + "&userName=%E7%8E%8B%E4%B8%BD",
				shadowOf((WebView) current.findViewById(R.id.webView)).getLastLoadedUrl());
		click(R.id.btnClose);
		waitForScreen(".SettingFragment");
	}

	@Test
	public void aboutOpensAndGoesBackToSettings() {
		open();
		click(R.id.btn_about);
		waitForScreen(".AboutFragment");
		click(R.id.btn_titleLeft);
		waitForScreen(".SettingFragment");
	}
}
