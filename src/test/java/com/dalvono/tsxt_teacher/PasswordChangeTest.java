/*
 * Opens the password change screen from the logged-in home screen's left menu and checks each
 * outcome against the stub server's stored password. Local input checks toast without sending, a
 * wrong old password brings the server's message, and a good change logs out so that the new
 * password works at the next login.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dalvono.tsxt_teacher.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;

/** Changing the password from the home screen's left menu. */
public class PasswordChangeTest extends AppTestBase {
	private void open() {
		loggedIn();
		click(R.id.btn_titleLeft);
		click(R.id.btnChangePassword);
		waitFor(() -> fragment(".PasswordChangeFragment") != null && fragment(".PasswordChangeFragment").isResumed(), 10000);
	}

	private void type(String oldPassword, String new1, String new2) {
		((EditText) current.findViewById(R.id.password_old)).setText(oldPassword);
		((EditText) current.findViewById(R.id.password_new)).setText(new1);
		((EditText) current.findViewById(R.id.password_new2)).setText(new2);
	}

	private String serverPassword() {
		synchronized (api) {
			return Seed.find(api.data(), "teachers", "code", TEACHER).optString("password");
		}
	}

	@Test
	public void inputChecksGiveTheirToastsAndSendNothing() {
		open();
		// Each row holds the old password, the new one, its repeat and the expected toast.
		String[][] cases = { { "", "654321", "654321", "原密码不能为空" }, { PASSWORD, "", "654321", "新密码不能为空" },
				{ PASSWORD, "654321", "", "新密码不能为空" }, { PASSWORD, "654321", "654320", "两次密码不一致" } };
		for (String[] c : cases) {
			type(c[0], c[1], c[2]);
			// Reset before each click so that an earlier toast cannot match.
			ShadowToast.reset();
			click(R.id.btn_ok);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertFalse(current.findViewById(R.id.progress).isShown());
		}
		assertEquals(PASSWORD, serverPassword());
	}

	@Test
	public void wrongOldPasswordShowsTheServersMessage() {
		open();
		type("000000", "654321", "654321");
		click(R.id.btn_ok);
		waitForToast("原密码错误");
		waitFor(() -> !current.findViewById(R.id.progress).isShown(), 10000);
		assertTrue(fragment(".PasswordChangeFragment").isResumed());
		assertEquals(PASSWORD, serverPassword());
	}

	@Test
	public void newPasswordLogsOutAndThenLogsIn() {
		open();
		type(PASSWORD, "654321", "654321");
		click(R.id.btn_ok);
		waitForToast("密码修改成功，请重新登录");
		// A longer wait, because the change goes through logout back to the login panel.
		waitFor(() -> current instanceof MainActivity && current.findViewById(R.id.panel_login).isShown(), 20000);
		assertEquals("654321", serverPassword());
		typeLogin(TEACHER, "654321");
		waitForHome();
	}
}
