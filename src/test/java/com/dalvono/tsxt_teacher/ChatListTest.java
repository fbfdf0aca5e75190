package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.ixvalia.common.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 8, the chat list (tasks 35, 26, 27; delete 36; the add button). */
public class ChatListTest extends ChatTestBase {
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
		assertEquals("今天", text(row, R.id.time).substring(0, 2));
		assertEquals("1", text(row, R.id.newMsgCnt));
	}

	@Test
	public void longPressDeletesAfterConfirm() {
		ListView list = listWithParent();
		View row = row(list, 0);
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.chatlist_btn_delete).getVisibility());
		row.findViewById(R.id.chatlist_btn_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> rows(list) == 0);

		// stored no more: back home and into the list again shows the empty mask
		click(R.id.btn_titleLeft);
		until(() -> fragment(".MainFragment") != null && fragment(".MainFragment").isResumed());
		ListView again = openChatList();
		until(() -> current.findViewById(R.id.mask).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(again));
	}

	@Test
	public void addButtonOpensContacts() {
		loggedIn();
		openChatList();
		click(R.id.btn_add);
		until(() -> fragment(".ContactsFragment") != null && fragment(".ContactsFragment").isResumed());
		assertFalse(fragment(".ChatListFragment") != null && fragment(".ChatListFragment").isResumed());
	}
}
