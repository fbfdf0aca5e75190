/*
 * Drives the home screen's notice feed through a logged-in session against a stub API server,
 * whose seeded data the tests extend before login or during it. Helpers read rows from the adapter
 * wrapped inside the list's header adapter, skipping its first row, which is a placeholder. A
 * simulated finger drag asks for more, and the footer text tells whether loading started. The
 * tests cover the first page, a reload after switching tabs, paging to the end, filtering by
 * class, a pushed alert, and tapping link and image rows.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalmerio.framework.ui.MyPullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The notice and alert feed of the home screen (task 102, category "0:S1001:0:0"). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFeedTest extends ScreenTestBase {

	/**
	 * The view is looked up on each call from whichever screen is current, so it follows
	 * navigation.
	 */
	private MyPullRefreshListView feed() {
		return (MyPullRefreshListView) current.findViewById(R.id.alertListView);
	}

	/** The feed's notice titles as shown, after the placeholder row. */
	private List<String> titles() {
		// Unwrapping the header adapter gives positions without the pull header. Position 0 here
		// is the placeholder row, and notices start at 1.
		ListAdapter a = ((HeaderViewListAdapter) feed().getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<String>();
		// Each row is built afresh with a null convert view, so the titles come from the adapter's
		// data. With 3 notices the count is 4 and the loop yields 3 titles.
		for (int i = 1; i < a.getCount(); i++)
			titles.add(((TextView) a.getView(i, null, feed()).findViewById(R.id.alertTitleView)).getText().toString());
		return titles;
	}

	private void waitForNotices(final int n) {
		// Polls for up to 10000 ms until exactly n titles show, so an extra row keeps the wait
		// from passing.
		waitFor(() -> titles().size() == n, 10000);
	}

	/** Drags the feed up from its end, as a finger pulling for more; true when that starts loading. */
	private boolean pullUp() {
		MyPullRefreshListView lv = feed();
		// Selecting the last row puts the list at its end before the drag starts.
		lv.setSelection(lv.getCount() - 1);
		pump();
		// The same time serves as down time and event time for every event of the gesture.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		// Moves from y 280 to -300 in steps of 20: 30 moves that drag the finger up past the
		// list's bottom.
		for (int y = 280; y >= -300; y -= 20)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, -300, 0));
		// This is read before pump, because once queued work runs the load may have finished and
		// the footer may no longer show loading.
		boolean loading = loading();
		pump();
		return loading;
	}

	/** Whether the feed's footer shows that more is loading. */
	private boolean loading() {
		// The footer is the last position of the outer, header-wrapping adapter, not of the
		// wrapped one.
		View footer = feed().getAdapter().getView(feed().getCount() - 1, null, feed());
		return "正在加载...".equals(((TextView) footer.findViewById(com.zalmerio.framework.R.id.text)).getText().toString());
	}

	/** Adds notices to the home category on the server, older than the seeded ones. */
	private void addNotices(int n) throws Exception {
		// This changes the server's live notice array, so rows added before login are part of the
		// first answer.
		JSONArray notices = api.data().getJSONArray("notices");
		// Ids run from 101 to 100 + n, and the day of month is i padded to two digits, so a larger
		// i is newer among the added rows.
		for (int i = 1; i <= n; i++)
			notices.put(new JSONObject().put("id", "" + (100 + i)).put("category", "0:S1001:0:0").put("type", 1).put("sender", "T1002")
					.put("time", String.format("2024-03-%02d 09:00:00", i)).put("title", "动态" + i).put("content", new JSONArray()));
	}

	@Test
	public void firstPage() throws Exception {
		loggedIn();
		waitForNotices(3);
		// The points panel is awaited and closed so that it does not cover the feed in the
		// screenshot.
		waitFor(() -> current.findViewById(R.id.field_integral).isShown(), 10000);
		click(R.id.integral_btnClose);
		screenshot("home_feed");
		// Index 0 is the newest notice. Each title is shown as the bracketed category name, then
		// the title and a trailing space.
		assertEquals("【阳光幼儿园】荣誉：小一班获评文明班级 ", titles().get(0));
		assertEquals("【阳光幼儿园】春季运动会 ", titles().get(2));
		// Fewer than 10: no more loading.
		assertFalse(pullUp());
	}

	@Test
	public void comingBackRefreshesTheFeed() throws Exception {
		loggedIn();
		waitForNotices(3);
		// This notice is added after the first load, so it appears only when the feed reloads.
		api.data().getJSONArray("notices").put(new JSONObject().put("id", "99").put("category", "0:S1001:0:0").put("type", 1)
				.put("sender", "T1001").put("time", "2024-05-09 09:00:00").put("title", "新动态").put("content", new JSONArray()));
		// Going to the school tab and back to home makes the feed load again. The new notice is
		// the newest by time, so it comes first.
		click(R.id.btn_school);
		waitForScreen(".FaXianFragment");
		click(R.id.btn_main);
		waitForNotices(4);
		assertEquals("【阳光幼儿园】新动态 ", titles().get(0));
	}

	@Test
	public void noMoreDataEndsPaging() throws Exception {
		// 17 added to the 3 seeded makes 20, which is exactly two pages of 10.
		addNotices(17); // 20 in all
		loggedIn();
		waitForNotices(10);
		// The first pull loads the second page, taking the count from 10 to 20.
		assertTrue(pullUp());
		waitForNotices(20);
		// A full second page still lets a third pull start loading. The server returns nothing,
		// and the app toasts that there is no more data.
		assertTrue(pullUp());
		waitForToast("没有更多数据了");
		assertEquals(20, titles().size());
		// After that toast, paging has stopped, and a further pull starts no load.
		assertFalse(pullUp());
	}

	@Test
	public void aTeacherSeesTheSchoolsNoticesAndThoseOfTheirClassesOnly() throws Exception {
		JSONArray notices = api.data().getJSONArray("notices");
		// There is one class notice per class. The one for the logged-in teacher's class (C102) is
		// the newer of the two.
		notices.put(new JSONObject().put("id", "98").put("category", "0:S1001:0:0").put("type", 1).put("sender", "T1001")
				.put("time", "2024-05-09 09:00:00").put("title", "小一班动态").put("classCodes", new JSONArray().put("C101")));
		notices.put(new JSONObject().put("id", "99").put("category", "0:S1001:0:0").put("type", 1).put("sender", "T1001")
				.put("time", "2024-05-09 10:00:00").put("title", "中一班动态").put("classCodes", new JSONArray().put("C102")));
		startApp();
		// T1003 belongs to the class of the C102 notice. The 3 school notices plus that one make
		// the 4 awaited.
		typeLogin("T1003", PASSWORD); // 刘洋, 中一班
		waitForHome();
		waitForNotices(4);
		assertEquals("【阳光幼儿园】中一班动态 ", titles().get(0));
		assertFalse(titles().contains("【阳光幼儿园】小一班动态 "));
	}

	@Test
	public void pushedAlertShowsFirst() throws Exception {
		loggedIn();
		waitForNotices(3);
		// Chat message type 101 carries the notice as UTF-8 JSON, with its category id and name.
		chat.push(TEACHER_MOBILE, 101, ("{\"id\":\"91\",\"categoryId\":\"0:S1001:0:0\",\"categoryName\":\"阳光幼儿园\",\"type\":1,"
				+ "\"title\":\"园所开放日\",\"time\":\"2024-05-09 08:00:00\"}").getBytes("utf-8"));
		waitForNotices(4);
		assertEquals("【阳光幼儿园】园所开放日 ", titles().get(0));
	}

	@Test
	public void linkItemOpensItsPage() {
		loggedIn();
		waitForNotices(3);
		// performItemClick counts the pull header and the placeholder, so a title at index i of
		// titles() sits at position i + 2.
		int pos = titles().indexOf("【阳光幼儿园】春季运动会 ") + 2; // after the pull header and the placeholder
		feed().performItemClick(null, pos, pos);
		waitForScreen(".WebViewFragment");
		assertEquals("阳光幼儿园", text(R.id.title));
		// The link row opens a web screen that loads the stub server's page, titled with the
		// category name.
		assertEquals(api.url() + "files/news.html", loadedUrl());
		click(R.id.btnClose);
		waitForScreen(".MainFragment");
	}

	@Test
	public void imageItemOpensTheFullPicture() {
		loggedIn();
		waitForNotices(3);
		ListAdapter a = ((HeaderViewListAdapter) feed().getAdapter()).getWrappedAdapter();
		// In the wrapped adapter the placeholder is at 0, so a title's index plus 1 is its row
		// position.
		View item = a.getView(titles().indexOf("【阳光幼儿园】小一班手工作品 ") + 1, null, feed());
		final ImageView thumb = (ImageView) item.findViewById(R.id.alertImageView);
		thumb.performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Passes only once the dialog's image is a BitmapDrawable and is not the thumbnail's own
		// drawable object.
		waitFor(() -> {
			Object shown = fullPicture(dialog);
			return shown instanceof BitmapDrawable && shown != thumb.getDrawable();
		}, 10000);
	}

	private static Object fullPicture(Dialog dialog) {
		// Expects the first child of the dialog's content to be the ImageView; any other layout
		// throws ClassCastException.
		View content = ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		return ((ImageView) content).getDrawable();
	}
}
