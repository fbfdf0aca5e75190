/*
 * Drives the attendance screen end to end through the running app. Each test logs the seeded
 * teacher in through openAttendance, then clicks the day, class, status and leave controls and
 * compares the rows on screen, read by rows() as "name|arrived|left|leave" strings, with values
 * from the seed data. The stub server's JSON in api.data() is live, so tests change it before or
 * during a run (dropping the classes or a student) and read it back afterwards (serverTime,
 * attendanceAlerts) to see what the app sent. Expected dates come from ApiServer.day as offsets
 * from today.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvalia.common.models.FaXianInfo;
import com.ixvalia.common.models.KaoQinInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Class attendance and the leave list, from the home grid's 学生考勤 with a logged-in teacher. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttendanceTest extends AppTestBase {
	/**
	 * Today as the day label shows it, computed once when the test class loads.
	 */
	private static final String TODAY = ApiServer.day(0, "yyyy-MM-dd");

	/** Home grid "学生考勤" -> the attendance screen, once the first class's day has loaded (or no class). */
	private void openAttendance() {
		// Logging in first leaves the home screen current with its feed settled, so the grid below
		// is filled.
		loggedIn();
		GridView grid = (GridView) current.findViewById(R.id.gridView);
		// The item is looked up by its shown name, not by a fixed position; if no item had that
		// name, the loop would run past the adapter's end and getItem would fail.
		int pos = 0;
		while (!"学生考勤".equals(((FaXianInfo) grid.getAdapter().getItem(pos)).getName()))
			pos++;
		// A null view is enough here, since only the grid's item click listener reacts; the found
		// index is passed as both position and id.
		grid.performItemClick(null, pos, pos);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The screen counts as open once the fragment is registered and either rows have
				// arrived or the empty view shows; the empty case is the one the no-class tests
				// rely on.
				return fragment(".KaoQinFragment_Class") != null && (list().getCount() > 0 || shown(R.id.emptyView));
			}
		}, 10000);
	}

	private ListView list() {
		return (ListView) current.findViewById(R.id.list);
	}

	private boolean shown(int id) {
		// The view must exist in the current layout, or this throws instead of returning false.
		return current.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The rows as shown: "name|arrived|left|leave". */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		ListView lv = list();
		// Only the child views laid out on screen are read, not the adapter, so a student scrolled
		// out of view would be missing. Empty text views give empty fields, so a student with no
		// times reads as "name|||".
		for (int i = 0; i < lv.getChildCount(); i++) {
			View v = lv.getChildAt(i);
			rows.add(text(v, R.id.name) + "|" + text(v, R.id.dy) + "|" + text(v, R.id.ly) + "|" + text(v, R.id.qj));
		}
		return rows;
	}

	private void waitForRows(final String... expected) {
		// Lists are compared through their string form, so the order and the count of rows must
		// match exactly; the wait absorbs the asynchronous load and reloads.
		final String want = java.util.Arrays.asList(expected).toString();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return want.equals(rows().toString());
			}
		}, 10000);
	}

	/** Clicks the check box of the student's row. */
	private void check(String name) {
		ListView lv = list();
		// Every visible row with that name is toggled; a name not on screen clicks nothing and
		// does not fail.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (name.equals(text(lv.getChildAt(i), R.id.name)))
				lv.getChildAt(i).findViewById(R.id.checkBox).performClick();
		pump();
	}

	private void confirm() {
		// The latest alert dialog is taken as the one to confirm; if none was shown, getButton is
		// called on null and the test fails there.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pump();
	}

	/** The server's time of the student's record of that type today, as the list shows it (HH:mm). */
	private String serverTime(String student, int type) {
		// Scans the server's attendance records for the student, today's date in yyyyMMdd and the
		// type (2 is what the tests read for the left column), and cuts the first match's time to
		// its first five characters, so an HH:mm:ss value becomes HH:mm; null when there is none.
		for (JSONObject a : ApiServer.each(api.data(), "attendance"))
			if (a.optString("studentCode").equals(student) && a.optString("date").equals(ApiServer.day(0, "yyyyMMdd"))
					&& a.optInt("type") == type)
				return a.optString("time").substring(0, 5);
		return null;
	}

	@Test
	public void dayListShowsEachStudentsTimes() throws Exception {
		openAttendance();
		// Seed data for today: one student arrived, the other has only a leave time.
		waitForRows("李小明|08:05||", "陈可可|||07:50");
		assertEquals("小一班 的 班级考勤", text(current.findViewById(android.R.id.content), R.id.title));
		assertEquals(TODAY, text(current.findViewById(android.R.id.content), R.id.txt_day));
		// today: no next day, the status buttons are open and each row can be checked
		assertEquals(View.INVISIBLE, current.findViewById(R.id.btn_next_day).getVisibility());
		assertEquals(View.INVISIBLE, current.findViewById(R.id.bottomMask).getVisibility());
		assertEquals(View.VISIBLE, list().getChildAt(0).findViewById(R.id.checkBox).getVisibility());
		screenshot("attendance_today");
	}

	@Test
	public void previousAndNextDay() throws Exception {
		openAttendance();
		click(R.id.btn_prev_day);
		// Yesterday's seeded records, with an arrival and a left time for the first student.
		waitForRows("李小明|08:10|16:40|", "陈可可|08:20||");
		assertEquals(ApiServer.day(-1, "yyyy-MM-dd"), text(current.findViewById(android.R.id.content), R.id.txt_day));
		// a past day can't be changed: no check boxes, the buttons are masked
		assertEquals(View.INVISIBLE, list().getChildAt(0).findViewById(R.id.checkBox).getVisibility());
		assertEquals(View.VISIBLE, current.findViewById(R.id.bottomMask).getVisibility());
		screenshot("attendance_yesterday");

		// Stepping forward from yesterday brings back today's rows and hides the next-day button
		// again.
		click(R.id.btn_next_day);
		waitForRows("李小明|08:05||", "陈可可|||07:50");
		assertEquals(TODAY, text(current.findViewById(android.R.id.content), R.id.txt_day));
		assertEquals(View.INVISIBLE, current.findViewById(R.id.btn_next_day).getVisibility());
	}

	@Test
	public void aDayWithoutRecordsListsTheStudentsWithoutTimes() throws Exception {
		openAttendance();
		click(R.id.btn_prev_day);
		waitForRows("李小明|08:10|16:40|", "陈可可|08:20||");
		// Two days back the seed has no records: both students are still listed with empty fields,
		// and the empty view stays hidden because the list is not empty.
		click(R.id.btn_prev_day);
		waitForRows("李小明|||", "陈可可|||");
		assertEquals(View.INVISIBLE, current.findViewById(R.id.emptyView).getVisibility());
	}

	@Test
	public void aTeacherWithoutClassesSeesTheEmptyView() throws Exception {
		// Removing the classes from the teacher's live server record before login makes the app
		// receive no class at all.
		teacherData().remove("classes");
		openAttendance();
		assertEquals("暂无班级", text(current.findViewById(android.R.id.content), R.id.emptyView));
		assertEquals(0, list().getCount());
		// With no class, both the leave-list button and the class switcher are hidden.
		assertEquals(View.INVISIBLE, current.findViewById(R.id.btn_titleRight).getVisibility());
		assertEquals(View.INVISIBLE, current.findViewById(R.id.btnSwitchClass).getVisibility());
	}

	@Test
	public void previousDayWithoutClassesKeepsTheEmptyView() throws Exception {
		teacherData().remove("classes");
		openAttendance();
		// No wait follows the click: click pumps once, and the test checks that the empty view is
		// still shown and no row appears.
		click(R.id.btn_prev_day);
		assertEquals(View.VISIBLE, current.findViewById(R.id.emptyView).getVisibility());
		assertEquals(0, list().getCount());
	}

	private JSONObject teacherData() {
		// Returns the live JSON object of the seeded teacher, so edits to it change what the
		// server answers next.
		for (JSONObject t : ApiServer.each(api.data(), "teachers"))
			if (t.optString("code").equals(TEACHER))
				return t;
		throw new AssertionError("no teacher " + TEACHER);
	}

	@Test
	public void switchClassShowsTheOtherClassToday() throws Exception {
		openAttendance();
		// Starting from yesterday checks that choosing another class goes back to today.
		click(R.id.btn_prev_day);
		waitForRows("李小明|08:10|16:40|", "陈可可|08:20||");
		click(R.id.btnSwitchClass);
		ViewGroup tabs = (ViewGroup) current.findViewById(R.id.tabClass);
		// The switcher lists two classes, the current one first; the second is chosen.
		assertEquals(2, tabs.getChildCount());
		assertEquals("中一班", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		// A tab's performClick does not pump the looper, unlike click(), so the pump is done here.
		pump();
		waitForRows("赵天天|08:30||");
		assertEquals("中一班 的 班级考勤", text(current.findViewById(android.R.id.content), R.id.title));
		assertEquals(TODAY, text(current.findViewById(android.R.id.content), R.id.txt_day));
		assertEquals(View.INVISIBLE, current.findViewById(R.id.panel_popup_mask_selectClass).getVisibility());
	}

	@Test
	public void setStatusOfTheCheckedStudentsAndReload() throws Exception {
		openAttendance();
		waitForRows("李小明|08:05||", "陈可可|||07:50");
		// nothing checked: a hint, no dialog
		click(R.id.btnModify);
		click(R.id.btnLY);
		assertEquals("请先选择学生哦~", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		check("李小明");
		check("陈可可");
		// With both students checked, btnLY asks for confirmation before anything is sent.
		click(R.id.btnModify);
		click(R.id.btnLY);
		confirm();
		waitForToast("操作成功");
		// one request per student: both left today, and the list shows the server's times
		String left1 = serverTime("ST001", 2), left2 = serverTime("ST002", 2);
		waitForRows("李小明|08:05|" + left1 + "|", "陈可可||" + left2 + "|07:50");
		screenshot("attendance_status");
	}

	@Test
	public void aRefusedStudentIsReportedWhenALaterOneSucceeds() throws Exception {
		openAttendance();
		waitForRows("李小明|08:05||", "陈可可|||07:50");
		check("李小明");
		check("陈可可");
		// 李小明 leaves the school while the list is on screen
		JSONArray students = api.data().getJSONArray("students");
		// Removes the record with code ST001 from the live students array after its row was loaded
		// and checked, so the server refuses that student's request.
		for (int i = 0; i < students.length(); i++)
			if (students.getJSONObject(i).optString("code").equals("ST001"))
				students.remove(i);
		click(R.id.btnModify);
		click(R.id.btnLY);
		confirm();
		// The refusal toast names the student code even though the other student's request
		// succeeds, and only the other student gets a left record.
		waitForToast("学生不存在：ST001");
		assertNull(serverTime("ST001", 2));
		assertNotNull(serverTime("ST002", 2));
	}

	@Test
	public void remindParentsOfAbsentStudents() throws Exception {
		openAttendance();
		waitForRows("李小明|08:05||", "陈可可|||07:50");
		check("陈可可");
		// Checking the row also sets the check flag on the model item at that position.
		assertEquals(true, ((KaoQinInfo) list().getItemAtPosition(1)).getCheck());
		// btnAlert is clicked directly, without opening the status buttons first.
		click(R.id.btnAlert);
		confirm();
		waitForToast("未到提醒已发送");
		JSONArray alerts = api.data().getJSONArray("attendanceAlerts");
		// One alert per checked student: the server stores its class code, student code and the
		// student's parent codes.
		assertEquals(1, alerts.length());
		assertEquals("C101", alerts.getJSONObject(0).getString("classCode"));
		assertEquals("ST002", alerts.getJSONObject(0).getString("studentCode"));
		assertEquals("[\"P003\"]", alerts.getJSONObject(0).getJSONArray("parents").toString());
	}

	@Test
	public void leaveListShowsTheClasssRequests() throws Exception {
		openAttendance();
		// The leave list opens as a panel on the same screen.
		click(R.id.btn_titleRight);
		assertEquals(View.VISIBLE, current.findViewById(R.id.field_qingjia).getVisibility());
		assertEquals("小一班 的 请假列表", text(current.findViewById(android.R.id.content), R.id.title_qingjia));
		final ListView leaves = (ListView) current.findViewById(R.id.list_qingjia);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends when exactly one leave row is laid out.
				return leaves.getChildCount() == 1;
			}
		}, 10000);
		View row = leaves.getChildAt(0);
		assertEquals("陈可可", text(row, R.id.name));
		// A begin date of today shows as "今天", while the end date is shown formatted.
		assertEquals("今天", text(row, R.id.beginTime));
		assertEquals(ApiServer.day(1, "yyyy-MM-dd"), text(row, R.id.endTime));
		assertEquals("感冒发烧，请假两天", text(row, R.id.contentView));
		screenshot("attendance_leaves");

		click(R.id.btnBack_qingjia);
		assertEquals(View.VISIBLE, current.findViewById(R.id.field_detail).getVisibility());
		// Going back shows the detail panel again and empties the leave list's adapter.
		assertEquals(0, leaves.getCount());
	}
}
