package stubserver;

// Stand-in for the chat server the app logs on to (Common_Define.CHAT_SERVER_ADDRESS /
// CHAT_SERVER_PORT), speaking the frames of the stand-in engine client under
// stubs/java/com/mivetec/es (described in its proto.Header). TCP on 127.0.0.1. Users are the
// seed's teachers and parents: chat id = mobile, password = code. Groups are classes (a class's
// teachers and the parents of its students); friends are the members of one's groups. It routes
// custom information to the named user or keeps it, with its type, while that user is offline. A
// group message (what a user sends to the server: JSON naming its class in RecvUserID) goes to the
// other members of that class: a parent's (336) to the class's teachers as 337 (information from
// the parent), anything else as a broadcast; offline members get it kept. On the queries 327
// (personal, also right after the user's logon) and 328 (group) it sends what it kept: a plain chat
// (type 0) as type 102 (sender id padded to the client's id length + message), anything else as
// information of its own type from its sender. It answers queries (330: the ids of one's friends),
// tells friends of connect and disconnect, pushes out an older session of a user who logs on again,
// answers the heartbeat and passes the first package of a file on to its target as a file offer.
// push() sends information from the server itself (sender "", e.g. type 101, a pushed notice) to a
// user, or keeps it while the user is offline for the query 200.

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatServer {
	private static final byte LOGON = 1, HEARTBEAT = 2, INFO = 3, QUERY = 4, FILE = 5, BROADCAST = 6,
			PRESENCE = 7, PUSHED_OUT = 8, FILE_OFFER = 9;
	private static final int CHAT = 0, OFFLINE_CHAT = 102, GET_OFFLINE_CHAT = 327, GET_OFFLINE_GROUP_CHAT = 328, GET_FRIENDS = 330,
			GET_PUSHED = 200, PARENT_GROUP_CHAT = 336, PARENTS_GROUP_CHAT = 337;

	private final ServerSocket serverSocket;
	/** mobile -> code */
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Set<String> teacherIds = new HashSet<String>();
	/** class code -> mobiles */
	private final Map<String, Set<String>> groups = new LinkedHashMap<String, Set<String>>();
	private final Map<String, Session> online = new ConcurrentHashMap<String, Session>();
	private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
	/** user -> kept {sender, information type, message}: personal, group, pushes */
	private final Map<String, List<Object[]>> kept = new HashMap<String, List<Object[]>>();
	private final Map<String, List<Object[]>> keptGroup = new HashMap<String, List<Object[]>>();
	private final Map<String, List<Object[]>> keptPushes = new HashMap<String, List<Object[]>>();

	private ChatServer(int port) throws IOException {
		JSONObject seed = Seed.load();
		JSONArray teachers = seed.optJSONArray("teachers");
		for (int i = 0; teachers != null && i < teachers.length(); i++) {
			JSONObject t = teachers.optJSONObject(i);
			passwords.put(t.optString("mobile"), t.optString("code"));
			teacherIds.add(t.optString("mobile"));
			JSONArray classes = t.optJSONArray("classes");
			for (int j = 0; classes != null && j < classes.length(); j++)
				join(classes.optJSONObject(j).optString("classCode"), t.optString("mobile"));
		}
		JSONArray parents = seed.optJSONArray("parents");
		for (int i = 0; parents != null && i < parents.length(); i++) {
			JSONObject p = parents.optJSONObject(i);
			passwords.put(p.optString("mobile"), p.optString("code"));
			JSONObject student = Seed.find(seed, "students", "code", p.optString("studentCode"));
			if (student != null)
				join(student.optString("classCode"), p.optString("mobile"));
		}
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		}, "chat-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Starts the server on 127.0.0.1; port 0 takes any free port. */
	public static ChatServer start(int port) throws IOException {
		return new ChatServer(port);
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		for (Session s : sessions)
			s.close();
	}

	/** Sends information as the server (sender "") to the user, or keeps it while the user is offline. */
	public void push(String user, int informationType, byte[] info) {
		Session s = online.get(user);
		if (s != null)
			s.send(INFO, 0, "", informationType, info);
		else if (passwords.containsKey(user))
			keep(keptPushes, user, "", informationType, info);
	}

	private void join(String group, String user) {
		if (!groups.containsKey(group))
			groups.put(group, new LinkedHashSet<String>());
		groups.get(group).add(user);
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Session s = new Session(serverSocket.accept());
				sessions.add(s);
				s.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private Set<String> friends(String user) {
		Set<String> result = new LinkedHashSet<String>();
		for (Set<String> members : groups.values())
			if (members.contains(user))
				result.addAll(members);
		result.remove(user);
		return result;
	}

	private void presence(String user, boolean connected) {
		for (String f : friends(user)) {
			Session s = online.get(f);
			if (s != null)
				s.send(PRESENCE, 0, user, (byte) (connected ? 1 : 0));
		}
	}

	private synchronized void keep(Map<String, List<Object[]>> store, String user, String sender, int type, byte[] message) {
		if (!store.containsKey(user))
			store.put(user, new ArrayList<Object[]>());
		store.get(user).add(new Object[] { sender, type, message });
	}

	private synchronized List<Object[]> takeKept(Map<String, List<Object[]>> store, String user) {
		List<Object[]> list = store.remove(user);
		return list == null ? new ArrayList<Object[]>() : list;
	}

	private static String readString(ByteBuffer b) {
		byte[] v = readBytes(b);
		return v == null ? null : new String(v, StandardCharsets.UTF_8);
	}

	private static byte[] readBytes(ByteBuffer b) {
		int n = b.getInt();
		if (n < 0)
			return null;
		byte[] v = new byte[n];
		b.get(v);
		return v;
	}

	private final class Session extends Thread {
		private final Socket socket;
		private final DataOutputStream out;
		private String user;
		private int idLength;

		Session(Socket socket) throws IOException {
			super("chat-session");
			setDaemon(true);
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					byte[] frame = new byte[in.readInt()];
					in.readFully(frame);
					ByteBuffer b = ByteBuffer.wrap(frame);
					handle(b.get(), b.getInt(), b);
				}
			} catch (Exception e) {
				// the client went away or sent a broken frame
			} finally {
				close();
				sessions.remove(this);
				if (user != null && online.remove(user, this))
					presence(user, false);
			}
		}

		private void handle(byte type, int messageID, ByteBuffer b) {
			if (type == LOGON) {
				logon(messageID, readString(b), readString(b), b.get());
			} else if (type == HEARTBEAT) {
				send(HEARTBEAT, messageID);
			} else if (type == QUERY) {
				int informationType = b.getInt();
				send(QUERY, messageID, user == null ? null : query(informationType, readBytes(b)));
			} else if (type == INFO && user != null) {
				String target = readString(b);
				int informationType = b.getInt();
				information(target, informationType, readBytes(b));
			} else if (type == FILE && user != null) {
				Session target = online.get(readString(b));
				String projectID = readString(b);
				String fileName = readString(b);
				long total = b.getLong();
				long offset = b.getLong();
				if (offset == 0 && target != null)
					target.send(FILE_OFFER, 0, projectID, user, fileName, total, readString(b));
			}
		}

		private void logon(int messageID, String id, String password, int length) {
			String code = passwords.get(id);
			int result = code == null ? -1 : code.equals(password) ? 0 : -2;
			Session older = null;
			if (result == 0) {
				// online before the reply, so that what is sent to the user from now on is routed here
				user = id;
				idLength = length;
				older = online.put(id, this);
			}
			send(LOGON, messageID, result, String.valueOf(result));
			if (result != 0) {
				close();
			} else if (older != null) {
				older.send(PUSHED_OUT, 0);
				older.close();
			} else {
				presence(id, true);
			}
			if (result == 0)
				sendKept(kept);
		}

		private void sendKept(Map<String, List<Object[]>> store) {
			for (Object[] k : takeKept(store, user))
				if ((Integer) k[1] == CHAT)
					send(INFO, 0, "", OFFLINE_CHAT, offlineMessage((String) k[0], (byte[]) k[2]));
				else
					send(INFO, 0, (String) k[0], (Integer) k[1], (byte[]) k[2]);
		}

		private void information(String target, int informationType, byte[] info) {
			if (target.isEmpty()) {
				if (informationType == GET_OFFLINE_CHAT || informationType == GET_OFFLINE_GROUP_CHAT) {
					sendKept(informationType == GET_OFFLINE_CHAT ? kept : keptGroup);
				} else {
					groupMessage(informationType, info);
				}
				return;
			}
			Session s = online.get(target);
			if (s != null)
				s.send(INFO, 0, user, informationType, info);
			else if (passwords.containsKey(target))
				keep(kept, target, user, informationType, info);
		}

		private void groupMessage(int type, byte[] content) {
			String group;
			try {
				group = new JSONObject(new String(content, StandardCharsets.UTF_8)).optString("RecvUserID");
			} catch (JSONException e) {
				return;
			}
			for (String member : groups.getOrDefault(group, new LinkedHashSet<String>())) {
				if (member.equals(user))
					continue;
				int as = type == PARENT_GROUP_CHAT && teacherIds.contains(member) ? PARENTS_GROUP_CHAT : type;
				Session s = online.get(member);
				if (s == null)
					keep(keptGroup, member, user, as, content);
				else if (as == PARENTS_GROUP_CHAT)
					s.send(INFO, 0, user, as, content);
				else
					s.send(BROADCAST, 0, group, content);
			}
		}

		private byte[] query(int informationType, byte[] info) {
			if (informationType == GET_FRIENDS)
				return String.join(",", friends(user)).getBytes(StandardCharsets.UTF_8);
			if (informationType == GET_PUSHED) { // a JSON array of the kept pushes (each a JSON text)
				List<String> pushes = new ArrayList<String>();
				for (Object[] k : takeKept(keptPushes, user))
					pushes.add(new String((byte[]) k[2], StandardCharsets.UTF_8));
				return ("[" + String.join(",", pushes) + "]").getBytes(StandardCharsets.UTF_8);
			}
			return new byte[0];
		}

		/** The sender id padded with spaces (or cut) to the client's id length, then the message. */
		private byte[] offlineMessage(String sender, byte[] message) {
			byte[] id = Arrays.copyOf(sender.getBytes(StandardCharsets.UTF_8), idLength);
			for (int i = sender.getBytes(StandardCharsets.UTF_8).length; i < idLength; i++)
				id[i] = ' ';
			byte[] all = Arrays.copyOf(id, idLength + message.length);
			System.arraycopy(message, 0, all, idLength, message.length);
			return all;
		}

		/** Writes one frame; fields are String, byte[] (null too), Integer, Long or Byte. */
		void send(byte type, int messageID, Object... fields) {
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				DataOutputStream d = new DataOutputStream(body);
				d.writeByte(type);
				d.writeInt(messageID);
				for (Object f : fields) {
					if (f instanceof Integer)
						d.writeInt((Integer) f);
					else if (f instanceof Long)
						d.writeLong((Long) f);
					else if (f instanceof Byte)
						d.writeByte((Byte) f);
					else {
						byte[] v = f instanceof String ? ((String) f).getBytes(StandardCharsets.UTF_8) : (byte[]) f;
						d.writeInt(v == null ? -1 : v.length);
						if (v != null)
							d.write(v);
					}
				}
				synchronized (out) {
					out.writeInt(body.size());
					body.writeTo(out);
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
