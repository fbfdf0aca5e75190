package stubserver;

// Stand-in server: the school's HTTP API server (Common_Define.SERVICE_PATH, "tsxt_teacher_api/v1/"),
// the portal's photo-request API (www.kindergarten-portal.example/api/AppGetApi/), the chat
// server locator (midsch.example/api/ServerToken) and the chat media upload (api/UploadCommunicateRes),
// with the files they hand out (the named hosts' web pages are WebPages' routes). JDK HttpServer on
// 127.0.0.1; data in memory, loaded from Seed.
// Literal hosts reach it through the JVM's http.proxyHost/http.proxyPort; routes are matched by
// "host/path" first, then by path alone.

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ApiServer {

	/** Answers one request with the body text (JSON unless the route says otherwise). */
	public interface Handler {
		String handle(ApiRequest r) throws Exception;
	}

	/** A refusal: answered as {"message": text, "result": text} (status 200), on a web page as a page (status 403). */
	public static final class Refused extends RuntimeException {
		public Refused(String message) {
			super(message);
		}
	}

	/** Path of Common_Define.SERVICE_API_PATH on this server. */
	public static final String API = "/tsxt_teacher_api/v1/";

	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, String> types = new HashMap<String, String>();
	private final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();
	private final AtomicInteger seq = new AtomicInteger();
	private final JSONObject data;
	private volatile ChatServer chat;

	private ApiServer(int port) throws IOException, JSONException {
		data = Seed.load();
		for (JSONObject a : each(data, "attendance"))
			a.put("date", day(a.optInt("day"), "yyyyMMdd"));
		List<JSONObject> att = each(data, "attendance");
		for (int i = 0; i < att.size(); i++)
			att.get(i).put("id", i + 1);
		for (JSONObject l : each(data, "leaves")) {
			l.put("beginDate", day(l.optInt("beginDay"), "yyyy-MM-dd"));
			l.put("endDate", day(l.optInt("endDay"), "yyyy-MM-dd"));
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-api");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
	}

	/** Starts the server on 127.0.0.1 (port 0 = any free port). */
	public static ApiServer start(int port) {
		try {
			ApiServer s = new ApiServer(port);
			s.registerOwn();
			SchoolApi.register(s);
			WebPages.register(s);
			s.http.start();
			return s;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Pushes (notices) reach the users through this chat server. */
	public void pushVia(ChatServer chat) {
		this.chat = chat;
	}

	/** Pushes the JSON text to the user with that chat id (mobile) as information type 101; no chat server, no push. */
	public void push(String mobile, JSONObject message) {
		if (chat != null)
			chat.push(mobile, 101, message.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Adds a route: "/path" for any host, or "host/path" (e.g. "midsch.example/api/ServerToken"). */
	public void route(String path, Handler handler) {
		route(path, "application/json; charset=UTF-8", handler);
	}

	public void route(String path, String contentType, Handler handler) {
		routes.put(path, handler);
		types.put(path, contentType);
	}

	/** The live data (the seed, changed by the requests); lock the server while changing it. */
	public JSONObject data() {
		return data;
	}

	/** The URL of a stored or seed file name; blank stays "", a full URL stays as it is. */
	public String fileUrl(String name) {
		if (name == null || name.trim().length() == 0)
			return "";
		return name.startsWith("http") ? name : url() + "files/" + name;
	}

	/** Keeps uploaded bytes under a new unique name (ending like fileName) and returns that name. */
	public String store(String fileName, byte[] bytes) {
		String base = fileName == null ? "" : fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^\\w.\\-]", "");
		String name = "up" + Long.toString(System.currentTimeMillis(), 36) + seq.incrementAndGet() + "_" + base;
		stored.put(name, bytes);
		return name;
	}

	/** Next free integer of {@code key} in array {@code name} of the data. */
	public int nextId(String name, String key) {
		int max = 0;
		for (JSONObject o : each(data, name))
			max = Math.max(max, o.optInt(key));
		return max + 1;
	}

	/** The class with that code when the teacher teaches it; refused otherwise. */
	public JSONObject taughtClass(JSONObject teacher, String classCode) {
		for (JSONObject c : each(teacher, "classes"))
			if (c.optString("classCode").equals(classCode))
				return Seed.find(data, "classes", "classCode", classCode);
		throw new Refused("无权操作该班级");
	}

	public static String ok(Object result) {
		return obj("message", "success", "result", result == null ? "" : result).toString();
	}

	/** A JSON object of name/value pairs. */
	public static JSONObject obj(Object... pairs) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2)
				o.put((String) pairs[i], pairs[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	/** The objects of array {@code name} (a copy of the list; the objects are live). */
	public static List<JSONObject> each(JSONObject o, String name) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray a = o.optJSONArray(name);
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optJSONObject(i) != null)
				list.add(a.optJSONObject(i));
		return list;
	}

	/** Removes the given objects from array {@code name} of o; returns how many went. */
	public static int remove(JSONObject o, String name, List<JSONObject> gone) {
		JSONArray a = o.optJSONArray(name);
		int n = 0;
		for (int i = a == null ? -1 : a.length() - 1; i >= 0; i--)
			if (gone.contains(a.opt(i))) {
				a.remove(i);
				n++;
			}
		return n;
	}

	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Today plus {@code offset} days, in the given pattern. */
	public static String day(int offset, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	public static String now() {
		return day(0, "yyyy-MM-dd HH:mm:ss");
	}

	// ---- HTTP ----

	private void serve(HttpExchange x) throws IOException {
		try {
			URI uri = x.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : x.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = uri.getPath();
			if (path.startsWith("/files/")) {
				sendFile(x, path.substring(7));
				return;
			}
			String key = routes.containsKey(host + path) ? host + path : path;
			Handler h = routes.get(key);
			if (h == null) {
				send(x, 404, "text/plain; charset=UTF-8", ("no route " + host + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			ApiRequest r = new ApiRequest(this, x.getRequestMethod(), host, path);
			parseForm(r, uri.getRawQuery());
			byte[] body = readAll(x.getRequestBody());
			String type = x.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/"))
				parseMultipart(r, body, attr(type, "boundary"));
			else if (body.length > 0)
				parseForm(r, new String(body, StandardCharsets.UTF_8));
			String answer;
			int status = 200;
			try {
				synchronized (this) {
					answer = h.handle(r);
				}
			} catch (Refused e) {
				boolean page = types.get(key).startsWith("text/html");
				status = page ? 403 : 200;
				answer = page ? WebPages.page(e.getMessage()) : obj("message", e.getMessage(), "result", e.getMessage()).toString();
			}
			send(x, status, types.get(key), answer.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(x, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			x.close();
		}
	}

	private void sendFile(HttpExchange x, String name) throws IOException {
		byte[] bytes = stored.get(name);
		File f = new File(Seed.filesDir(), name);
		if (bytes == null && !name.contains("..") && !name.contains("/") && f.isFile())
			bytes = Files.readAllBytes(f.toPath());
		if (bytes == null) {
			send(x, 404, "text/plain", new byte[0]);
			return;
		}
		String type = URLConnection.guessContentTypeFromName(name);
		send(x, 200, type == null ? "application/octet-stream" : type, bytes);
	}

	private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = x.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void parseForm(ApiRequest r, String text) throws IOException {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			r.add(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static void parseMultipart(ApiRequest r, byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next)
				break;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			String name = attr(headers, "name"), fileName = attr(headers, "filename");
			if (fileName != null)
				r.files.put(name, new ApiRequest.Upload(fileName, content));
			else if (name != null)
				r.add(name, new String(content, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static String attr(String header, String name) {
		Matcher m = Pattern.compile("(?i)[;\\s]" + name + "=(\"([^\"]*)\"|[^;\\s]+)").matcher(" " + header);
		return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- the calls whose URLs the app's code names ----

	private JSONObject school() {
		return data.optJSONObject("school");
	}

	private JSONArray classTeacher(JSONObject t) {
		JSONArray a = new JSONArray();
		for (JSONObject c : each(t, "classes")) {
			JSONObject cls = Seed.find(data, "classes", "classCode", c.optString("classCode"));
			a.put(obj("classCode", c.optString("classCode"), "className", cls == null ? "" : cls.optString("className"),
					"courseName", c.optString("courseName")));
		}
		return a;
	}

	private JSONObject student(JSONObject teacher, String code) {
		JSONObject s = Seed.find(data, "students", "code", code);
		if (s == null)
			throw new Refused("学生不存在：" + code);
		taughtClass(teacher, s.optString("classCode"));
		return s;
	}

	private static String attendanceDate(ApiRequest r) {
		String date = r.need("attendanceDate");
		if (!date.matches("\\d{8}"))
			throw new Refused("日期格式错误");
		return date;
	}

	private JSONObject ownItem(ApiRequest r, JSONObject teacher) {
		JSONObject item = Seed.find(data, "album", "itemId", r.need("classAlbumItemId"));
		if (item == null)
			throw new Refused("相册不存在");
		if (!item.optString("creator").equals(teacher.optString("code")))
			throw new Refused("只能修改自己发布的相册");
		return item;
	}

	private String addFile(ApiRequest r, String type) throws JSONException {
		JSONObject item = ownItem(r, r.teacher());
		ApiRequest.Upload f = r.file("itemImage");
		if (f == null)
			throw new Refused("缺少文件");
		String name = store(f.fileName, f.bytes);
		String thumb = "";
		if (type.equals("image")) {
			thumb = name.replaceFirst("(\\.\\w+)?$", "_t$1");
			stored.put(thumb, f.bytes);
		}
		int id = 0;
		for (JSONObject i : each(data, "album"))
			for (JSONObject file : each(i, "files"))
				id = Math.max(id, file.optInt("id"));
		id++;
		item.getJSONArray("files").put(obj("id", id, "type", type, "file", name, "thumb", thumb,
				"sortNum", r.param("sortNum") == null ? 0 : Integer.parseInt(r.param("sortNum"))));
		return ok(obj("id", id, "imageUrl", fileUrl(name), "imageThumbUrl", fileUrl(thumb), "itemId", item.optInt("itemId")));
	}

	private void registerOwn() {
		route(API + "login", r -> {
			String user = r.need("username");
			JSONObject t = Seed.find(data, "teachers", "code", user);
			if (t == null)
				t = Seed.find(data, "teachers", "mobile", user);
			if (t == null || !md5(t.optString("password")).equalsIgnoreCase(r.need("password")))
				throw new Refused("用户名或密码错误");
			return ok(obj("code", t.optString("code"), "name", t.optString("name"), "headPic", fileUrl(t.optString("headPic")),
					"mobile", t.optString("mobile"), "ak", t.optString("ak"), "sk", t.optString("sk"), "role", t.optInt("role")));
		});
		route(API + "teacher/info", r -> {
			JSONObject t = r.teacher();
			return ok(obj("schoolCode", school().optString("code"), "schoolName", school().optString("name"),
					"shortPhoneNum", t.optString("shortPhoneNum"), "classTeacher", classTeacher(t)));
		});
		route(API + "addressBook/teacherList", r -> {
			r.teacher("schoolCode");
			if (!school().optString("code").equals(r.param("schoolCode")))
				throw new Refused("学校不存在");
			JSONArray list = new JSONArray();
			for (JSONObject t : each(data, "teachers"))
				list.put(obj("code", t.optString("code"), "name", t.optString("name"), "headPic", fileUrl(t.optString("headPic")),
						"mobile", t.optString("mobile"), "shortPhoneNum", t.optString("shortPhoneNum"), "classTeacher", classTeacher(t)));
			return ok(list);
		});
		route(API + "addressBook/classABList", r -> {
			JSONObject t = r.teacher();
			JSONArray list = new JSONArray();
			for (JSONObject c : each(t, "classes")) {
				JSONObject cls = taughtClass(t, c.optString("classCode"));
				JSONArray students = new JSONArray();
				for (JSONObject s : each(data, "students")) {
					if (!s.optString("classCode").equals(cls.optString("classCode")))
						continue;
					JSONArray parents = new JSONArray();
					for (JSONObject p : each(data, "parents"))
						if (p.optString("studentCode").equals(s.optString("code")))
							parents.put(obj("code", p.optString("code"), "name", p.optString("name"), "headPic", fileUrl(p.optString("headPic")),
									"mobile", p.optString("mobile"), "relativeCustomName", p.optString("relation")));
					students.put(obj("studentCode", s.optString("code"), "studentName", s.optString("name"),
							"studentHeadPic", fileUrl(s.optString("headPic")), "parentList", parents));
				}
				list.put(obj("id", cls.optInt("id"), "classCode", cls.optString("classCode"), "className", cls.optString("className"),
						"studentList", students));
			}
			return ok(list);
		});
		route(API + "newAttendance/list", r -> {
			JSONObject t = r.teacher("attendanceDate");
			String date = attendanceDate(r);
			String dashed = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
			String[] keys = { "reachData", "leaveData", "askForLeaveData" };
			JSONArray list = new JSONArray();
			for (JSONObject c : each(t, "classes")) {
				JSONArray items = new JSONArray();
				for (JSONObject s : each(data, "students")) {
					if (!s.optString("classCode").equals(c.optString("classCode")))
						continue;
					JSONObject item = obj("studentCode", s.optString("code"), "studentName", s.optString("name"),
							"studentHeadPic", fileUrl(s.optString("headPic")));
					for (JSONObject a : each(data, "attendance"))
						if (a.optString("studentCode").equals(s.optString("code")) && a.optString("date").equals(date))
							item.put(keys[a.optInt("type") - 1], obj("id", a.optInt("id"), "createTime", dashed + " " + a.optString("time"),
									"resourceUrl", fileUrl(a.optString("photo"))));
					items.put(item);
				}
				list.put(obj("classCode", c.optString("classCode"), "item", items));
			}
			return ok(list);
		});
		route(API + "newAttendance/update", r -> {
			JSONObject t = r.teacher();
			String date = attendanceDate(r);
			String type = r.need("attendanceType");
			if (!type.matches("[123]"))
				throw new Refused("考勤类型错误");
			JSONObject s = student(t, r.need("studentCode"));
			List<JSONObject> old = new ArrayList<JSONObject>();
			for (JSONObject a : each(data, "attendance"))
				if (a.optString("studentCode").equals(s.optString("code")) && a.optString("date").equals(date)
						&& a.optString("type").equals(type))
					old.add(a);
			remove(data, "attendance", old);
			data.getJSONArray("attendance").put(obj("id", nextId("attendance", "id"), "studentCode", s.optString("code"),
					"date", date, "type", Integer.parseInt(type), "time", day(0, "HH:mm:ss"), "photo", ""));
			return ok("");
		});
		route(API + "newAttendance/alert", r -> {
			JSONObject t = r.teacher();
			JSONObject cls = taughtClass(t, r.need("classCode"));
			if (r.params("studentCode").isEmpty())
				throw new Refused("请选择学生");
			if (data.optJSONArray("attendanceAlerts") == null)
				data.put("attendanceAlerts", new JSONArray());
			for (String code : r.params("studentCode")) {
				JSONObject s = student(t, code);
				if (!s.optString("classCode").equals(cls.optString("classCode")))
					throw new Refused("学生不在该班级：" + code);
				JSONArray parents = new JSONArray();
				for (JSONObject p : each(data, "parents"))
					if (p.optString("studentCode").equals(code))
						parents.put(p.optString("code"));
				data.getJSONArray("attendanceAlerts").put(obj("classCode", cls.optString("classCode"), "studentCode", code,
						"parents", parents, "teacher", t.optString("code"), "time", now()));
			}
			return ok("");
		});
		route(API + "classAlbum/addItem", r -> {
			JSONObject t = r.teacher();
			JSONObject cls = taughtClass(t, r.need("classCode"));
			int id = nextId("album", "itemId");
			data.getJSONArray("album").put(obj("itemId", id, "classCode", cls.optString("classCode"),
					"title", r.param("title") == null ? "" : r.param("title"), "creator", t.optString("code"),
					"time", now(), "good", 0, "files", new JSONArray()));
			return ok(obj("itemId", id));
		});
		route(API + "classAlbum/addItemImage", r -> addFile(r, "image"));
		route(API + "classAlbum/addItemAudio", r -> addFile(r, "audio"));
		route(API + "classAlbum/addItemVideo", r -> addFile(r, "video"));
		route(API + "classAlbum/updateItem", r -> {
			ownItem(r, r.teacher()).put("title", r.param("title") == null ? "" : r.param("title"));
			return ok("");
		});
		route(API + "classAlbum/deleteItem", r -> {
			remove(data, "album", Arrays.asList(ownItem(r, r.teacher())));
			return ok("");
		});
		route(API + "classAlbum/deleteImage", r -> {
			JSONObject item = ownItem(r, r.teacher());
			List<JSONObject> gone = new ArrayList<JSONObject>();
			for (JSONObject f : each(item, "files"))
				if (r.params("imageIds").contains(f.optString("id")))
					gone.add(f);
			if (remove(item, "files", gone) == 0)
				throw new Refused("图片不存在");
			return ok("");
		});
		route("www.kindergarten-portal.example/api/AppGetApi/", r -> {
			if ("2".equals(r.param("methodType"))) {
				JSONArray list = new JSONArray();
				for (JSONObject q : each(data, "photoRequests")) {
					if (!q.optString("classCode").equals(r.param("classCode")) || q.optInt("done") != 0)
						continue;
					JSONObject p = Seed.find(data, "parents", "code", q.optString("parentCode"));
					JSONObject s = Seed.find(data, "students", "code", q.optString("studentCode"));
					list.put(obj("id", q.optInt("id"), "parentCode", q.optString("parentCode"), "studentCode", q.optString("studentCode"),
							"parentName", p == null ? "" : p.optString("name"), "studentName", s == null ? "" : s.optString("name"),
							"createTimeString", q.optString("time")));
				}
				return obj("message", "正常", "dataList", list).toString();
			}
			if ("4".equals(r.param("methodType"))) {
				int n = 0;
				for (String id : String.valueOf(r.param("idList")).split(",")) {
					JSONObject q = Seed.find(data, "photoRequests", "id", id.trim());
					if (q != null) {
						q.put("done", 1);
						n++;
					}
				}
				return obj("message", n > 0 ? "正常" : "请求不存在").toString();
			}
			return obj("message", "参数错误").toString();
		});
		route("midsch.example/api/ServerToken", r -> !"GetTokenIp".equals(r.param("reqTarget")) ? obj("Result", 0).toString()
				: obj("Result", 1, "Rows", obj("ServerIp", System.getProperty("tsxt.chat.address", "127.0.0.1"),
						"ServerPort", Integer.getInteger("tsxt.chat.port", 4530))).toString());
		route("/api/UploadCommunicateRes", "text/plain; charset=UTF-8", r -> {
			ApiRequest.Upload f = r.file(null);
			if (f == null)
				throw new IllegalArgumentException("no file");
			String name = store(r.param("fileName") != null ? r.param("fileName") : f.fileName, f.bytes);
			if (name.contains("_min"))
				stored.put(name.replace("_min", ""), f.bytes);
			return fileUrl(name);
		});
	}
}
