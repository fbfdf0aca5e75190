/*
 * Tests the notices module and its alerts against the stub API and chat servers. Most tests reach
 * the notice list the way a teacher away from the app would: a pushed notice raises a
 * notification, whose intent goes to the paused MainActivity, and then the list is refreshed to
 * its own first page. From there the tests page through the list, mark a notice read, and open a
 * detail page to reply with a picture. Other tests open the alert list through a private method,
 * and publish through the API server so that its chat pushes reach the app.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixvalia.common.models.FaXianInfo;
import com.ixvalia.common.models.NoticeInfo;
import com.ixvalia.common.ui.FaXianBaseFragment;
import com.zalmerio.chat.oraychat.OrayChatMgr;
import com.zalmerio.framework.ui.MyPullRefreshListView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** The notice list, read marks, the detail and replies, alerts, and pushed notices. */
public class NoticeTest extends NoticeTestBase {

	/**
	 * Away from the app, the teacher gets the notification of a new 通知 and taps it: MainActivity,
	 * a single-task activity, gets its intent and resumes. The resume reloads the home feed too,
	 * whose answers go to whichever screen is current: once all have landed, the list is pulled to
	 * refresh, so that it shows its own first page.
	 */
	private MyPullRefreshListView openNotices() throws Exception {
		// Waits for the chat connection, since the push below travels through it.
		waitFor(() -> OrayChatMgr.getInstance().isEngineConnected(), 10000);
		Instrumentation ins = ShadowInstrumentation.getInstrumentation();
		// The activity is paused before the push, as when the teacher is away from the app.
		ins.callActivityOnPause(current);
		chat.push(TEACHER_MOBILE, 101, ("{\"id\":\"23\",\"categoryId\":\"0:S1001:1:0\",\"categoryName\":\"通知\",\"type\":2,"
				+ "\"title\":\"通知13：亲子活动报名\",\"time\":\"2024-04-13 09:00:00\"}").getBytes("utf-8"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 2 is where this push is expected to appear.
		waitFor(() -> shadowOf(nm).getNotification(2) != null, 10000);
		// The notification's saved intent is delivered to the same activity, which is then
		// resumed.
		ins.callActivityOnNewIntent(current, shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent());
		ins.callActivityOnResume(current);
		waitFor(() -> fragment(".NoticeFragment") != null, 10000);
		// Lets the pending work finish, including the home feed's answers, before the list's own
		// refresh.
		settleTasks();
		// Toasts are cleared, so the wait sees only the refresh's toast.
		ShadowToast.reset();
		MyPullRefreshListView list = (MyPullRefreshListView) current.findViewById(R.id.list);
		list.doRefresh();
		waitForToast("已更新");
		return list;
	}

	private int count() {
		return adapter(R.id.list).getCount();
	}

	@Test
	public void listPagesRefreshesAndLoadsMore() throws Exception {
		loggedIn();
		MyPullRefreshListView list = openNotices();
		// The first page holds 10 rows, with the pushed notice on top.
		assertEquals(10, count());
		assertTrue(rowText(R.id.list, 0, R.id.noticeTitle).contains("【通知】 通知13：亲子活动报名"));
		list.doLoadMore();
		// One more page brings the total to 13, with the oldest notice last. A refresh then goes
		// back to the first 10.
		waitFor(() -> count() == 13, 10000);
		assertTrue(rowText(R.id.list, 12, R.id.noticeTitle).contains("通知1：清明节放假"));
		list.doRefresh();
		waitFor(() -> count() == 10, 10000);
	}

	@Test
	public void loadMorePastTheLastPageSaysNoMore() throws Exception {
		loggedIn();
		MyPullRefreshListView list = openNotices();
		list.doLoadMore();
		waitFor(() -> count() == 13, 10000);
		list.doLoadMore();
		// Loading past the last page toasts and leaves the count at 13.
		waitForToast("没有更多数据了");
		assertEquals(13, count());
	}

	@Test
	public void tappingAnUnreadNoticeMarksItReadOnTheServer() throws Exception {
		loggedIn();
		openNotices();
		// Row 1 shows its new mark before the tap.
		assertEquals(View.VISIBLE, adapter(R.id.list).getView(1, null, null).findViewById(R.id.noticeNew).getVisibility());
		adapter(R.id.list).getView(1, null, null).performClick(); // 通知12, a text notice
		// Once the tap marks the notice read, the server adds the teacher's code to its readBy
		// array.
		waitFor(() -> serverNotice("22").optJSONArray("readBy") != null, 10000);
		assertEquals("[\"T1001\"]", serverNotice("22").optJSONArray("readBy").toString());
		// The row's new mark is gone after the read.
		assertEquals(View.GONE, adapter(R.id.list).getView(1, null, null).findViewById(R.id.noticeNew).getVisibility());
	}

	@Test
	public void detailShowsItsPageAndTheReplyWithAPictureIsKept() throws Exception {
		loggedIn();
		openNotices();
		adapter(R.id.list).getView(0, null, null).findViewById(R.id.noticeLookAll).performClick();
		pump();
		assertEquals(View.VISIBLE, current.findViewById(R.id.field_detail).getVisibility());
		// The detail loads the stub page with the notice id and the teacher as the receiver code.
		assertEquals(api.url() + "files/news.html?id=23&recvCode=T1001",
				shadowOf((WebView) current.findViewById(R.id.webView)).getLastLoadedUrl());
		click(R.id.btnReply);
		((EditText) current.findViewById(R.id.replyContent)).setText("我们一家三口参加");
		takePicture(R.id.imageView1);
		// A reply takes up to 3 pictures, one more than a new notice.
		assertEquals("附加图片：1/3", ((android.widget.TextView) current.findViewById(R.id.addCount)).getText().toString());
		click(R.id.btnOK_reply);
		waitForToast("请求已提交,后台发送中...");
		waitFor(() -> serverNotice("23").optJSONArray("replies") != null, 10000);
		JSONArray replies = serverNotice("23").optJSONArray("replies");
		assertEquals("我们一家三口参加", replies.getJSONObject(0).getString("content"));
		assertEquals(1, replies.getJSONObject(0).getJSONArray("images").length());
		// Replying also marks the notice read.
		assertTrue(serverNotice("23").optJSONArray("readBy").toString().contains("T1001"));
	}

	@Test
	public void alertsListAndReply() throws Exception {
		loggedIn();
		openSchoolTab();
		FaXianInfo alert = new FaXianInfo();
		// Display mode 1 with target Local:Alert opens the alert list. switchTo is private, so it
		// is called through reflection.
		alert.setDisplayMode(1);
		alert.setTargetUrl("Local:Alert");
		Method switchTo = FaXianBaseFragment.class.getDeclaredMethod("switchTo", FaXianInfo.class);
		switchTo.setAccessible(true);
		switchTo.invoke(fragment(".FaXianFragment"), alert);
		// Waits until the alert screen exists and its list holds 3 alerts.
		waitFor(() -> fragment(".AlertFragment") != null && adapter(R.id.list).getCount() == 3, 10000);
		assertTrue(rowText(R.id.list, 0, R.id.noticeTitle).contains("【温馨提示】 温馨提示：防暑降温"));
		adapter(R.id.list).getView(0, null, null).findViewById(R.id.noticeLookAll).performClick();
		pump();
		click(R.id.btnReply);
		((EditText) current.findViewById(R.id.replyContent)).setText("已阅，谢谢提醒");
		click(R.id.btnOK_reply);
		waitForToast("请求已提交,后台发送中...");
		waitFor(() -> serverNotice("33").optJSONArray("replies") != null, 10000);
		assertEquals("已阅，谢谢提醒", serverNotice("33").getJSONArray("replies").getJSONObject(0).getString("content"));
	}

	/** The teacher T1002 publishes a notice of the category at the stub API server, which pushes it. */
	private void published(String category, String title) throws Exception {
		// A time in seconds is signed with the md5 of ts, ak and sk, and then the URL-encoded
		// category and title are added to the query.
		String ts = "" + System.currentTimeMillis() / 1000;
		String query = "ts=" + ts + "&ak=ak-t1002&sn=" + ApiServer.md5("ts=" + ts + "&ak=ak-t1002&sk=sk-t1002")
				+ "&categoryId=" + URLEncoder.encode(category, "UTF-8") + "&title=" + URLEncoder.encode(title, "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(api.url() + "tsxt_teacher_api/v1/notice/publish?" + query)
				.openConnection(Proxy.NO_PROXY);
		// The publish succeeds only if the response body contains "success".
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("success"));
	}

	@Test
	public void pushedNoticesShowAsToastAndOnTopOfTheHomeFeedAndTheList() throws Exception {
		loggedIn();
		waitFor(() -> OrayChatMgr.getInstance().isEngineConnected(), 10000);
		published("0:S1001:0:0", "新到一批绘本");
		// A push in the home category toasts with the school's name and appears as item 1 of the
		// home feed's adapter.
		waitForToast("阳光幼儿园： 新到一批绘本");
		assertEquals("新到一批绘本", ((NoticeInfo) adapter(R.id.alertListView).getItem(1)).getTitle());

		openNotices();
		// With the notice list current, a push in the notice category toasts and lands at the top
		// of the list.
		published("0:S1001:1:0", "明天停水");
		waitForToast("通知： 明天停水");
		assertTrue(rowText(R.id.list, 0, R.id.noticeTitle).contains("【通知】 明天停水"));
	}
}
