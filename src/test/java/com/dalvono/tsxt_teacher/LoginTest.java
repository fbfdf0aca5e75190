/*
 * Exercises the login panel of MainActivity against the stub server. It covers the input checks
 * that toast before any request, a wrong password, a successful login that fills the data manager,
 * the forgot-password flow with its validate code, logout from the settings screen, and the
 * kick-out that follows when another chat session logs on with the same account. Small local
 * helpers fill and read views of the current activity.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvono.tsxt_teacher.activity.MainActivity;
import com.mivetec.es.communicate.framework.impl.RapidPassiveEngine;
import com.zalmerio.framework.utils.MyUtils;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;

/** Login: the login panel, forgot password, logout and kick-out. */
public class LoginTest extends AppTestBase {
	private void type(int id, String text) {
		((EditText) current.findViewById(id)).setText(text);
	}

	private String text(int id) {
		// Adding the text to an empty string turns a null text into "null" instead of throwing.
		return "" + ((TextView) current.findViewById(id)).getText();
	}

	private void waitForLoginPanel() {
		// Waits for up to 20000 ms until the current activity is MainActivity and its login panel
		// shows.
		waitFor(() -> current instanceof MainActivity && current.findViewById(R.id.panel_login).isShown(), 20000);
	}

	/** Clicks and expects that toast at once (the input checks made before any task). */
	private void clickForToast(int id, String toast) {
		// Toasts are cleared first, so the assertion sees only a toast that this click shows at
		// once.
		ShadowToast.reset();
		click(id);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blankUserNameOrPasswordGivesItsToast() {
		startApp();
		type(R.id.entry_username, "");
		clickForToast(R.id.btn_login, "请输入用户名");
		type(R.id.entry_username, TEACHER);
		type(R.id.entry_password, "");
		clickForToast(R.id.btn_login, "请输入密码");
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		startApp();
		typeLogin(TEACHER, "wrong");
		waitForToast("用户名或密码错误");
		// A failed login enables the button again and keeps the panel, so the teacher can retry.
		assertTrue(current.findViewById(R.id.btn_login).isEnabled());
		assertTrue(current.findViewById(R.id.panel_login).isShown());
	}

	@Test
	public void rightPasswordReachesHomeWithTheDataLoaded() {
		loggedIn();
		assertEquals("王丽", text(R.id.title));
		assertEquals("阳光幼儿园", text(R.id.mySchoolName));
		// After login the data manager holds the teacher's 2 classes.
		assertEquals(2, TeachersDataMgr.dataMgr.ClassGetList(new HashMap<String, Object>()).size());
		assertEquals(TEACHER, MyUtils.getSharedPreference(app).getString("UserCode", ""));
	}

	@Test
	public void forgotPasswordResetsItWithTheValidateCode() throws Exception {
		startApp();
		click(R.id.btn_forget_password);
		type(R.id.forget_telephone, TEACHER_MOBILE);
		click(R.id.forget_btnGet);
		// After the code is asked for, the button shows a countdown and stays disabled.
		waitFor(() -> text(R.id.forget_btnGet).equals("60秒后重新获取"), 20000);
		assertFalse(current.findViewById(R.id.forget_btnGet).isEnabled());
		// The code the server stored on the teacher's record is typed in as if received.
		String code = Seed.find(api.data(), "teachers", "code", TEACHER).getString("validateCode");

		type(R.id.forget_validate_code, code);
		type(R.id.forget_newPass1, "654321");
		type(R.id.forget_newPass2, "654321");
		click(R.id.forget_btnOK);
		waitForToast("密码已重设，请用新密码登录");
		assertTrue(current.findViewById(R.id.panel_login).isShown());
		// A reset returns to the login panel and clears the phone field.
		assertEquals("", text(R.id.forget_telephone));

		typeLogin(TEACHER, PASSWORD);
		// The old password now fails, and the new one reaches home.
		waitForToast("用户名或密码错误");
		typeLogin(TEACHER, "654321");
		waitForHome();
	}

	@Test
	public void forgotPasswordChecksEachInput() {
		startApp();
		click(R.id.btn_forget_password);
		// The checks run in order: phone, validate code, an empty second password, then a
		// mismatch. Each step fills one more input.
		clickForToast(R.id.forget_btnGet, "请先输入手机号");
		clickForToast(R.id.forget_btnOK, "请先输入手机号");
		type(R.id.forget_telephone, TEACHER_MOBILE);
		clickForToast(R.id.forget_btnOK, "请先输入验证码");
		// 000000 passes every local check, but the server rejects it, and the forgot-password
		// panel stays.
		type(R.id.forget_validate_code, "000000");
		type(R.id.forget_newPass1, "654321");
		clickForToast(R.id.forget_btnOK, "新密码不能为空");
		type(R.id.forget_newPass2, "654322");
		clickForToast(R.id.forget_btnOK, "两次密码不一致");
		type(R.id.forget_newPass2, "654321");
		click(R.id.forget_btnOK);
		waitForToast("验证码错误");
		assertTrue(current.findViewById(R.id.panel_forget_password).isShown());
		click(R.id.forget_btnBack);
		assertTrue(current.findViewById(R.id.panel_login).isShown());
	}

	@Test
	public void logoutReturnsToTheLoginPanel() {
		loggedIn();
		click(R.id.btn_titleLeft);
		click(R.id.btnSetting);
		click(R.id.btn_quit);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForLoginPanel();
		// After logout the user name is kept and the password field is empty.
		assertEquals(TEACHER, text(R.id.entry_username));
		assertEquals("", text(R.id.entry_password));
	}

	@Test
	public void kickOutToastsAndReturnsToTheLoginPanel() throws Exception {
		loggedIn();
		// A second engine logs on with the teacher's mobile and code on the same chat server, so
		// the app's own session is kicked out.
		RapidPassiveEngine elsewhere = new RapidPassiveEngine();
		// The test requires a logon result of 0 for the second session.
		assertEquals(0, elsewhere.initialize(TEACHER_MOBILE, TEACHER, "127.0.0.1", chat.port(), null, app).getLogonResult());
		waitForToast("账号在其他地方登录，你被踢下线啦");
		waitForLoginPanel();
		// Waits half a second and runs queued work, so that any late reaction of the app has
		// happened before the other session is checked.
		Thread.sleep(500);
		pump();
		assertTrue("the other session stays", elsewhere.connected());
		// Closing the engine ends the second session at the end of the test.
		elsewhere.Close();
	}
}
