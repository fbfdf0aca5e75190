/*
 * Checks the home screen after a teacher logs in against the stub server. It covers the header's
 * teacher data and head picture, each module of the grid, the unread badges raised by chat pushes,
 * the daily sign-in panel, the left menu, and the bottom tabs. The sign-in tests write to the
 * teacher's server record before login so that the server offers a panel, and they read the record
 * back to see what the sign-in stored.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ApiServer;
import stubserver.Seed;

/** The home screen with a logged-in teacher: header, module grid, badges, sign-in, menu, tabs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends ScreenTestBase {

	@Test
	public void headerShowsTheTeacher() {
		loggedIn();
		assertEquals("王丽", text(R.id.title));
		assertEquals("阳光幼儿园", text(R.id.mySchoolName));
		assertEquals(TEACHER, text(R.id.myUserCode));
		assertEquals("120", text(R.id.myScore));
		// The seeded head picture (t1001.png) is solid #3366cc; the layout's default is not.
		waitFor(() -> {
			// The cast fails unless the drawable is a BitmapDrawable.
			Bitmap head = ((BitmapDrawable) ((ImageView) current.findViewById(R.id.headPic)).getDrawable()).getBitmap();
			// Sampling the centre pixel works for any size of decoded bitmap.
			return head.getPixel(head.getWidth() / 2, head.getHeight() / 2) == 0xFF3366CC;
		}, 10000);
	}

	@Test
	public void gridOpensEachModule() {
		loggedIn();
		// Each pair gives a grid label and the screen that tapping it opens. The grid must hold
		// exactly these five.
		String[][] modules = { { "园所管理", ".NoticeFragment2" }, { "沟通", ".ChatListFragment" },
				{ "学生考勤", ".KaoQinFragment_Class" }, { "班级相册", ".XiangCeFragment_Class" }, { "沙箱课程", ".ShaYouFragment" } };
		assertEquals(modules.length, grid().getCount());
		for (String[] m : modules) {
			tapGrid(m[0]);
			waitForScreen(m[1]);
			// Going back to home after each module means every tap starts from the same screen.
			back();
			waitForScreen(".MainFragment");
		}
	}

	@Test
	public void badgesFollowNewChatsAndNotices() throws Exception {
		loggedIn();
		// A chat message of type 0 and a notice push of type 101 each should raise one of the
		// first two grid badges to 1.
		chat.push(TEACHER_MOBILE, 0, new byte[] { 1, 0, 0, 0, 'h', 'i' });
		chat.push(TEACHER_MOBILE, 101, ("{\"id\":\"90\",\"categoryId\":\"0:S1001:1:0\",\"type\":1,\"title\":\"明天停水\","
				+ "\"time\":\"2024-05-09 08:00:00\"}").getBytes("utf-8"));
		waitFor(() -> badge(0).equals("1") && badge(1).equals("1"), 10000);
	}

	private String badge(int pos) {
		View v = grid().getAdapter().getView(pos, null, grid()).findViewById(R.id.newMsgCnt);
		// A hidden badge reads as empty, so stale text in an invisible view never satisfies the
		// wait.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
	}

	private JSONObject teacher() {
		// Returns the server's live record, so a put on it changes what the server answers.
		return Seed.find(api.data(), "teachers", "code", TEACHER);
	}

	/** The server knows a sign-in yesterday: today's panel offers day 4 in a row, 8 points. */
	private void signInPanel() throws Exception {
		// 3 days in a row, ending the day before today, make today day 4. The panel's text expects
		// 8 points for that day.
		teacher().put("signedDays", 3).put("lastSignedDate", ApiServer.day(-1, "yyyy-MM-dd"));
		loggedIn();
		waitFor(() -> current.findViewById(R.id.field_integral).isShown(), 10000);
		assertEquals("恭喜王丽：", text(R.id.welcomeTipTxt));
		assertEquals("\t您已连续登录4天，\n\t系统送您8块糖块！", text(R.id.integralTxt));
	}

	@Test
	public void dailySignInAddsPoints() throws Exception {
		signInPanel();
		click(R.id.btnGetIntegral);
		waitForToast("签到成功，获得8块糖块");
		// The 120 points seeded plus 8 make 128.
		waitFor(() -> text(R.id.myScore).equals("128"), 10000);
		assertEquals(View.INVISIBLE, current.findViewById(R.id.field_integral).getVisibility());
		// The server record now holds today's date, and on this basis no panel shows on a return
		// the same day.
		assertEquals(ApiServer.day(0, "yyyy-MM-dd"), teacher().getString("lastSignedDate"));
		// Back on the home screen the same day: no panel.
		click(R.id.btn_school);
		waitForScreen(".FaXianFragment");
		click(R.id.btn_main);
		waitForScreen(".MainFragment");
		// Runs queued work so that a panel which would show has appeared before the check.
		pump();
		assertTrue(!current.findViewById(R.id.field_integral).isShown());
	}

	@Test
	public void leftMenuOpensPersonalPasswordAndSettings() {
		loggedIn();
		int[] entries = { R.id.btn_usercode, R.id.btnChangePassword, R.id.btnSetting };
		String[] screens = { ".PersonalFragment", ".PasswordChangeFragment", ".SettingFragment" };
		for (int i = 0; i < screens.length; i++) {
			// The menu is opened before each entry, and the check confirms it is showing.
			click(R.id.btn_titleLeft);
			assertTrue(current.findViewById(R.id.leftLayout).isShown());
			click(entries[i]);
			waitForScreen(screens[i]);
			back();
			waitForScreen(".MainFragment");
		}
		click(R.id.btn_titleLeft);
		// Tapping the mask closes the menu, and the mask is hidden with it.
		click(R.id.mask);
		assertTrue(!current.findViewById(R.id.mask).isShown());
	}

	@Test
	public void bottomTabs() {
		loggedIn();
		click(R.id.btn_school);
		waitForScreen(".FaXianFragment");
		// The school tab's grid holds 3 entries.
		assertEquals(3, grid().getCount());
		tapGrid("新建教师短信");
		// This entry shows a web view inside the screen instead of opening a new one. Its URL
		// carries the school, teacher and role codes and a pwd value.
		assertTrue(current.findViewById(R.id.field_webView).isShown());
		assertEquals("http://www.kindergarten-portal.example/message/sendTeacherMessage?schoolCode=S1001&teacherCode=T1001&role=1"
				+ "&pwd=e10adc3949ba59abbe56e057f20f883e", loadedUrl());
		click(R.id.btn_close);
		tapGrid("新建通知");
		waitForScreen(".NoticeSendFragment");
		back();
		// Going back from the compose screen asks for confirmation, and the positive button leaves
		// it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForScreen(".FaXianFragment");

		click(R.id.btn_community);
		waitForScreen(".CommunityFragment");
		ListView list = (ListView) current.findViewById(R.id.listView);
		// There are two community rows, and each opens its own page with the teacher's data in the
		// query.
		assertEquals(2, list.getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("http://www.kindergarten-portal.example/Service/List?columnId=40&columnName=幼教课堂&schoolCode=S1001", loadedUrl());
		click(R.id.btn_close);
		list.performItemClick(null, 1, 1);
		assertEquals("http://www.kindergarten-portal.example/SandboxGameApp/Index?teacherCode=T1001&teacherName=%E7%8E%8B%E4%B8%BD"
				+ "&mobile=13800000001&schoolCode=S1001&role=1", loadedUrl());
		click(R.id.btn_close);

		click(R.id.btn_ziyuanku);
		waitForScreen(".ZiYuanKuFragment");
		// The resource tab loads its page at once, with the school and the teacher as parent code
		// and an empty student code.
		assertEquals("http://www.kindergarten-portal.example/KindergartensManage/appPublicResource?schoolCode=S1001"
				+ "&parentCode=T1001&studentCode=", loadedUrl());
		click(R.id.btn_main);
		waitForScreen(".MainFragment");
	}
}
