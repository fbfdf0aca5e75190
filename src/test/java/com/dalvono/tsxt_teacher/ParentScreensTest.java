/*
 * Drives the shared parent screens inside the running MainActivity against the stub server. Each
 * test logs in, may seed the server's data or the stored preferences, opens a screen with open(),
 * then waits for rows or views and taps through them. The nested subclasses fill the abstract
 * bases just enough to run. Their data calls go through queue(), which wraps key and value pairs
 * into one ServiceTask for TaskService, and the two album subclasses renumber the list task's id
 * on its way back into the base's refresh. The helpers text, shown, rows and tapRow read the
 * current activity's views, so they see only what is laid out at that moment.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvono.tsxt_teacher.service.TaskService;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.ui.JiFenFragment;
import com.ixvalia.common.ui.base.KaoQinFragment_StudentBase;
import com.ixvalia.common.ui.base.QingJiaAddFragmentBase;
import com.ixvalia.common.ui.base.QingJiaFragment_StudentBase;
import com.ixvalia.common.ui.base.XiangCeFragmentBase;
import com.ixvalia.common.ui.base.XiangCeFragmentBase_Personal;
import com.zalmerio.framework.model.ResFileInfo;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * The parents' screens of the shared code, opened in the running MainActivity
 * with MyFragmentManager.changeFragment. The abstract bases have no subclass in this program: each
 * gets the smallest one here, queuing the task its base's results come back on.
 */
public class ParentScreensTest extends AppTestBase {

