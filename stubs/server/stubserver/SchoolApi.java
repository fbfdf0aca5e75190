package stubserver;

// Stand-in server part: the stub API server's routes for the calls of SchoolDataMgr
// (URLs ApiServer.API + "area/action"): notices, points, class album list and likes, leaves,
// a student's attendance month, head photo, password, upgrade check, discovery items, watch
// position and class cameras. Every answer is computed from the seed data and the request; what
// is added or changed shows in later answers. A notice that is sent or published is pushed to the
// other teachers it concerns through the chat server (ApiServer.push).

import static stubserver.ApiServer.API;
import static stubserver.ApiServer.day;
import static stubserver.ApiServer.each;
import static stubserver.ApiServer.now;
import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SchoolApi {

	private SchoolApi() {
	}

	/** The array {@code name} of o, created when missing. */
	private static JSONArray array(JSONObject o, String name) throws JSONException {
		if (o.optJSONArray(name) == null)
			o.put(name, new JSONArray());
		return o.getJSONArray(name);
	}

	private static JSONObject found(JSONObject o, String what) {
		if (o == null)
			throw new ApiServer.Refused(what + "不存在");
		return o;
	}

	private static String text(ApiRequest r, String name) {
		return r.param(name) == null ? "" : r.param(name);
	}

	/** One page (startIndex, pageSize) of the list. */
	private static JSONArray page(ApiRequest r, List<JSONObject> list) {
		int start = Integer.parseInt(r.param("startIndex") == null ? "0" : r.param("startIndex"));
		int size = Integer.parseInt(r.param("pageSize") == null ? "10" : r.param("pageSize"));
		JSONArray a = new JSONArray();
		for (int i = Math.max(start, 0); i < list.size() && i < start + size; i++)
			a.put(list.get(i));
		return a;
	}

	/** Sorts newest first by the text of {@code key}. */
	private static List<JSONObject> newestFirst(List<JSONObject> list, String key) {
		Collections.sort(list, (a, b) -> b.optString(key).compareTo(a.optString(key)));
		return list;
	}

	private static String name(JSONObject data, String array, String code) {
		JSONObject o = Seed.find(data, array, "code", code);
		return o == null ? "" : o.optString("name");
	}

	/** The student, in a class the teacher teaches. */
	private static JSONObject student(ApiServer s, JSONObject teacher, String code) {
		JSONObject st = found(Seed.find(s.data(), "students", "code", code), "学生");
		s.taughtClass(teacher, st.optString("classCode"));
		return st;
	}

	/** Each class code of a comma list must be a class the teacher teaches. */
	private static JSONArray classCodes(ApiServer s, JSONObject teacher, String list) {
		JSONArray a = new JSONArray();
		for (String code : list.split(","))
			if (code.trim().length() > 0)
				a.put(s.taughtClass(teacher, code.trim()).optString("classCode"));
		return a;
	}

	/** Stores the uploaded files (in part order) and returns their names. */
	private static List<String> storeFiles(ApiServer s, ApiRequest r) {
		List<String> names = new ArrayList<String>();
		for (ApiRequest.Upload f : r.files.values())
			names.add(s.store(f.fileName, f.bytes));
		return names;
	}

	private static String categoryName(JSONObject data, String category) {
		if (category.equals("1:0:0:0"))
			return "温馨提示";
		return category.split(":")[2].equals("1") ? "通知" : data.optJSONObject("school").optString("name");
	}

	private static JSONObject noticeOut(ApiServer s, JSONObject n, JSONObject teacher) throws JSONException {
		String code = teacher.optString("code");
		JSONArray content = new JSONArray();
		String cover = "";
		for (JSONObject c : each(n, "content")) {
			JSONObject o = new JSONObject(c.toString());
			for (String key : new String[] { "ImgUrl", "FullImgUrl", "MsgUrl" })
				o.put(key, s.fileUrl(o.optString(key)));
			o.put("MsgTitle", o.optString("MsgTitle", n.optString("title")));
			cover = cover.isEmpty() ? o.optString("ImgUrl") : cover;
			content.put(o);
		}
		int hasReply = 0;
		for (JSONObject reply : each(n, "replies"))
			hasReply |= reply.optString("teacher").equals(code) ? 1 : 0;
		boolean read = n.optJSONArray("readBy") != null && n.optJSONArray("readBy").toString().contains("\"" + code + "\"");
		return obj("id", n.optString("id"), "categoryId", n.optString("category"),
				"categoryName", n.optString("categoryName", categoryName(s.data(), n.optString("category"))),
				"sendUserCode", n.optString("sender"), "sendUserName", name(s.data(), "teachers", n.optString("sender")),
				"type", n.optInt("type", 1), "title", n.optString("title"), "description", n.optString("description"),
				"content", content, "coverImgUrl", cover, "time", n.optString("time"), "hasRead", read ? 1 : 0,
				"needReply", n.optInt("needReply"), "hasReply", hasReply, "hasAttach", cover.isEmpty() ? 0 : 1);
	}

	/** Whether the notice is the teacher's: sent to the whole school (no classes) or to a class the teacher teaches. */
	private static boolean concerns(JSONObject n, JSONObject teacher) {
		JSONArray classes = n.optJSONArray("classCodes");
		boolean concerned = classes == null;
		for (JSONObject c : each(teacher, "classes"))
			concerned = concerned || classes.toString().contains("\"" + c.optString("classCode") + "\"");
		return concerned;
	}

	/** Keeps a new notice and pushes it to the other teachers: of those classes, or of the school when classes is null. */
	private static JSONObject addNotice(ApiServer s, JSONObject sender, String category, String title, String description,
			List<String> images, JSONArray classes) throws JSONException {
		int id = 0;
		for (JSONObject n : each(s.data(), "notices"))
			id = Math.max(id, n.optInt("id"));
		JSONArray content = new JSONArray();
		if (!images.isEmpty())
			content.put(obj("ImgUrl", images.get(0), "FullImgUrl", images.get(0), "MsgUrl", ""));
		JSONObject n = obj("id", "" + (id + 1), "category", category, "type", images.isEmpty() ? 1 : 5,
				"sender", sender.optString("code"), "time", now(), "title", title, "description", description, "content", content);
		if (classes != null)
			n.put("classCodes", classes);
		array(s.data(), "notices").put(n);
		for (JSONObject t : each(s.data(), "teachers"))
			if (concerns(n, t) && !t.optString("code").equals(sender.optString("code")))
				s.push(t.optString("mobile"), noticeOut(s, n, t));
		return n;
	}

	/** The points of a sign-in on the given consecutive day. */
	static int points(int days) {
		return Math.min(days + 4, 10);
	}

	/** Consecutive signed days that a sign-in today gives (or gave). */
	private static int streak(JSONObject t) {
		String last = t.optString("lastSignedDate");
		if (last.equals(day(0, "yyyy-MM-dd")))
			return t.optInt("signedDays");
		return last.equals(day(-1, "yyyy-MM-dd")) ? t.optInt("signedDays") + 1 : 1;
	}

	private static JSONArray leaves(ApiServer s, String classCode, String studentCode) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject l : each(s.data(), "leaves")) {
			JSONObject st = Seed.find(s.data(), "students", "code", l.optString("studentCode"));
			if (st != null && (classCode == null || classCode.equals(st.optString("classCode")))
					&& (studentCode == null || studentCode.equals(st.optString("code"))))
				list.add(obj("studentCode", st.optString("code"), "studentName", st.optString("name"),
						"studentHeadPic", s.fileUrl(st.optString("headPic")), "beginTime", l.optString("beginDate"),
						"endTime", l.optString("endDate"), "content", l.optString("content")));
		}
		JSONArray a = new JSONArray();
		for (JSONObject l : newestFirst(list, "beginTime"))
			a.put(l);
		return a;
	}

	/** The reason of the student's leave that covers the date (yyyy-MM-dd), or "". */
	private static String leaveReason(JSONObject data, String studentCode, String date) {
		for (JSONObject l : each(data, "leaves"))
			if (l.optString("studentCode").equals(studentCode) && date.compareTo(l.optString("beginDate")) >= 0
					&& date.compareTo(l.optString("endDate")) <= 0)
				return l.optString("content");
		return "";
	}

	private static JSONObject albumOut(ApiServer s, JSONObject item) {
		String[] types = { "", "video", "audio", "", "image" }; // APP_DEFINE.FILETYPE_*
		List<JSONObject> files = each(item, "files");
		Collections.sort(files, (a, b) -> a.optInt("sortNum") - b.optInt("sortNum"));
		JSONArray out = new JSONArray();
		for (JSONObject f : files)
			out.put(obj("id", f.optInt("id"), "type", Arrays.asList(types).indexOf(f.optString("type")),
					"imageUrl", s.fileUrl(f.optString("file")), "imageThumbUrl", s.fileUrl(f.optString("thumb"))));
		JSONObject creator = Seed.find(s.data(), "teachers", "code", item.optString("creator"));
		return obj("itemId", item.optInt("itemId"), "title", item.optString("title"), "createTime", item.optString("time"),
				"userCode", item.optString("creator"), "userName", creator == null ? "" : creator.optString("name"),
				"userHeadPic", creator == null ? "" : s.fileUrl(creator.optString("headPic")),
				"goodCount", item.optInt("good"), "files", out);
	}

	static void register(ApiServer s) {
		JSONObject data = s.data();

		// ---- notices ----
		s.route(API + "notice/list", r -> {
			JSONObject t = r.teacher();
			String category = r.need("categoryId");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject n : each(data, "notices"))
				if (n.optString("category").equals(category) && concerns(n, t))
					list.add(n);
			JSONArray out = new JSONArray();
			JSONArray page = page(r, newestFirst(list, "time"));
			for (int i = 0; i < page.length(); i++)
				out.put(noticeOut(s, page.getJSONObject(i), t));
			return ok(out);
		});
		s.route(API + "notice/updateStatus", r -> {
			JSONObject t = r.teacher();
			JSONObject n = found(Seed.find(data, "notices", "id", r.need("noticeId")), "通知");
			JSONArray readBy = array(n, "readBy");
			if ("1".equals(r.param("hasRead")) && !readBy.toString().contains("\"" + t.optString("code") + "\""))
				readBy.put(t.optString("code"));
			return ok("");
		});
		s.route(API + "notice/reply", r -> {
			JSONObject t = r.teacher();
			JSONObject n = found(Seed.find(data, "notices", "id", r.need("noticeId")), "通知");
			if (text(r, "content").trim().isEmpty() && r.files.isEmpty())
				throw new ApiServer.Refused("回复内容为空");
			array(n, "replies").put(obj("teacher", t.optString("code"), "content", text(r, "content"),
					"images", new JSONArray(storeFiles(s, r)), "time", now()));
			return ok("");
		});
		s.route(API + "notice/send", r -> {
			JSONObject t = r.teacher();
			String title = r.need("title");
			JSONArray classes = classCodes(s, t, text(r, "classCodes"));
			if (classes.length() == 0)
				throw new ApiServer.Refused("请选择班级");
			JSONObject n = addNotice(s, t, "0:" + data.optJSONObject("school").optString("code") + ":1:0", title,
					text(r, "content"), storeFiles(s, r), classes);
			return ok(obj("id", n.put("isParent", text(r, "isParent")).optString("id")));
		});
		// the school's own publishing (no caller in the app): a notice of a category, pushed to the school's teachers
		s.route(API + "notice/publish", r -> {
			JSONObject t = r.teacher();
			String category = r.need("categoryId");
			if (!category.equals("1:0:0:0") && !category.matches("0:" + data.optJSONObject("school").optString("code") + ":[01]:\\d+"))
				throw new ApiServer.Refused("分类不存在");
			return ok(obj("id", addNotice(s, t, category, r.need("title"), text(r, "content"), storeFiles(s, r), null).optString("id")));
		});
		s.route(API + "publish/send", r -> {
			JSONObject t = r.teacher();
			JSONArray publications = array(data, "publications");
			publications.put(obj("id", publications.length() + 1, "categoryId", r.need("categoryId"),
					"classCodes", classCodes(s, t, text(r, "classCodes")), "title", r.need("title"),
					"content", text(r, "content"), "images", new JSONArray(storeFiles(s, r)),
					"sender", t.optString("code"), "time", now()));
			return ok(obj("id", publications.length()));
		});

		// ---- points: daily sign-in gives min(days + 4, 10) ----
		s.route(API + "integral/query", r -> ok(obj("integral", r.teacher().optInt("integral"))));
		s.route(API + "integral/signedDays", r -> {
			JSONObject t = r.teacher();
			return ok(obj("signedDays", streak(t), "lastSignedDate", t.optString("lastSignedDate"),
					"signedToday", t.optString("lastSignedDate").equals(day(0, "yyyy-MM-dd"))));
		});
		s.route(API + "integral/sign", r -> {
			JSONObject t = r.teacher();
			if (t.optString("lastSignedDate").equals(day(0, "yyyy-MM-dd")))
				throw new ApiServer.Refused("今天已经签到过了");
			int days = streak(t), points = points(days);
			t.put("signedDays", days).put("lastSignedDate", day(0, "yyyy-MM-dd")).put("integral", t.optInt("integral") + points);
			array(data, "integralLog").put(obj("teacher", t.optString("code"), "time", now(),
					"description", "连续签到" + days + "天，获得" + points + "块糖块"));
			return ok(obj("integral", t.optInt("integral"), "signedDays", days, "points", points));
		});
		s.route(API + "integral/list", r -> {
			JSONObject t = r.teacher();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject l : each(data, "integralLog"))
				if (l.optString("teacher").equals(t.optString("code")))
					list.add(obj("description", l.optString("description"), "time", l.optString("time")));
			return ok(page(r, newestFirst(list, "time")));
		});

		// ---- class album: list (newest item first, after lastItemId) and likes ----
		s.route(API + "classAlbum/list", r -> {
			String classCode = s.taughtClass(r.teacher(), r.need("classCode")).optString("classCode");
			int last = Integer.parseInt(text(r, "lastItemId").isEmpty() ? "0" : r.param("lastItemId"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject item : each(data, "album"))
				if (item.optString("classCode").equals(classCode) && (last <= 0 || item.optInt("itemId") < last))
					list.add(item);
			Collections.sort(list, (a, b) -> b.optInt("itemId") - a.optInt("itemId"));
			JSONArray out = new JSONArray();
			for (int i = 0; i < list.size() && i < Integer.parseInt(text(r, "pageSize").isEmpty() ? "10" : r.param("pageSize")); i++)
				out.put(albumOut(s, list.get(i)));
			return ok(out);
		});
		s.route(API + "classAlbum/addGood", r -> {
			JSONObject t = r.teacher();
			JSONObject item = found(Seed.find(data, "album", "itemId", r.need("classAlbumItemId")), "相册");
			s.taughtClass(t, item.optString("classCode"));
			JSONArray goodBy = array(item, "goodBy");
			if (goodBy.toString().contains("\"" + t.optString("code") + "\""))
				throw new ApiServer.Refused("已经赞过了");
			goodBy.put(t.optString("code"));
			item.put("good", item.optInt("good") + 1);
			return ok(obj("goodCount", item.optInt("good")));
		});

		// ---- leaves and a student's attendance month ----
		s.route(API + "leave/classList", r -> ok(leaves(s, s.taughtClass(r.teacher(), r.need("classCode")).optString("classCode"), null)));
		s.route(API + "leave/studentList", r -> ok(leaves(s, null, student(s, r.teacher(), r.need("studentCode")).optString("code"))));
		s.route(API + "leave/add", r -> {
			JSONObject st = student(s, r.teacher(), r.need("studentCode"));
			String begin = r.need("beginTime"), end = r.need("endTime");
			if (end.compareTo(begin) < 0)
				throw new ApiServer.Refused("结束时间早于开始时间");
			array(data, "leaves").put(obj("id", s.nextId("leaves", "id"), "studentCode", st.optString("code"),
					"beginDate", begin, "endDate", end, "content", text(r, "content")));
			return ok("");
		});
		s.route(API + "newAttendance/studentList", r -> {
			JSONObject st = student(s, r.teacher(), r.need("studentCode"));
			String month = r.need("month");
			List<String> dates = new ArrayList<String>();
			JSONArray out = new JSONArray();
			for (JSONObject a : each(data, "attendance")) {
				String date = a.optString("date");
				if (!a.optString("studentCode").equals(st.optString("code")) || !date.startsWith(month))
					continue;
				String dashed = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
				if (!dates.contains(date)) {
					dates.add(date);
					out.put(obj("date", dashed, "records", new JSONArray()));
				}
				out.getJSONObject(dates.indexOf(date)).getJSONArray("records").put(obj("type", a.optInt("type"),
						"time", dashed + " " + a.optString("time"), "photo", s.fileUrl(a.optString("photo")),
						"content", a.optInt("type") == 3 ? leaveReason(data, st.optString("code"), dashed) : ""));
			}
			return ok(out);
		});

		// ---- head photo, password, upgrade ----
		s.route(API + "teacher/modifyHead", r -> {
			JSONObject t = r.teacher();
			ApiRequest.Upload f = r.file("headPic");
			if (f == null || f.bytes.length == 0)
				throw new ApiServer.Refused("缺少头像文件");
			t.put("headPic", s.store(f.fileName, f.bytes));
			return ok(obj("headPic", s.fileUrl(t.optString("headPic"))));
		});
		s.route(API + "password/validateCode", r -> {
			JSONObject t = found(Seed.find(data, "teachers", "mobile", r.need("mobile")), "该手机号的用户");
			t.put("validateCode", String.format("%06d", new Random().nextInt(1000000)));
			return ok("");
		});
		s.route(API + "password/reset", r -> {
			JSONObject t = found(Seed.find(data, "teachers", "mobile", r.need("mobile")), "该手机号的用户");
			if (t.optString("validateCode").isEmpty() || !t.optString("validateCode").equals(r.need("validateCode")))
				throw new ApiServer.Refused("验证码错误");
			t.put("password", r.need("password"));
			t.remove("validateCode");
			return ok("");
		});
		s.route(API + "password/change", r -> {
			JSONObject t = r.teacher();
			if (!t.optString("password").equals(r.param("oldPassword")))
				throw new ApiServer.Refused("原密码错误");
			t.put("password", r.need("newPassword"));
			return ok("");
		});
		s.route(API + "upgrade/check", r -> {
			JSONObject v = data.optJSONObject("appVersion");
			if (v == null || !v.optString("packageName").equals(r.param("packageName")))
				throw new ApiServer.Refused("未知的应用");
			return ok(obj("versionCode", v.optInt("versionCode"), "content", v.optString("content"),
					"url", s.fileUrl(v.optString("apk")), "forceUpgrade", v.optInt("forceUpgrade")));
		});

		// ---- discovery items, watch position, class cameras ----
		s.route(API + "faXian/list", r -> {
			r.teacher();
			JSONArray out = new JSONArray();
			for (JSONObject f : each(data, "faXian"))
				if (f.optString("parentId").equals(text(r, "parentId")))
					out.put(obj("id", f.optString("id"), "name", f.optString("name"), "iconUrl", s.fileUrl(f.optString("icon")),
							"displayMode", f.optInt("displayMode", 1), "targetUrl", f.optString("targetUrl"),
							"parentId", f.optString("parentId")));
			return ok(out);
		});
		s.route(API + "student/gps", r -> {
			JSONObject gps = student(s, r.teacher(), r.need("studentCode")).optJSONObject("gps");
			if (gps == null)
				throw new ApiServer.Refused("暂无该孩子的位置信息");
			return ok(gps);
		});
		s.route(API + "babyOnline/init", r -> {
			r.teacher();
			return ok(obj("token", data.optString("cameraToken")));
		});
		s.route(API + "babyOnline/list", r -> {
			String classCode = s.taughtClass(r.teacher(), r.need("classCode")).optString("classCode");
			JSONArray out = new JSONArray();
			for (JSONObject c : each(data, "cameras"))
				if (c.optString("classCode").equals(classCode))
					out.put(obj("id", c.optString("id"), "name", c.optString("name")));
			return ok(out);
		});
	}
}
