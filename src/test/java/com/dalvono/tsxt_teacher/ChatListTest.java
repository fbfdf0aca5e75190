/*
 * Robolectric tests of the teacher's chat list, where a second chat client from the base class
 * plays the parent. They check what a conversation's row shows, that a confirmed long-press delete
 * survives leaving and reopening the list, that the chat the delete button was pressed on is the
 * one deleted even after a new chat pushes it down, and that the add button replaces the list with
 * contacts. Every step that depends on the app polls with until rather than assuming timing.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.ixvalia.common.R;
import com.zalmerio.chat.oraychat.OrayChatMgr;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The chat list (tasks 35, 26, 27; delete 36; the add button). */
public class ChatListTest extends ChatTestBase {
	/**
	 * Shared starting state: the parent sends one message, and the list opens only after its
	 * toast, so exactly one row is expected.
	 */
	private ListView listWithParent() {
		loggedIn();
		parentLogsOn();
		parentSays("你好，王老师");
		waitForToast(PARENT_NAME + " 有新消息");
		ListView list = openChatList();
		until(() -> rows(list) == 1);
		return list;
	}

	@Test
	public void showsConversationWithLastMessageTimeAndUnreadCount() {
		View row = row(listWithParent(), 0);
		assertEquals("【家长】 " + PARENT_NAME, text(row, R.id.name));
		assertEquals("你好，王老师", text(row, R.id.lastChatInfo));
		// Only the first two characters are compared, so the check does not depend on the rest of
		// the time text.
		assertEquals("今天", text(row, R.id.time).substring(0, 2));
		// One unread message, because the conversation was never opened.
		assertEquals("1", text(row, R.id.newMsgCnt));
	}

	@Test
	public void longPressDeletesAfterConfirm() {
		ListView list = listWithParent();
		View row = row(list, 0);
		// Calls the listener directly with position 0, which must make this same row view's delete
		// button visible.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.chatlist_btn_delete).getVisibility());
		row.findViewById(R.id.chatlist_btn_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> rows(list) == 0);

		// stored no more: back home and into the list again shows the empty mask
		click(R.id.btn_titleLeft);
		// The home screen must be resumed again before openChatList looks for its grid.
		until(() -> fragment(".MainFragment") != null && fragment(".MainFragment").isResumed());
		ListView again = openChatList();
		until(() -> current.findViewById(R.id.mask).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(again));
	}

	/**
	 * With the dialog still open, a second parent's chat arrives and moves the pressed chat from
	 * row 0 to row 1, so confirming must remove the pressed chat, not whatever now sits at row 0.
	 */
	@Test
	public void deleteConfirmedAfterAnotherChatCameDeletesTheChosenChat() {
		ListView list = listWithParent();
		View row = row(list, 0);
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		row.findViewById(R.id.chatlist_btn_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// while the question is open, 周芳 writes, and her chat comes first in the list
		OrayChatMgr mother = logsOn("13900000002", "P002", new LinkedBlockingQueue<Object[]>());
		try {
			// Type 0 with a kind-1 body, built as parentSays builds one.
			mother.sendChatMessage(0, TEACHER_MOBILE, message(1, "王老师好".getBytes(StandardCharsets.UTF_8)));
			until(() -> rows(list) == 2);
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			until(() -> rows(list) == 1);
			assertEquals("【家长】 周芳", text(row(list, 0), R.id.name));
		} finally {
			// Quit here, because the base's after-test step quits only the first parent.
			mother.quit();
		}
	}

	@Test
	public void addButtonOpensContacts() {
		loggedIn();
		openChatList();
		click(R.id.btn_add);
		until(() -> fragment(".ContactsFragment") != null && fragment(".ContactsFragment").isResumed());
		// The list must no longer be resumed, so contacts replaced it rather than covering it.
		assertFalse(fragment(".ChatListFragment") != null && fragment(".ChatListFragment").isResumed());
	}
}