	/**
	 * Builds the parameter map from alternating key and value arguments and queues it as a single
	 * task. For example, queue(180, "StudentCode", "ST001", "Year", 2024, "Month", 5) queues
	 * {StudentCode=ST001, Year=2024, Month=5} under id 180. Keys must be Strings, an odd argument
	 * count throws ArrayIndexOutOfBoundsException on the last key's missing value, and a repeated
	 * key keeps its last value.
	 */
	static void queue(int id, Object... keyValues) {
		Map<String, Object> p = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2)
			p.put((String) keyValues[i], keyValues[i + 1]);
		List<ServiceTask> tasks = new ArrayList<ServiceTask>();
		tasks.add(new ServiceTask(id, p));
		TaskService.AddToTaskQuene(false, tasks);
	}

	/** A child's month, asked for as task 180 (KaoQinGetList_Student). */
	public static class ChildCalendar extends KaoQinFragment_StudentBase {
		/**
		 * Queues the month fetch for the year and month the base passes in; nothing comes back
		 * here, and the reply arrives later through the task service.
		 */
		public void getKaoQinList(String studentCode, int year, int month) {
			queue(180, "StudentCode", studentCode, "Year", year, "Month", month);
		}

		/**
		 * Back and the switch to the leave form do nothing in this subclass, so the calendar tests
		 * stay on the calendar screen.
		 */
		public void onBackClick() {
		}

		public void switchToAskLeave() {
		}
	}

	/**
	 * Sends the leave as task 185 (QingJiaAdd_Student), from the date picked and the note typed;
	 * back goes to the leave list. The base handles the begin row's tap but attaches no listener.
	 */
	public static class LeaveForm extends QingJiaAddFragmentBase {
		@Override
		public void onResume() {
			super.onResume();
			// Registered after super.onResume, once the view exists. The test's tap on
			// add_leave_begin_layout then reaches the base's click handling and shows
			// panel_datePicker.
			getView().findViewById(R.id.add_leave_begin_layout).setOnClickListener(this);
		}

		public void onSendClick() {
			DatePicker d = (DatePicker) getView().findViewById(R.id.datePicker);
			// DatePicker months count from 0, hence the + 1, and %02d pads, so month index 0 with
			// day 7 gives -01-07. The student code and the end day are fixed; only the begin day
			// and the note come from the form.
			queue(185, "StudentCode", "ST001", "BeginTime", String.format("%d-%02d-%02d", d.getYear(), d.getMonth() + 1, d.getDayOfMonth()),
					"EndTime", ApiServer.day(2, "yyyy-MM-dd"), "Content",
					((TextView) getView().findViewById(R.id.add_leave_note_edt)).getText().toString());
		}

		public void onBackClick() {
			// Replaces the form with the student leave list; the test then expects
			// .QingJiaFragment_Student with fragment id 31.
			MyFragmentManager.getInstance().changeFragment(getActivity(), new QingJiaFragment_StudentBase(), 0);
		}
	}

	/** The class album's list (task 131) shown by the album base; saving is task 130. */
	public static class Album extends XiangCeFragmentBase_Personal {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Sets the base's TAG and FRAG_ID before the layout is inflated; both album subclasses
			// reuse the personal album layout.
			TAG = ".XiangCeFragment_Personal";
			FRAG_ID = Common_Define.FRAGID_XIANGCE_PERSONAL;
			return inflater.inflate(R.layout.xiangce_personal_fragment, container, false);
		}

		public void getListData(String lastId, String lastCreateTime) {
			// Asks for the page after lastId. lastCreateTime is not sent, and the class code comes
			// from the base's curUserCode.
			queue(131, "ClassCode", curUserCode, "LastAlbumItemID", lastId);
		}

		@Override
		public void refresh(int taskId, Object args) {
			// The list reply arrives as task 131 and is passed to the base as 145; every other id
			// reaches the base unchanged.
			super.refresh(taskId == 131 ? 145 : taskId, args);
		}

		protected void onClick_btnSaveToLocal(List<String> urls) {
			// The chosen URLs go out as the FileList of task 130; the album test then checks for
			// the two saved files and the toast.
			queue(130, "FileList", urls);
		}

		/**
		 * This override and the ones after it are empty, so back, playback, editing, deleting,
		 * likes and adding do nothing in this subclass.
		 */
		public void onBackClick() {
		}

		public void playAudio(ResFileInfo f) {
		}

		public void playVideo(ResFileInfo f) {
		}

		public void stopAudio(MediaPlayer p) {
		}

		protected void onClick_btnUpdateContent(String id, String content) {
		}

		protected void onClick_btnClassAlbum() {
		}

		protected void onClick_btnDeleteSub(String id, List<String> ids) {
		}

		protected void onClick_btnGood(int i) {
		}

		protected void onClick_btnDelete(int i) {
		}

		protected void startSelectPicture() {
		}

		protected void startSelectAudio() {
		}

		protected void startSelectVideo() {
		}

		protected void onAddClick() {
		}
	}

	/** The older class album base, its list from task 131 as well. */
	public static class ClassAlbum extends XiangCeFragmentBase {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Registers this screen under its own TAG and FRAG_ID, on the same layout as Album.
			TAG = ".XiangCeFragment_Class";
			FRAG_ID = Common_Define.FRAGID_XIANGCE_CLASS;
			return inflater.inflate(R.layout.xiangce_personal_fragment, container, false);
		}

		@Override
		public void onResume() {
			super.onResume();
			// initCommonUI runs on every resume, after the base's own onResume. The list is
			// fetched with an empty lastId only while list is empty, so a resume that keeps its
			// rows asks for nothing.
			initCommonUI(getView());
			if (list.size() == 0)
				getListData("");
		}

		public void getListData(String lastId) {
			// The class is fixed to C101, whereas Album sends curUserCode.
			queue(131, "ClassCode", "C101", "LastAlbumItemID", lastId);
		}

		@Override
		public void refresh(int taskId, Object args) {
			// Here the 131 reply reaches the base as task 120.
			super.refresh(taskId == 131 ? 120 : taskId, args);
		}

		public void onBackClick() {
			// Calls hideFieldEdit and opens no other screen.
			hideFieldEdit();
		}

		/**
		 * The overrides from here on are empty.
		 */
		public void playAudio(ResFileInfo f) {
		}

		public void playVideo(ResFileInfo f) {
		}

		public void stopAudio(MediaPlayer p) {
		}

		protected void startSelectPicture() {
		}

		protected void startSelectAudio() {
		}

		protected void startSelectVideo() {
		}

		protected void onClick_btnGood(int i) {
		}

		protected void onClick_btnClassAlbum() {
		}

		protected void onClick_btnDelete(int i) {
		}

		protected void onClick_btnUpdateContent(String id, String content) {
		}

		protected void onClick_btnSaveToLocal(List<String> urls) {
		}

		protected void onClick_btnDeleteSub(String id, List<String> ids) {
		}

		protected void onAddClick() {
		}
	}

	/** Leaves the home screen for the fragment, as the app's screens swap. */
	private void open(Fragment f) {
		// The home screen leaves the manager before the swap. The tests can then see .MainFragment
		// gone, and later see it come back after back. pump lets queued work run before anything
		// is read.
		MyFragmentManager.getInstance().removeFragmentByName(".MainFragment");
		MyFragmentManager.getInstance().changeFragment((FragmentActivity) current, f, 0);
		pump();
	}

	private void setModelParams(String json) {
		// commit() writes synchronously, so the screen opened next already finds these parameters.
		MyUtils.getSharedPreference(current).edit().putString("CurModelParams", json).commit();
	}

	private String text(int id) {
		return ((TextView) current.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		// Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
		return current.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void pointsListAndItsRulePage() throws Exception {
		loggedIn();
		// Three log entries, the third for teacher T1002, which must not appear in this teacher's
		// list.
		JSONArray log = new JSONArray();
		log.put(ApiServer.obj("teacher", TEACHER, "time", "2024-05-06 08:00:00", "description", "连续签到1天，获得5块糖块"));
		log.put(ApiServer.obj("teacher", TEACHER, "time", "2024-05-07 08:00:00", "description", "连续签到2天，获得6块糖块"));
		log.put(ApiServer.obj("teacher", "T1002", "time", "2024-05-07 09:00:00", "description", "not mine"));
		api.data().put("integralLog", log);
		open(new JiFenFragment());
		// Only this teacher's two entries show, newest first, and the time column keeps just the
		// date part.
		waitForRows(com.ixvalia.common.R.id.description, "[连续签到2天，获得6块糖块, 连续签到1天，获得5块糖块]");
		assertEquals("[2024-05-07, 2024-05-06]", rows(R.id.time).toString());

		// The rule page is a web field inside the same screen. The first title-left tap closes it
		// and brings back the 我的积分 title; the second returns to the home screen.
		click(R.id.btnRule);
		assertTrue(shown(com.ixvalia.common.R.id.field_webView));
		WebView web = (WebView) current.findViewById(R.id.webView);
		assertEquals("http://school.example/Home/ParentIntegralRule", shadowOf(web).getLastLoadedUrl());
		click(R.id.btn_titleLeft);
		assertTrue(!shown(com.ixvalia.common.R.id.field_webView));
		assertEquals("我的积分", text(R.id.title));
		click(R.id.btn_titleLeft);
		waitFor(() -> fragment(".MainFragment") != null && fragment(".JiFenFragment") == null, 10000);
	}

	@Test
	public void childCalendarMarksTheDaysAndShowsTodaysTimes() throws Exception {
		loggedIn();
		// The model parameters choose the child and give the title its name.
		setModelParams("{\"StudentCode\":\"ST001\",\"StudentName\":\"李小明\"}");
		open(new ChildCalendar());
		waitFor(() -> shown(R.id.attendance_p_layout_attend), 10000);
		Calendar now = Calendar.getInstance();
		assertEquals("李小明的日历", text(R.id.title));
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(R.id.txt_month));
		assertEquals(MyTimeHelper.getCurDate(), text(R.id.attendance_p_date));
		assertEquals("08:05:00", text(R.id.attendance_p_txt_arrive_time));

		// the grid: today's cell is marked, a day without record shows no data
		GridView grid = (GridView) current.findViewById(R.id.calendar_gridview);
		// Cells before day 1 are disabled padding, so first is day 1's position and day d sits at
		// first + d - 1. With 3 padding cells, day 15 is at position 17.
		int first = 0;
		while (!grid.getAdapter().isEnabled(first))
			first++;
		int today = now.get(Calendar.DAY_OF_MONTH);
		View cell = grid.getAdapter().getView(first + today - 1, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.icon).getVisibility());
		// Picks a day other than today. It is day 1, or today + 2 when today is day 1 or 2 (giving
		// 3 or 4), so it can never land on today's marked cell.
		int empty = today <= 2 ? today + 2 : 1;
		grid.performItemClick(grid.getAdapter().getView(first + empty - 1, null, grid), first + empty - 1, 0);
		pump();
		assertTrue(shown(R.id.attendance_p_layout_no_data));
		// %tY-%<tm takes the year and month from now, and the day is padded, so empty = 1 ends in
		// -01.
		assertEquals(String.format("%tY-%<tm-%02d", now, empty), text(R.id.attendance_p_date));

		// The month label changes at once, but the selected date, day 1 of the previous month, is
		// waited for.
		click(R.id.btn_prev_month);
		now.add(Calendar.MONTH, -1);
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(R.id.txt_month));
		final String day1 = String.format("%tY-%<tm-01", now);
		waitFor(() -> day1.equals(text(R.id.attendance_p_date)), 10000);
	}

	@Test
	public void childCalendarShowsTheReasonOfTodaysLeave() throws Exception {
		loggedIn();
		// For ST002 the test expects the tip panel with the leave's title and reason instead of
		// times.
		setModelParams("{\"StudentCode\":\"ST002\",\"StudentName\":\"陈可可\"}");
		open(new ChildCalendar());
		waitFor(() -> shown(R.id.attendance_p_layout_tip), 10000);
		assertEquals("请假", text(R.id.attendance_p_tip_title));
		assertEquals("感冒发烧，请假两天", text(R.id.attendance_p_tip_content));
	}

	@Test
	public void leaveFormSendsTheLeaveAndBackShowsTheLeaveList() throws Exception {
		loggedIn();
		setModelParams("{\"UserName\":\"李小明\",\"ClassName\":\"小一班\"}");
		open(new LeaveForm());
		waitFor(() -> fragment(".QingJiaAddFragment") != null && shown(R.id.add_leave_name), 10000);
		// The name row joins UserName and ClassName from the model parameters with no separator.
		assertEquals("李小明小一班", text(R.id.add_leave_name));
		click(R.id.add_leave_begin_layout);
		assertTrue(shown(R.id.panel_datePicker));
		// Tomorrow is set on the picker; the wait below compares the stored beginDate with
		// ApiServer.day(1, ...).
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) current.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		((TextView) current.findViewById(R.id.add_leave_note_edt)).setText("去看牙医");
		click(R.id.btn_titleRight);
		waitFor(() -> {
			// Scans the stub's leaves for the typed note, and the first match decides. Until such
			// a leave exists the wait keeps polling.
			for (JSONObject l : ApiServer.each(api.data(), "leaves"))
				if ("去看牙医".equals(l.optString("content")))
					return l.optString("studentCode").equals("ST001") && l.optString("beginDate").equals(ApiServer.day(1, "yyyy-MM-dd"));
			return false;
		}, 10000);
		click(R.id.btn_titleLeft);
		waitFor(() -> fragment(".QingJiaFragment_Student") != null && MyFragmentManager.getInstance().getCurFragID() == 31, 10000);
	}

	private ListView list() {
		return (ListView) current.findViewById(R.id.list);
	}

	/** The texts of that view in the list's rows (header and footer rows have none). */
	private List<String> rows(int id) {
		List<String> texts = new ArrayList<String>();
		// Reads only the children laid out now, not every adapter item. Rows without the view,
		// such as the header and footer, are skipped. List.toString gives the "[a, b]" form that
		// waitForRows compares.
		for (int i = 0; i < list().getChildCount(); i++) {
			View t = list().getChildAt(i).findViewById(id);
			if (t != null)
				texts.add(((TextView) t).getText().toString());
		}
		return texts;
	}

	private void waitForRows(final int id, final String rows) {
		waitFor(() -> rows(id).toString().equals(rows), 10000);
	}

	private void tapRow(String content) {
		for (int i = 0; i < list().getChildCount(); i++) {
			View t = list().getChildAt(i).findViewById(R.id.res_content);
			// Clicks listItem in every row whose res_content matches, so duplicate rows are each
			// clicked, and a text with no match clicks nothing.
			if (t != null && ((TextView) t).getText().toString().equals(content))
				list().getChildAt(i).findViewById(R.id.listItem).performClick();
		}
		pump();
	}

	@Test
	public void albumListsTheItemsAndSavesTheChosenFiles() throws Exception {
		loggedIn();
		// Adds the class code and name to the stored user info; the album title then reads 小一班的相册.
		JSONObject user = new JSONObject(MyUtils.getSharedPreference(current).getString("CurUserInfo", ""));
		MyUtils.getSharedPreference(current).edit()
				.putString("CurUserInfo", user.put("ClassCode", "C101").put("ClassName", "小一班").toString()).commit();
		open(new Album());
		waitForRows(R.id.res_content, "[户外活动, 今天的手工课]");
		assertEquals("小一班的相册", text(R.id.title));

		tapRow("今天的手工课");
		assertTrue(shown(R.id.field_edit));
		assertEquals("今天的手工课", text(R.id.edit_content));
		// Saving with nothing chosen gives only the prompt toast. After select-all it saves both
		// files into APP_DOWNLOAD_PATH.
		click(R.id.edit_button1);
		assertEquals("亲,请先选择哦~", ShadowToast.getTextOfLatestToast());
		click(R.id.edit_btnSelectAll);
		click(R.id.edit_button1);
		waitForToast("已保存到 " + Common_Define.APP_DOWNLOAD_PATH);
		assertTrue(new File(Common_Define.APP_DOWNLOAD_PATH, "album1.png").length() > 0);
		assertTrue(new File(Common_Define.APP_DOWNLOAD_PATH, "album2.png").length() > 0);
	}

	@Test
	public void classAlbumBaseListsTheItemsAndShowsOne() throws Exception {
		loggedIn();
		open(new ClassAlbum());
		waitForRows(R.id.res_content, "[户外活动, 今天的手工课]");
		tapRow("户外活动");
		assertTrue(shown(R.id.field_edit));
		assertEquals("户外活动", text(R.id.edit_content));
		assertEquals("张敏", text(R.id.edit_sendUserName));
		// Cancel closes the item and shows the list again.
		click(R.id.edit_btnCancel);
		assertTrue(shown(R.id.field_list) && !shown(R.id.field_edit));
	}
}
