package com.zalmerio.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalmerio.chat.oraychat.OrayChatMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ChatServer;

/** Chat logon, messages, offline messages and push-out through ChatDataMgr / OrayChatMgr against the stub chat server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatEngineTest {
	// seed: teacher T1001 and parent P001 share class C101; parent P002 too
	private static final String TEACHER = "13800000001", TEACHER_CODE = "T1001";
	private static final String PARENT = "13900000001", PARENT_CODE = "P001";
	/** A text chat message as TeachersDataMgr.ChatMsgGet reads it: kind 1, 4-byte header, UTF-8 text. */
	private static final byte[] CHAT = { 1, 0, 0, 0, 'h', 'i' };

	private ChatServer server;
	private Service host;
	private final List<OrayChatMgr> others = new ArrayList<OrayChatMgr>();

	public static class HostService extends Service {
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}

	static final class Events implements IChatEventHandler {
		final BlockingQueue<Object[]> custom = new LinkedBlockingQueue<Object[]>();
		final BlockingQueue<String> online = new LinkedBlockingQueue<String>();
		final CountDownLatch kickedOut = new CountDownLatch(1);

		public void onFriendOnline(String userID) { online.add(userID); }
		public void onFriendOffline(String userID) { }
		public void onCustomizeHandler(String code, int type, byte[] data) { custom.add(new Object[] { code, type, data }); }
		public void onDisconnect() { }
		public void onKickOut() { kickedOut.countDown(); }
		public void onReloginFinish() { }
	}

	@Before
	public void setUp() throws Exception {
		server = ChatServer.start(0);
		host = Robolectric.setupService(HostService.class);
	}

	@After
	public void tearDown() {
		OrayChatMgr.getInstance().quit();
		for (OrayChatMgr m : others)
			m.quit();
		server.stop();
	}

	private ChatDataMgr dataMgr() {
		return new ChatDataMgr() {
			{
				service = host;
			}
		};
	}

	/** A second user's engine, beside the one ChatDataMgr keeps. */
	private OrayChatMgr logOn(String id, String password, Events events) {
		OrayChatMgr m = new OrayChatMgr();
		others.add(m);
		m.initEngine(host, "127.0.0.1", server.port(), (byte) 11, id, password, events);
		assertTrue(m.isEngineConnected());
		return m;
	}

	@Test
	public void customMessageReachesTheOtherUser() throws Exception {
		Events teacher = new Events(), parent = new Events();
		ChatDataMgr mgr = dataMgr();
		mgr.ChatLogin("127.0.0.1", server.port(), (byte) 11, TEACHER, TEACHER_CODE, teacher);
		assertTrue(mgr.isConnected());
		logOn(PARENT, PARENT_CODE, parent);
		assertEquals(PARENT, teacher.online.poll(10, TimeUnit.SECONDS));

		mgr.sendChatMessage(0, PARENT, CHAT);
		Object[] got = parent.custom.poll(10, TimeUnit.SECONDS);
		assertNotNull(got);
		assertEquals(TEACHER, got[0]);
		assertEquals(0, got[1]);
		assertArrayEquals(CHAT, (byte[]) got[2]);
	}

	@Test
	public void messageToOfflineUserArrivesAsOfflineChatAfterQuery() throws Exception {
		OrayChatMgr teacher = logOn(TEACHER, TEACHER_CODE, new Events());
		teacher.sendChatMessage(0, PARENT, CHAT);
		teacher.query(330, new byte[0]); // answered once the message before it has been handled

		Events parent = new Events();
		ChatDataMgr mgr = dataMgr();
		mgr.ChatLogin("127.0.0.1", server.port(), (byte) 11, PARENT, PARENT_CODE, parent);
		mgr.QueryOfflineMsg(327);
		Object[] got = parent.custom.poll(10, TimeUnit.SECONDS);
		assertNotNull(got);
		assertEquals(102, got[1]);
		byte[] info = (byte[]) got[2];
		assertEquals(TEACHER, new String(info, 0, 11));
		assertArrayEquals(CHAT, Arrays.copyOfRange(info, 11, info.length));
	}

	@Test
	public void wrongPasswordFailsTheLogon() {
		ChatDataMgr mgr = dataMgr();
		assertEquals("-2", mgr.ChatLogin("127.0.0.1", server.port(), (byte) 11, TEACHER, "T1002", new Events()));
		assertFalse(mgr.isConnected());
	}

	@Test
	public void secondLogonPushesOutTheFirst() throws Exception {
		Events first = new Events();
		ChatDataMgr mgr = dataMgr();
		mgr.ChatLogin("127.0.0.1", server.port(), (byte) 11, TEACHER, TEACHER_CODE, first);
		assertTrue(mgr.isConnected());

		OrayChatMgr second = logOn(TEACHER, TEACHER_CODE, new Events());
		assertTrue(first.kickedOut.await(10, TimeUnit.SECONDS));
		assertFalse(mgr.isConnected());
		assertTrue(second.isEngineConnected());
	}
}
