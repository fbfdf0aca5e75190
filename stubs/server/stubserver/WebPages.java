package stubserver;

// Stand-in server part: the pages of the school's web servers that the app's web screens load
// (www.kindergarten.example, www.game.example, www.kindergarten-portal.example, www.app.example,
// school.example), routed by the stub API server (ApiServer) by host and path. Plain HTML built from
// the request and the seed data, naming the school and the user: where the URL carries pwd (md5 of
// the teacher's password) it must match. The management index links a page per publishing category,
// whose URL carries what the app's publish hook reads (categoryId, categoryName, isClass,
// isSubmit=1) and which lists the publications of that category; the two message pages and the
// feedback page hold a form whose post is kept.

import static stubserver.ApiServer.each;
import static stubserver.ApiServer.now;
import static stubserver.ApiServer.obj;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class WebPages {
	private static final String HTML = "text/html; charset=UTF-8";

	private WebPages() {
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/** A whole page: the title, then the parts (HTML). */
	static String page(String title, String... parts) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + String.join("", parts) + "</body></html>";
	}

	private static String list(List<String> items) {
		return items.isEmpty() ? "<p>暂无</p>" : "<ul><li>" + String.join("</li><li>", items) + "</li></ul>";
	}

	private static String name(JSONObject data, String array, String code) {
		JSONObject o = Seed.find(data, array, "code", code);
		return o == null ? "" : o.optString("name");
	}

	/** The school and the user, as a page's first line. */
	private static String who(JSONObject data, String user) {
		return "<p>" + esc((data.optJSONObject("school").optString("name") + " " + user).trim()) + "</p>";
	}

	/** The teacher of teacherCode at the school of schoolCode; with signed, pwd must be the md5 of the password. */
	private static JSONObject teacher(JSONObject data, ApiRequest r, boolean signed) {
		JSONObject t = Seed.find(data, "teachers", "code", r.param("teacherCode"));
		if (t == null || !data.optJSONObject("school").optString("code").equals(r.param("schoolCode")))
			throw new ApiServer.Refused("用户不存在");
		if (signed && !ApiServer.md5(t.optString("password")).equalsIgnoreCase(r.need("pwd")))
			throw new ApiServer.Refused("密码错误");
		return t;
	}

	/** The query of the teacher's signed pages, for their links. */
	private static String signed(ApiRequest r) {
		return "schoolCode=" + enc(r.param("schoolCode")) + "&teacherCode=" + enc(r.param("teacherCode")) + "&role="
				+ enc(String.valueOf(r.param("role"))) + "&pwd=" + enc(r.param("pwd"));
	}

	/**
	 * A message page: a post (recipients "to" among the offered codes, content) is kept in "messages";
	 * the page offers the recipients and lists the messages of this kind the teacher sent.
	 */
	private static String messages(JSONObject data, ApiRequest r, String kind, String title, List<String[]> offered)
			throws JSONException {
		JSONObject t = teacher(data, r, true);
		String sent = "";
		if (r.method.equals("POST")) {
			JSONArray to = new JSONArray();
			for (String[] o : offered)
				if (r.params("to").contains(o[0]))
					to.put(o[0]);
			String content = r.param("content") == null ? "" : r.param("content").trim();
			if (to.length() == 0 || content.isEmpty())
				throw new ApiServer.Refused(to.length() == 0 ? "请选择接收人" : "请输入内容");
			if (data.optJSONArray("messages") == null)
				data.put("messages", new JSONArray());
			data.getJSONArray("messages").put(obj("kind", kind, "sender", t.optString("code"), "to", to, "content", content, "time", now()));
			sent = "<p>已发送给" + to.length() + "人</p>";
		}
		StringBuilder form = new StringBuilder("<form method=\"post\"><p>");
		for (String[] o : offered)
			form.append("<label><input type=\"checkbox\" name=\"to\" value=\"").append(esc(o[0])).append("\">")
					.append(esc(o[1])).append("</label> ");
		form.append("</p><p><textarea name=\"content\"></textarea></p><p><input type=\"submit\" value=\"发送\"></p></form>");
		List<String> items = new ArrayList<String>();
		for (JSONObject m : each(data, "messages")) {
			if (!m.optString("kind").equals(kind) || !m.optString("sender").equals(t.optString("code")))
				continue;
			List<String> names = new ArrayList<String>();
			for (String[] o : offered)
				if (m.getJSONArray("to").toString().contains("\"" + o[0] + "\""))
					names.add(o[1]);
			items.add(esc(m.optString("time") + " 给" + String.join("、", names) + "：" + m.optString("content")));
		}
		Collections.reverse(items);
		return page(title, who(data, t.optString("name")), sent, form.toString(), "<h2>已发送</h2>", list(items));
	}

	static void register(ApiServer s) {
		JSONObject data = s.data();

		s.route("www.kindergarten.example/KindergartensManage/manageIndex", HTML, r -> {
			JSONObject t = teacher(data, r, true);
			List<String> items = new ArrayList<String>();
			for (JSONObject c : each(data, "publishCategories"))
				items.add("<a href=\"" + esc("newsList?categoryId=" + enc(c.optString("id")) + "&categoryName=" + enc(c.optString("name"))
						+ "&isClass=" + c.optInt("isClass") + "&isSubmit=1&" + signed(r)) + "\">" + esc(c.optString("name")) + "</a>");
			return page("园所管理", who(data, t.optString("name")), list(items));
		});
		s.route("www.kindergarten.example/KindergartensManage/newsList", HTML, r -> {
			JSONObject t = teacher(data, r, true);
			JSONObject c = Seed.find(data, "publishCategories", "id", r.param("categoryId"));
			if (c == null)
				throw new ApiServer.Refused("栏目不存在");
			List<String> items = new ArrayList<String>();
			for (JSONObject p : each(data, "publications")) {
				if (!p.optString("categoryId").equals(c.optString("id")))
					continue;
				List<String> classes = new ArrayList<String>();
				for (int i = 0; i < p.getJSONArray("classCodes").length(); i++)
					classes.add(Seed.find(data, "classes", "classCode", p.getJSONArray("classCodes").getString(i)).optString("className"));
				items.add(esc(p.optString("title")) + "<br>" + esc(p.optString("time") + " " + name(data, "teachers", p.optString("sender"))
						+ (classes.isEmpty() ? "" : " " + String.join("、", classes))) + "<br>" + esc(p.optString("content")));
			}
			Collections.reverse(items);
			return page(c.optString("name"), who(data, t.optString("name")), list(items));
		});
		ApiServer.Handler game = r -> page("沙箱课程", who(data, teacher(data, r, false).optString("name")));
		s.route("www.game.example/SandboxGameApp/index", HTML, game);
		s.route("www.kindergarten-portal.example/SandboxGameApp/Index", HTML, game);
		s.route("www.kindergarten-portal.example/message/sendTeacherMessage", HTML, r -> {
			List<String[]> offered = new ArrayList<String[]>();
			for (JSONObject t : each(data, "teachers"))
				if (!t.optString("code").equals(r.param("teacherCode")))
					offered.add(new String[] { t.optString("code"), t.optString("name") });
			return messages(data, r, "teacher", "教师短信", offered);
		});
		s.route("www.kindergarten-portal.example/message/sendparentsMessage", HTML, r -> {
			List<String[]> offered = new ArrayList<String[]>();
			JSONObject t = teacher(data, r, true);
			for (JSONObject p : each(data, "parents")) {
				JSONObject st = Seed.find(data, "students", "code", p.optString("studentCode"));
				if (st != null && t.optJSONArray("classes").toString().contains("\"" + st.optString("classCode") + "\""))
					offered.add(new String[] { p.optString("code"), p.optString("name") + "（" + st.optString("name") + p.optString("relation") + "）" });
			}
			return messages(data, r, "parents", "家长短信", offered);
		});
		s.route("www.kindergarten-portal.example/Service/List", HTML, r -> {
			if (!data.optJSONObject("school").optString("code").equals(r.param("schoolCode")))
				throw new ApiServer.Refused("学校不存在");
			return page(String.valueOf(r.param("columnName")), who(data, ""), list(new ArrayList<String>()));
		});
		s.route("www.kindergarten-portal.example/KindergartensManage/appPublicResource", HTML, r -> {
			String user = name(data, "parents", r.param("parentCode")) + name(data, "teachers", r.param("parentCode"));
			String student = name(data, "students", r.param("studentCode"));
			return page("资源库", who(data, user + (student.isEmpty() ? "" : " " + student)), list(new ArrayList<String>()));
		});
		s.route("www.app.example/APP/fk", HTML, r -> {
			String code = String.valueOf(r.param("userCode"));
			String sent = "";
			if (r.method.equals("POST")) {
				String content = r.param("content") == null ? "" : r.param("content").trim();
				if (content.isEmpty())
					throw new ApiServer.Refused("请输入内容");
				if (data.optJSONArray("feedback") == null)
					data.put("feedback", new JSONArray());
				data.getJSONArray("feedback").put(obj("userType", String.valueOf(r.param("userType")), "userCode", code,
						"userName", String.valueOf(r.param("userName")), "content", content, "time", now()));
				sent = "<p>谢谢您的反馈</p>";
			}
			List<String> items = new ArrayList<String>();
			for (JSONObject f : each(data, "feedback"))
				if (f.optString("userCode").equals(code))
					items.add(esc(f.optString("time") + " " + f.optString("content")));
			Collections.reverse(items);
			return page("意见反馈", who(data, name(data, "teachers", code) + name(data, "parents", code)), sent,
					"<form method=\"post\"><p><textarea name=\"content\"></textarea></p><p><input type=\"submit\" value=\"提交\"></p></form>",
					"<h2>我的反馈</h2>", list(items));
		});
		s.route("school.example/Home/ParentIntegralRule", HTML, r -> {
			List<String> items = new ArrayList<String>();
			for (int days = 1; SchoolApi.points(days - 1) < SchoolApi.points(days); days++)
				items.add("连续签到第" + days + "天" + (SchoolApi.points(days) == SchoolApi.points(days + 1) ? "起" : "") + "："
						+ SchoolApi.points(days) + "块糖块");
			return page("积分规则", who(data, ""), "<p>每天签到一次可得糖块：</p>", list(items));
		});
	}
}
