/*
 * Robolectric tests of how the teacher's app shows incoming chat. The base class's parent client
 * sends plain, long, class-group and watch messages, either to a teacher who is logged in or
 * before the teacher logs in. The tests then check the open conversation, the chat list order, the
 * home grid badge, a notification while paused and the online mark in a conversation's title.
 * Where messages go out before login, the parent's query call waits until the server has kept
 * them, so login finds them stored.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvalia.common.R;
import com.ixvalia.common.models.FaXianInfo;
import com.zalmerio.framework.utils.MyTimeHelper;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Receiving: type 0 (task 29), offline 102 (task 26), parents' group 337 (31), watch 331 (30), presence;
 * and a parent's group message (336) reaches the teacher as 337, also when kept while the teacher was offline.
 */
public class ChatReceiveTest extends ChatTestBase {
	/**
	 * Seed values the assertions compare against, so the stub server's data must hold this class
	 * and student.
	 */
	private static final String CLASS_NAME = "小一班", STUDENT = "ST001", STUDENT_NAME = "李小明";

	/**
	 * In the open conversation the new message becomes row 1 after the hello at row 0, and the
	 * unchanged toast count shows that no toast is raised.
	 */
	@Test
	public void messageShowsInTheOpenConversation() {
		openWithParent();
		int toasts = ShadowToast.shownToastCount();
		parentSays("收到请回复");
		until(() -> rows(conversation) == 2);
		assertEquals("收到请回复", text(row(conversation, 1), R.id.text));
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void aMessageOfTwoFullPiecesEndsWithItsSecondPiece() {
		openWithParent();
		StringBuilder text = new StringBuilder();
		// Repeats the sentence until there are at least 500 characters, then cuts to exactly 500.
		while (text.length() < 500)
			text.append("明天上午九点在操场集合，请家长给孩子穿运动鞋。");
		String long500 = text.substring(0, 500);
		parentSays(long500);
		until(() -> rows(conversation) == 2);
		// For 500 characters the row must hold exactly characters 250 to 499, the second of two
		// 250-character pieces.
		assertEquals(long500.substring(250), text(row(conversation, 1), R.id.text));
	}

	@Test
	public void messageMovesItsRowToTheTop() throws Exception {
		loggedIn();
		parentLogsOn();
		parentSays("第一条");
		waitForToast(PARENT_NAME + " 有新消息");
		Thread.sleep(1100); // the list is ordered by time, to the second
		// Sent after the pause, the group message is newer, so its class row is expected at the
		// top.
		groupMessage("班级群消息");
		ListView list = openChatList();
		until(() -> rows(list) == 2);
		assertEquals(CLASS_NAME, text(row(list, 0), R.id.name));

		parentSays("第二条");
		// Polls on the top row's text, because the reordering happens after the message arrives.
		until(() -> text(row(list, 0), R.id.lastChatInfo).equals("第二条"));
		assertEquals(2, rows(list));
		// The parent's second message moves its row above the class row without adding a third
		// row.
		assertEquals(CLASS_NAME, text(row(list, 1), R.id.name));
	}

	@Test
	public void atHomeTheBadgeRisesWithAToast() {
		loggedIn();
		parentLogsOn();
		parentSays("你好");
		waitForToast(PARENT_NAME + " 有新消息");
		// The home grid's own R class, not the common one used for the row ids.
		GridView grid = (GridView) current.findViewById(com.dalvono.tsxt_teacher.R.id.gridView);
		int pos = 0;
		while (!((FaXianInfo) grid.getAdapter().getItem(pos)).getTargetUrl().endsWith(":Chat"))
			pos++;
		// A fresh item view from the adapter, so the badge reflects the current unread count.
		View item = grid.getAdapter().getView(pos, null, grid);
		assertEquals(View.VISIBLE, item.findViewById(R.id.newMsgCnt).getVisibility());
		assertEquals("1", text(item, R.id.newMsgCnt));
	}

	@Test
	public void inTheBackgroundANotificationShows() {
		loggedIn();
		parentLogsOn();
		// Pauses the current activity through instrumentation, so the message arrives while the
		// app is in the background.
		ActivityThread.currentActivityThread().getInstrumentation().callActivityOnPause(current);
		parentSays("你好");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls for the notification stored under id 2.
		until(() -> shadowOf(nm).getNotification(2) != null);
		assertEquals(PARENT_NAME + "发来新消息", "" + shadowOf(nm).getNotification(2).tickerText);
	}

	@Test
	public void messagesSentWhileOfflineArriveAfterLogon() throws Exception {
		// The app starts without logging in, so the parent's message must wait for the teacher.
		startApp();
		parentLogsOn();
		parentSays("昨晚的消息");
		parent.query(330, new byte[0]); // answered once the message before it is kept
		typeLogin(TEACHER, PASSWORD);
		waitForHome();
		waitForToast(PARENT_NAME + " 有新消息");
		ListView list = openChatList();
		until(() -> rows(list) == 1);
		assertEquals("昨晚的消息", text(row(list, 0), R.id.lastChatInfo));
	}

	@Test
	public void parentsGroupMessageShowsUnderItsSender() throws Exception {
		loggedIn();
		parentLogsOn();
		groupMessage("明天几点接孩子？");
		ListView list = openChatList();
		until(() -> rows(list) == 1);
		assertEquals(CLASS_NAME, text(row(list, 0), R.id.name));
		openConversation(list, 0);
		View row = row(conversation, 0);
		assertEquals("明天几点接孩子？", text(row, R.id.text));
		assertEquals(View.VISIBLE, row.findViewById(R.id.sendUserName).getVisibility());
		assertEquals(PARENT_NAME, text(row, R.id.sendUserName));
	}

	@Test
	public void parentsGroupMessageSentWhileOfflineArrivesWithTheChatList() throws Exception {
		startApp();
		parentLogsOn();
		// Sent before login, like the plain message in the offline test above.
		groupMessage("明天几点接孩子？");
		parent.query(330, new byte[0]); // answered once the message before it is kept
		typeLogin(TEACHER, PASSWORD);
		waitForHome();
		ListView list = openChatList();
		until(() -> rows(list) == 1);
		// No toast is awaited here, and the kept group message must already be in the list.
		assertEquals(CLASS_NAME, text(row(list, 0), R.id.name));
		assertEquals("明天几点接孩子？", text(row(list, 0), R.id.lastChatInfo));
	}

	@Test
	public void watchMessageShowsUnderTheStudent() throws Exception {
		loggedIn();
		parentLogsOn();
		// The watch payload: one row object with sender, type, content and current time, wrapped
		// under Rows and sent with information type 331.
		JSONObject rows = new JSONObject().put("SendUserID", STUDENT).put("MsgType", 1).put("MsgContent", "老师好")
				.put("MsgTimeStr", MyTimeHelper.getCurTime());
		parentSends(331, new JSONObject().put("Rows", rows).toString().getBytes(StandardCharsets.UTF_8));
		ListView list = openChatList();
		until(() -> rows(list) == 1);
		// The list row has a space after the bracket, while the conversation title has none.
		assertEquals("【学生】 " + STUDENT_NAME, text(row(list, 0), R.id.name));
		openConversation(list, 0);
		assertEquals("【学生】" + STUDENT_NAME, text(current.findViewById(R.id.title).getRootView(), R.id.title));
		assertEquals(STUDENT_NAME, text(row(conversation, 0), R.id.sendUserName));
	}

	@Test
	public void friendComingOnlineMarksTheTitle() {
		startApp();
		parentLogsOn();
		parentSays("你好，王老师"); // kept for the teacher, who is not logged in yet
		parent.query(330, new byte[0]);
		// The parent goes offline before the teacher logs in, so the title first has no online
		// mark.
		parent.quit();
		typeLogin(TEACHER, PASSWORD);
		waitForHome();
		ListView list = openChatList();
		until(() -> rows(list) == 1);
		openConversation(list, 0);
		assertEquals("【家长】" + PARENT_NAME, text(fragment(".ChatDetailFragment").getView(), R.id.title));
		// Reassigns parent, so the after-test step quits this new client.
		parentLogsOn();
		// The title gains the online suffix once the parent logs on again.
		until(() -> text(fragment(".ChatDetailFragment").getView(), R.id.title).equals("【家长】" + PARENT_NAME + "-在线"));
	}
}
