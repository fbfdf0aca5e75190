package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalia.common.models.FaXianInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import stubserver.Seed;

/** Issue 7: the home screen with a logged-in teacher: header, module grid, badges. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTestBase {

	protected String text(int id) {
		return ((TextView) current.findViewById(id)).getText().toString();
	}

	/** Waits until the fragment of this TAG is the one resumed in the container. */
	protected void waitForScreen(final String tag) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return fragment(tag) != null && fragment(tag).isResumed() && !current.findViewById(R.id.progress).isShown();
			}
		}, 10000);
	}

	protected void back() {
		current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pump();
	}

	protected GridView grid() {
		return (GridView) current.findViewById(R.id.gridView);
	}

	protected void tapGrid(String name) {
		GridView grid = grid();
		int pos = 0;
		while (!name.equals(((FaXianInfo) grid.getAdapter().getItem(pos)).getName()))
			pos++;
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		pump();
	}

	@Test
	public void headerShowsTheTeacher() {
		loggedIn();
		assertEquals("王丽", text(R.id.title));
		assertEquals("阳光幼儿园", text(R.id.mySchoolName));
		assertEquals(TEACHER, text(R.id.myUserCode));
		assertEquals("120", text(R.id.myScore));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) current.findViewById(R.id.headPic)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
			}
		}, 10000);
	}

	@Test
	public void gridOpensEachModule() {
		loggedIn();
		String[][] modules = { { "园所管理", ".NoticeFragment2" }, { "沟通", ".ChatListFragment" },
				{ "学生考勤", ".KaoQinFragment_Class" }, { "班级相册", ".XiangCeFragment_Class" }, { "沙箱课程", ".ShaYouFragment" } };
		assertEquals(modules.length, grid().getCount());
		for (String[] m : modules) {
			tapGrid(m[0]);
			waitForScreen(m[1]);
			back();
			waitForScreen(".MainFragment");
		}
	}

	@Test
	public void badgesFollowNewChatsAndNotices() throws Exception {
		loggedIn();
		chat.push(TEACHER_MOBILE, 0, new byte[] { 1, 0, 0, 0, 'h', 'i' });
		chat.push(TEACHER_MOBILE, 101, ("{\"id\":\"90\",\"categoryId\":\"0:S1001:1:0\",\"type\":1,\"title\":\"明天停水\","
				+ "\"time\":\"2024-05-09 08:00:00\"}").getBytes("utf-8"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return badge(0).equals("1") && badge(1).equals("1");
			}
		}, 10000);
	}

	private String badge(int pos) {
		View v = grid().getAdapter().getView(pos, null, grid()).findViewById(R.id.newMsgCnt);
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
	}

	private org.json.JSONObject teacher() {
		return Seed.find(api.data(), "teachers", "code", TEACHER);
	}

	/** The server knows a sign-in yesterday: today's panel offers day 4 in a row, 8 points. */
	private void signInPanel() throws Exception {
		teacher().put("signedDays", 3).put("lastSignedDate", ApiServer.day(-1, "yyyy-MM-dd"));
		loggedIn();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return current.findViewById(R.id.field_integral).isShown();
			}
		}, 10000);
		assertEquals("恭喜王丽：", text(R.id.welcomeTipTxt));
		assertEquals("\t您已连续登录4天，\n\t系统送您8块糖块！", text(R.id.integralTxt));
	}

	@Test
	public void dailySignInAddsPoints() throws Exception {
		signInPanel();
		click(R.id.btnGetIntegral);
		waitForToast("签到成功，获得8块糖块");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.myScore).equals("128");
			}
		}, 10000);
		assertEquals(View.INVISIBLE, current.findViewById(R.id.field_integral).getVisibility());
		assertEquals(ApiServer.day(0, "yyyy-MM-dd"), teacher().getString("lastSignedDate"));
		// Back on the home screen the same day: no panel.
		click(R.id.btn_school);
		waitForScreen(".FaXianFragment");
		click(R.id.btn_main);
		waitForScreen(".MainFragment");
		pump();
		assertTrue(!current.findViewById(R.id.field_integral).isShown());
	}

	@Test
	public void secondSignInTheSameDayIsRefused() throws Exception {
		signInPanel();
		// Signed in on another device meanwhile.
		teacher().put("lastSignedDate", ApiServer.day(0, "yyyy-MM-dd")).put("signedDays", 4);
		click(R.id.btnGetIntegral);
		waitForToast("今天已经签到过了");
		assertEquals("120", text(R.id.myScore));
		assertEquals(120, teacher().getInt("integral"));
	}
}
