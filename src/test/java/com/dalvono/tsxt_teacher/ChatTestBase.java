package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvalia.common.Common_InformationTypes;
import com.ixvalia.common.models.FaXianInfo;
import com.zalmerio.chat.IChatEventHandler;
import com.zalmerio.chat.oraychat.OrayChatMgr;
import com.zalmerio.framework.utils.MyTimeHelper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;

/**
 * A second chat user (the seeded parent P001: chat id = mobile, password = code) logs on
 * to the stub chat server through the project's own OrayChatMgr, beside the teacher the app logs in.
 */
public abstract class ChatTestBase extends AppTestBase {
	public static final String PARENT = "13900000001", PARENT_CODE = "P001", PARENT_NAME = "李强";

	protected OrayChatMgr parent;
	/** What reaches the parent: {sender, information type, bytes}. */
	protected final BlockingQueue<Object[]> parentGot = new LinkedBlockingQueue<Object[]>();
	protected ListView conversation;

	public static class HostService extends Service {
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}

	protected void parentLogsOn() {
		parent = logsOn(PARENT, PARENT_CODE, parentGot);
	}

	/** A parent's app logs on (chat id = mobile, password = code); what reaches it goes to got. */
	protected OrayChatMgr logsOn(String mobile, String code, final BlockingQueue<Object[]> got) {
		OrayChatMgr mgr = new OrayChatMgr();
		mgr.initEngine(Robolectric.setupService(HostService.class), "127.0.0.1", chat.port(), (byte) 11, mobile, code,
				new IChatEventHandler() {
					public void onFriendOnline(String userID) { }
					public void onFriendOffline(String userID) { }
					public void onCustomizeHandler(String code, int type, byte[] data) {
						got.add(new Object[] { code, type, data });
					}
					public void onDisconnect() { }
					public void onKickOut() { }
					public void onReloginFinish() { }
				});
		assertTrue("parent logged on", mgr.isEngineConnected());
		return mgr;
	}

	@After
	public void parentQuits() {
		if (parent != null)
			parent.quit();
	}

	/** The parent's message to the group of 小一班, as a parent's app sends it (336, to the server). */
	protected void groupMessage(String text) throws Exception {
		JSONObject m = new JSONObject().put("RecvUserID", "C101").put("SendUserID", PARENT).put("SendUserName", PARENT_NAME)
				.put("MsgType", 1).put("MsgContent", text).put("MsgTimeStr", MyTimeHelper.getCurTime());
		parent.sendGroupMessage(Common_InformationTypes.SendGroupChat_parent, m.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A chat message as the other side's app sends it: 4-byte header, first byte the kind, then the content. */
	protected static byte[] message(int kind, byte[] content) {
		byte[] m = new byte[4 + content.length];
		m[0] = (byte) kind;
		System.arraycopy(content, 0, m, 4, content.length);
		return m;
	}

	protected void parentSends(int informationType, byte[] info) {
		parent.sendChatMessage(informationType, TEACHER_MOBILE, info);
	}

	protected void parentSays(String text) {
		parentSends(0, message(1, text.getBytes(StandardCharsets.UTF_8)));
	}

	/** The next chat message the parent gets from the teacher. */
	protected byte[] parentReceives() throws InterruptedException {
		Object[] got = parentGot.poll(20, TimeUnit.SECONDS);
		assertTrue("the parent got a chat message", got != null && TEACHER_MOBILE.equals(got[0]) && Integer.valueOf(0).equals(got[1]));
		return (byte[]) got[2];
	}

	protected void until(Callable<Boolean> condition) {
		waitFor(condition, 20000);
	}

	/** Home grid "Local:Chat" -> the chat list. */
	protected ListView openChatList() {
		GridView grid = (GridView) current.findViewById(R.id.gridView);
		int pos = 0;
		while (!((FaXianInfo) grid.getAdapter().getItem(pos)).getTargetUrl().endsWith(":Chat"))
			pos++;
		grid.performItemClick(null, pos, pos);
		until(() -> fragment(".ChatListFragment") != null && fragment(".ChatListFragment").isResumed());
		return (ListView) current.findViewById(com.ixvalia.common.R.id.list);
	}

	/** Taps a row of the chat list; the conversation is shown once its history has loaded. */
	protected ListView openConversation(ListView chatList, int position) {
		chatList.performItemClick(row(chatList, position), position, position);
		until(() -> fragment(".ChatDetailFragment") != null && fragment(".ChatDetailFragment").isResumed());
		conversation = (ListView) current.findViewById(com.ixvalia.common.R.id.listView1);
		until(() -> rows(conversation) > 0);
		return conversation;
	}

	/** Logged-in teacher, the parent logged on and saying hello, the teacher in their conversation. */
	protected ListView openWithParent() {
		loggedIn();
		parentLogsOn();
		parentSays("你好，王老师");
		ListView list = openChatList();
		until(() -> rows(list) == 1);
		return openConversation(list, 0);
	}

	/** A row's view as the list's adapter makes it (counted after the list's headers). */
	protected View row(ListView list, int position) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	protected int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
