/*
 * Robolectric tests of the contacts screen, reached from the home grid through the chat list's add
 * button with a logged-in teacher and the stub server's seed data. The teachers tab lists teachers
 * by sort letter and opens a detail panel. The students tab goes from classes to students to a
 * detail panel, and back steps through those screens in reverse. A detail's chat button opens a
 * conversation and stores the chosen contact in shared preferences. The phone popup starts call
 * and SMS intents and copies the number. Small helpers look views up in the current activity on
 * every call, so they read whatever screen is showing at that moment.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvalia.common.models.FaXianInfo;
import com.zalmerio.framework.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.ApiServer;
import stubserver.Seed;

/** The contacts screen, reached from the chat list's add button with a logged-in teacher. */
public class ContactsTest extends AppTestBase {

	/** Home grid "沟通" -> chat list -> its add button -> contacts, with the teachers loaded. */
	private void openContacts() {
		// Unlike the chat tests' base, the grid item is found by its shown name rather than by its
		// target URL.
		loggedIn();
		GridView grid = (GridView) current.findViewById(R.id.gridView);
		int pos = 0;
		while (!"沟通".equals(((FaXianInfo) grid.getAdapter().getItem(pos)).getName()))
			pos++;
		grid.performItemClick(null, pos, pos);
		// Waits until the add button is actually shown, not only until the fragment exists, so the
		// click reaches a visible button.
		waitFor(() -> fragment(".ChatListFragment") != null && current.findViewById(R.id.btn_add).isShown(), 10000);
		click(R.id.btn_add);
		// The contacts screen counts as ready only once the teacher list has rows.
		waitFor(() -> fragment(".ContactsFragment") != null && list(R.id.listView_teacher).getCount() > 0, 10000);
	}

	/**
	 * Looked up again on each call, so after a screen change it returns the view now showing.
	 */
	private ListView list(int id) {
		return (ListView) current.findViewById(id);
	}

	/**
	 * Builds each row through the adapter in adapter order and trims the name, so the assertions
	 * compare plain names in list order.
	 */
	private List<String> names(int id) {
		ListView lv = list(id);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++)
			names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.name)).getText().toString().trim());
		return names;
	}

	/** Taps the row showing the name, once the shown list has the given number of rows. */
	private void tap(int listId, int rows, String name) {
		// Waits for the expected row count, so the index is taken from a fully loaded list.
		waitFor(() -> list(listId).isShown() && list(listId).getCount() == rows, 10000);
		ListView lv = list(listId);
		// The name must be present, because indexOf gives -1 for a name it does not find.
		int pos = names(listId).indexOf(name);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		pump();
	}

	/**
	 * Reads from the current activity, unlike a row-based lookup.
	 */
	private String text(int id) {
		return ((TextView) current.findViewById(id)).getText().toString();
	}

	/**
	 * Switches to the students tab, picks the class from the two seeded classes, then the student
	 * from that class's list of the given size.
	 */
	private void openStudent(String className, int students, String student) {
		click(R.id.btnStudent);
		tap(R.id.listView_class, 2, className);
		tap(R.id.listView_student, students, student);
	}

	@Test
	public void teachersTabListsTheSchoolsTeachersByLetterWithADetail() {
		openContacts();
		// the seed gives 王, 张, 刘: shown by sort letter L, W, Z
		assertEquals("[刘洋, 王丽, 张敏]", names(R.id.listView_teacher).toString());

		// Three seeded teachers are expected before the tap.
		tap(R.id.listView_teacher, 3, "王丽");
		assertEquals(View.VISIBLE, current.findViewById(R.id.panel_detail_teacher).getVisibility());
		assertEquals("王丽", text(R.id.detail_name_teacher));
		assertEquals("阳光幼儿园", text(R.id.detail_xuexiao_teacher));
		assertEquals("小一班的语言老师,中一班的音乐老师", text(R.id.detail_zhiwei_teacher));
		assertEquals("13800000001", text(R.id.detail_phone_teacher));
		// the head picture is downloaded from the server
		waitFor(() -> current.findViewById(R.id.detail_headView_teacher).getBackground() instanceof BitmapDrawable, 10000);

		click(R.id.btn_back_teacher);
		// Back hides the panel as INVISIBLE, not GONE, and the teacher list shows again.
		assertEquals(View.INVISIBLE, current.findViewById(R.id.panel_detail_teacher).getVisibility());
		assertEquals(true, list(R.id.listView_teacher).isShown());
	}

	/**
	 * The seed is changed before the screen loads, so the server returns the extra class with an
	 * empty course name.
	 */
	@Test
	public void teacherWithAClassWithoutACourseShowsADetail() throws Exception {
		// 张敏 also takes 中一班, where she has no course
		Seed.find(api.data(), "teachers", "code", "T1002").getJSONArray("classes")
				.put(ApiServer.obj("classCode", "C102", "courseName", ""));
		openContacts();
		tap(R.id.listView_teacher, 3, "张敏");
		assertEquals(View.VISIBLE, current.findViewById(R.id.panel_detail_teacher).getVisibility());
		// With no course, the second entry reads as the class followed by teacher with nothing in
		// between.
		assertEquals("小一班的美术老师,中一班的老师", text(R.id.detail_zhiwei_teacher));
	}

	@Test
	public void studentsTabListsClassesThenTheirStudentsWithADetail() {
		openContacts();
		openStudent("小一班", 2, "陈可可");
		assertEquals(View.VISIBLE, current.findViewById(R.id.panel_detail_student).getVisibility());
		assertEquals("陈可可", text(R.id.detail_name_student));
		assertEquals("小一班", text(R.id.detail_class_student));
		assertEquals("阳光幼儿园", text(R.id.detail_xuexiao_student));
		assertEquals("13900000003", text(R.id.detail_phone_student));

		// back: detail -> students -> classes -> teachers
		click(R.id.btn_back_student);
		// Each back step goes one screen up: detail to students, students to classes, classes to
		// teachers.
		assertEquals(true, list(R.id.listView_student).isShown());
		click(R.id.btn_titleLeft);
		assertEquals(true, list(R.id.listView_class).isShown());
		click(R.id.btn_titleLeft);
		assertEquals(true, list(R.id.listView_teacher).isShown());
	}

	@Test
	public void chatFromADetailOpensTheChatAndBackReturnsToContacts() throws Exception {
		openContacts();
		openStudent("中一班", 1, "赵天天");
		click(R.id.btnChat_student);
		waitFor(() -> fragment(".ChatDetailFragment") != null && current.findViewById(R.id.title).isShown(), 10000);
		assertEquals("【学生】赵天天", text(R.id.title));
		// The stored contact defaults to an empty object, so a missing preference makes getString
		// throw JSONException and the test fail.
		JSONObject info = new JSONObject(MyUtils.getSharedPreference(app).getString("CurChatInfo", "{}"));
		assertEquals("ST003", info.getString("ChatUserCode"));
		assertEquals(7, info.getInt("ChatUserType"));
		assertEquals(1, info.getInt("ChatStudent"));
		// The stored values are checked exactly as the app writes them.
		assertEquals(24, info.getInt("StartFrom"));

		click(R.id.btn_titleLeft);
		// Back must remove the conversation fragment entirely and show the contacts' teacher list
		// again.
		waitFor(() -> fragment(".ContactsFragment") != null && fragment(".ChatDetailFragment") == null
				&& list(R.id.listView_teacher).isShown(), 10000);
	}

	@Test
	public void phonePopupCallsTextsAndCopiesTheNumber() {
		openContacts();
		tap(R.id.listView_teacher, 3, "张敏");
		click(R.id.btnPhone_teacher);
		assertEquals(View.VISIBLE, current.findViewById(R.id.panel_popup_mask).getVisibility());

		// clicked without pump(): the started intents are read before anything takes them
		current.findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
		// Choosing call also hides the popup mask.
		assertEquals(View.INVISIBLE, current.findViewById(R.id.panel_popup_mask).getVisibility());

		// The popup is opened again before each action, since the previous action closed it.
		click(R.id.btnPhone_teacher);
		current.findViewById(R.id.btn_message).performClick();
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000002", sms.getDataString());

		click(R.id.btnPhone_teacher);
		click(R.id.btn_copy);
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the detail's phone number, read as the first item of the primary
		// clip.
		assertEquals("13800000002", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
