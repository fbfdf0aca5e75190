/*
 * Shared logic for the school apps: server calls, per-user paths and preferences, and local SQLite
 * tables kept through the inherited chat data manager. Every server method goes through apiCall,
 * which signs the request with ak and sk from preferences, and callFor, which turns the reply into
 * a result map with Result (0 success, otherwise the starting code 5 or 6) and ErrMsg.
 * saveUserData must run first after login: it sets the static Common_Define paths, the database
 * path and the ak/sk keys that later calls read. Local tables are written with insert-or-replace
 * through saveRow and read through null-checked cursors, and the chat methods at the end hand
 * payloads to the inherited chat engine.
 */
package com.ixvalia.common;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmerio.chat.ChatDataMgr;
import com.zalmerio.framework.app.APP_DEFINE;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.model.ItemInfo;
import com.zalmerio.framework.model.PictureInfo;
import com.zalmerio.framework.model.ResFileInfo;
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvalia.common.models.CalendarInfo;
import com.ixvalia.common.models.CalendarSubInfo;
import com.ixvalia.common.models.ClassInfo;
import com.ixvalia.common.models.ContactInfo;
import com.ixvalia.common.models.FaXianInfo;
import com.ixvalia.common.models.GroupInfo;
import com.ixvalia.common.models.IntegralInfo;
import com.ixvalia.common.models.NoticeInfo;
import com.ixvalia.common.models.NoticeTypeInfo;
import com.ixvalia.common.models.ParentInfo;
import com.ixvalia.common.models.QingJiaInfo;
import com.ixvalia.common.models.StudentInfo;
import com.ixvalia.common.models.XiangCeResInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学校类应用（教师端、家长端）共用的业务逻辑：本地表（通讯录、班级、学生、家长、已发通知、相册、通知分类），
 * 用户数据与路径，以及通知、积分、相册、请假、头像、密码、升级等服务器调用。
 * 服务器调用的地址为 SERVICE_API_PATH + "分区/动作"，签名与 TeachersDataMgr 相同：
 * ts（秒）、ak、sn = md5("ts=T&ak=A&sk=S")；应答为 {"message","result"}，message 为 success 即成功。
 */
public class SchoolDataMgr extends ChatDataMgr {
	private static final String TAG = ".SchoolDataMgr";
	/**
	 * Switches the logging of each raw server response in apiCall.
	 */
	private static final boolean DEBUG = MyLogger.DEBUG;

	/**
	 * One client shared by every call; sendSync blocks the calling thread until the reply arrives,
	 * so each public server method here blocks too.
	 */
	protected HttpUtils mHttpUtils = new HttpUtils();

	/********************************************************************************************************************/
	/**********************************************服务器调用*************************************************************/
	/********************************************************************************************************************/

	/** 带签名发送，返回应答的 JSON 对象 */
	protected JSONObject apiCall(HttpRequest.HttpMethod method, String action, RequestParams params) throws Exception {
		// Seconds, not milliseconds: a clock of 12345678 ms gives ts "12345".
		String ts = "" + System.currentTimeMillis() / 1000L;
		// ak and sk are the keys saveUserData stored from the login reply; before any login both
		// read as the empty default.
		String ak = MyUtils.getSharedPreference(service).getString("ak", "");
		String sk = MyUtils.getSharedPreference(service).getString("sk", "");
		params.addQueryStringParameter("ts", ts);
		params.addQueryStringParameter("ak", ak);
		// sk is never sent itself; only the md5 of the joined string goes out as sn, e.g.
		// md5("ts=12345&ak=A&sk=S"), which the server can recompute from its copy of sk.
		params.addQueryStringParameter("sn", MyUtils.getMd5Value("ts=" + ts + "&ak=" + ak + "&sk=" + sk));

		// The action is a path under the API root, such as "notice/list"; the params carry the
		// signature plus query fields, and for POST the body fields or files.
		ResponseStream responseStream = mHttpUtils.sendSync(method, Common_Define.SERVICE_API_PATH + action, params);
		String response = responseStream.readString();
		MyLogger.d(DEBUG, TAG, action + ", response=" + response);
		// A reply that is not a JSON object throws here; callFor catches it, so the caller's
		// result keeps its starting code.
		return new JSONObject(response);
	}

	/**
	 * A missing message reads as an empty string and counts as failure; the match ignores case.
	 */
	protected static boolean isSuccess(JSONObject rootObject) {
		return rootObject.optString("message").equalsIgnoreCase("success");
	}

	/**
	 * Each public method starts from a failure code (6, or 5 where an empty list is expected) and
	 * only overwrites it to 0 once the work succeeds.
	 */
	private static Map<String, Object> newResult(int res) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("Result", res);
		return result;
	}

	/** 成功时 Result 0 并以 ErrMsg 给出 okMsg，失败时 ErrMsg 为服务器的 result；返回成功的 result 对象，失败为 null */
	private Object callFor(Map<String, Object> result, HttpRequest.HttpMethod method, String action,
			RequestParams params, String okMsg) {
		// On an exception nothing is written, so Result keeps its starting code and ErrMsg stays
		// absent.
		try {
			JSONObject rootObject = apiCall(method, action, params);
			if (isSuccess(rootObject)) {
				result.put("Result", 0);
				result.put("ErrMsg", okMsg);
				// The returned value may be a JSONObject, a JSONArray or anything else the server
				// sends, so each caller checks it with instanceof before use.
				return rootObject.opt("result");
			}
			// The server's result explains the failure; when it is absent the message becomes the
			// text "null".
			result.put("ErrMsg", rootObject.opt("result") + "");
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Takes alternating name and value strings as query parameters; an odd count throws
	 * ArrayIndexOutOfBoundsException, and no arguments gives an empty request that apiCall still
	 * signs.
	 */
	private static RequestParams params(String... pairs) {
		RequestParams params = new RequestParams();
		for (int i = 0; i < pairs.length; i += 2) {
			params.addQueryStringParameter(pairs[i], pairs[i + 1]);
		}
		return params;
	}

	/**
	 * Same pairing as params, but as form body fields for POST calls.
	 */
	private static RequestParams body(String... pairs) {
		RequestParams params = new RequestParams();
		for (int i = 0; i < pairs.length; i += 2) {
			params.addBodyParameter(pairs[i], pairs[i + 1]);
		}
		return params;
	}

	/** 列表分页：StartIndex 1 为首次加载、0 为刷新（都从头取），更大的值为已加载的条数 */
	private static String pageStart(int startIndex) {
		// Worked values: 1 gives "0", 0 gives "0", 20 gives "20", and any negative value gives
		// "0".
		return "" + (startIndex > 1 ? startIndex : 0);
	}

	/**
	 * Accepts an Integer or its text, since the value is turned into a string first: "12" gives
	 * 12, while a Double 3.0 becomes "3.0", fails to parse and yields the default, as do a null
	 * map or a missing key.
	 */
	private static int intParam(Map<String, Object> param, String key, int defaultVal) {
		Object o = param == null ? null : param.get(key);
		try {
			return o == null ? defaultVal : Integer.parseInt("" + o);
		} catch (Exception e) {
			return defaultVal;
		}
	}

	/**
	 * An empty or unparsable stored value gives a new empty object, so callers never receive null.
	 */
	private JSONObject getCurUserInfo() {
		try {
			return new JSONObject(MyUtils.getSharedPreference(service).getString("CurUserInfo", ""));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/**
	 * Read-modify-write of the whole stored JSON: one key changes and the rest of the user record
	 * is written back unchanged.
	 */
	private void putCurUserInfo(String key, Object value) {
		try {
			JSONObject curUserInfo = getCurUserInfo();
			curUserInfo.put(key, value);
			MyUtils.getSharedPreference(service).edit().putString("CurUserInfo", curUserInfo.toString()).commit();
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}

	/**
	 * "a/b/c.jpg" gives "c.jpg"; a string without "/" is returned whole, because lastIndexOf gives
	 * -1 and the cut starts at 0.
	 */
	private static String lastSegment(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * A blank URL is replaced by a "Local:" placeholder key such as "Local:man" or "Local:boy".
	 */
	private static String headOrDefault(String head, String def) {
		return MyUtils.isBlank(head) ? def : head;
	}

	/********************************************************************************************************************/
	/**********************************************用户数据与路径*********************************************************/
	/********************************************************************************************************************/

	/**
	 * 保存登录用户：偏好设置里各界面读取的键，以及 CurUserInfo（加入 Password 与 Integral）。
	 * 数据库路径随用户而定，换了用户时先关闭原来的数据库。
	 */
	protected void saveUserData(String loginID, String password, JSONObject userInfo, boolean needInit) {
		try {
			// getString throws when UserCode is missing, and the catch below then skips all
			// saving, so nothing about the new user is stored.
			String userCode = userInfo.getString("UserCode");
			// Must run before dbPath is built, because dbPath is read from the USER_DATA_PATH that
			// initAllPaths sets.
			initAllPaths(userCode);

			JSONObject oldUserInfo = getCurUserInfo();
			// An Integral already stored for the same user survives a re-login whose reply lacks
			// it; a different user starts at 0.
			boolean sameUser = userCode.equals(oldUserInfo.optString("UserCode"));
			userInfo.put("Password", password);
			if (!userInfo.has("Integral")) {
				userInfo.put("Integral", sameUser ? oldUserInfo.optInt("Integral", 0) : 0);
			}

			String dbPath = Common_Define.USER_DATA_PATH + "/Database.db";
			// An open database at another user's path is closed, so no later table access reaches
			// the previous user's file.
			if (isDatabaseOpen() && !dbPath.equals(db.getPath())) {
				closeDatabase();
			}

			// Every key is written in one commit, so readers see the old user or the new one, not
			// a mix.
			MyUtils.getSharedPreference(service).edit()
					.putString("LoginID", loginID)
					.putString("Password", password)
					.putBoolean("AutoLogin", true)
					.putString("UserCode", userCode)
					.putString("UserName", userInfo.optString("UserName"))
					.putString("UserMobile", userInfo.optString("UserMobile"))
					.putInt("UserType", userInfo.optInt("UserType", Common_Define.USERTYPE_TEACHER))
					.putString("ak", userInfo.optString("ak"))
					.putString("sk", userInfo.optString("sk"))
					.putString("Database", dbPath)
					.putString("CurUserInfo", userInfo.toString())
					.commit();
			// 聊天登录号为手机号
			Common_Define.CHAT_LOGIN_ID = userInfo.optString("UserMobile");
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}

	/** 按用户设置数据目录并创建之 */
	public void initAllPaths(String userCode) {
		// Example: userCode "u1" gives APP_PATH/u1 for the database folder and
		// APP_PATH_SD/u1/icon, /head, /notice and so on for the files; these static fields are
		// shared by the whole app.
		Common_Define.USER_DATA_PATH = Common_Define.APP_PATH + "/" + userCode;
		Common_Define.USER_DATA_PATH_SD = Common_Define.APP_PATH_SD + "/" + userCode;
		String sd = Common_Define.USER_DATA_PATH_SD;
		Common_Define.USER_DATA_ICON = sd + "/icon";
		Common_Define.USER_DATA_HEAD = sd + "/head";
		Common_Define.USER_DATA_NOTICE = sd + "/notice";
		Common_Define.USER_DATA_XIANGCE = sd + "/xiangce";
		Common_Define.USER_DATA_CHAT = sd + "/chat";
		Common_Define.USER_DATA_CACHE_NOTICE = sd + "/cache/notice";
		Common_Define.USER_DATA_CACHE_XIANGCE = sd + "/cache/xiangce";
		Common_Define.USER_DATA_CACHE_CHAT = sd + "/cache/chat";
		Common_Define.APP_DOWNLOAD_PATH = Common_Define.APP_PATH_SD + "/download";

		// Each root comes before the folders beneath it, so every directory is created after its
		// parent.
		String[] paths = { Common_Define.USER_DATA_PATH, sd, Common_Define.USER_DATA_ICON, Common_Define.USER_DATA_HEAD,
				Common_Define.USER_DATA_NOTICE, Common_Define.USER_DATA_XIANGCE, Common_Define.USER_DATA_CHAT,
				Common_Define.USER_DATA_CACHE_NOTICE, Common_Define.USER_DATA_CACHE_XIANGCE,
				Common_Define.USER_DATA_CACHE_CHAT, Common_Define.APP_DOWNLOAD_PATH };
		for (String path : paths) {
			MyFileHelper.createDir(path);
		}
	}

	/** 退出登录：退出聊天、清除保存的密码和当前用户（不再自动登录，重启后回到登录界面）并关闭数据库 */
	public Map<String, Object> QuitLogin(int userType) {
		// Starts at 6, so any exception, including one from ChatQuit, reports failure; LoginID and
		// UserCode stay in preferences and only Password and CurUserInfo are cleared.
		Map<String, Object> result = newResult(6);
		try {
			ChatQuit();
			MyUtils.getSharedPreference(service).edit().putString("Password", "").putString("CurUserInfo", "").commit();
			closeDatabase();
			result.put("Result", 0);
			result.put("ErrMsg", "已退出登录");
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return result;
	}

	/** 清除缓存：通知和相册的缓存文件；ContactsReset 为 1 时重建通讯录，ChatReset 为 1 时清空聊天记录及其缓存 */
	public Map<String, Object> ClearData(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		try {
			// Only the notice and album caches are always cleared; the saved album thumbnails and
			// the chat files outside the cache stay.
			MyFileHelper.deleteFolderFile(Common_Define.USER_DATA_CACHE_NOTICE, false);
			MyFileHelper.deleteFolderFile(Common_Define.USER_DATA_CACHE_XIANGCE, false);
			if (intParam(param, "ContactsReset", 0) == 1) {
				// Dropping and recreating the table leaves an empty contact list, to be filled
				// again later.
				deleteContactTable();
				createContactTable();
			}
			if (intParam(param, "ChatReset", 0) == 1) {
				// Chat cache files go before the chat table is rebuilt, so no message row points
				// at a removed file.
				MyFileHelper.deleteFolderFile(Common_Define.USER_DATA_CACHE_CHAT, false);
				deleteChatTable();
				createChatTable(Common_Define.USER_DATA_CHAT, Common_Define.USER_DATA_CACHE_CHAT, false);
			}
			result.put("Result", 0);
			result.put("ErrMsg", "清除完成");
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return result;
	}

	/** 版本检查：服务器给出最新版本，比本机新时 Result 0 */
	public Map<String, Object> CheckUpgrade(String packageName, int appType) {
		Map<String, Object> result = newResult(6);
		int curVersionCode = 0;
		try {
			// A failed lookup leaves 0, so any server version above 0 then counts as newer.
			curVersionCode = service.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		// The current versionCode is sent so the server can decide; its answer is compared again
		// below.
		Object data = callFor(result, HttpRequest.HttpMethod.GET, "upgrade/check",
				params("packageName", packageName, "appType", "" + appType, "versionCode", "" + curVersionCode), "");
		if (data instanceof JSONObject) {
			JSONObject o = (JSONObject) data;
			int versionCode = o.optInt("versionCode");
			result.put("VersionCode", versionCode);
			result.put("Content", o.optString("content"));
			result.put("Url", o.optString("url"));
			result.put("ForceUpgrade", Integer.valueOf(o.optInt("forceUpgrade")));
			// Example: installed 12 and server 13 gives 0 with Content, Url and ForceUpgrade for
			// the dialog; server 12 or lower gives 5.
			result.put("Result", versionCode > curVersionCode ? 0 : 5);
			result.put("ErrMsg", versionCode > curVersionCode ? "发现新版本" : "已经是最新版本");
		}
		return result;
	}

	/** 找回密码：向手机发送验证码 */
	public Map<String, Object> GetValidateCode(Map<String, Object> param, int userType) {
		Map<String, Object> result = newResult(6);
		// Telephone comes from the form map; the server message becomes ErrMsg when it refuses.
		callFor(result, HttpRequest.HttpMethod.POST, "password/validateCode",
				body("mobile", "" + param.get("Telephone"), "userType", "" + userType), "验证码已发送");
		return result;
	}

	/** 凭验证码重设密码 */
	public Map<String, Object> ResetPassword(Map<String, Object> param, int userType) {
		Map<String, Object> result = newResult(6);
		callFor(result, HttpRequest.HttpMethod.POST, "password/reset",
				body("mobile", "" + param.get("Telephone"), "validateCode", "" + param.get("ValidateCode"),
						"password", "" + param.get("NewPwd"), "userType", "" + userType),
				"密码已重设，请用新密码登录");
		return result;
	}

	/** 登录状态下修改密码 */
	public Map<String, Object> ChangePassword(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		// Kept apart from the request so the exact value sent is the one stored after success.
		String newPwd = "" + param.get("NewPwd");
		callFor(result, HttpRequest.HttpMethod.POST, "password/change",
				body("oldPassword", "" + param.get("OldPwd"), "newPassword", newPwd), "密码修改成功，请重新登录");
		// The cast holds because Result is always put as an int, by newResult or by callFor.
		if ((Integer) result.get("Result") == 0) {
			// Both copies change so the saved login password and CurUserInfo agree for the next
			// automatic login.
			MyUtils.getSharedPreference(service).edit().putString("Password", newPwd).commit();
			putCurUserInfo("Password", newPwd);
		}
		return result;
	}

	/** 上传新头像 */
	public Map<String, Object> ModifyHead(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		RequestParams params = new RequestParams();
		// Sent as a multipart file part named headPic; the FilePath value is turned into a string
		// first.
		params.addBodyParameter("headPic", new File("" + param.get("FilePath")));
		Object data = callFor(result, HttpRequest.HttpMethod.POST, "teacher/modifyHead", params, "头像修改成功");
		if (data instanceof JSONObject) {
			String headImgUrl = ((JSONObject) data).optString("headPic");
			result.put("HeadImgUrl", headImgUrl);
			// The new URL is stored in CurUserInfo and the image copied into the head folder under
			// the URL's last segment, so screens can show it from disk.
			putCurUserInfo("HeadImageUrl", headImgUrl);
			downloadFile(headImgUrl, Common_Define.USER_DATA_HEAD + "/" + lastSegment(headImgUrl));
		}
		return result;
	}

	/********************************************************************************************************************/
	/**********************************************数据库表***************************************************************/
	/********************************************************************************************************************/

	// 以下读写的值都作为参数；数据库未开或表不在时只记日志（查询为 null）

	private void saveRow(String table, ContentValues values) {
		try {
			if (isDatabaseOpen()) {
				db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}

	private void updateRows(String table, ContentValues values, String where, String... args) {
		try {
			if (isDatabaseOpen()) {
				db.update(table, values, where, args);
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}

	/**
	 * Returns null when the database is closed or the query throws; every caller must check for
	 * null and close the cursor.
	 */
	private Cursor queryRows(String table, String where, String[] args, String orderBy) {
		try {
			return !isDatabaseOpen() ? null : db.query(table, null, where, args, null, null, orderBy);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
			return null;
		}
	}

	/**
	 * A missing column or an SQL NULL both read as an empty string.
	 */
	private static String col(Cursor cr, String name) {
		int index = cr.getColumnIndex(name);
		String value = index < 0 ? null : cr.getString(index);
		return value == null ? "" : value;
	}

	/**
	 * A missing column reads as 0.
	 */
	private static int colInt(Cursor cr, String name) {
		int index = cr.getColumnIndex(name);
		return index < 0 ? 0 : cr.getInt(index);
	}

	/** 公共表：聊天、班级相册、通知分类 */
	protected void initCommonTables(boolean needInit) {
		// Album rows are keyed "class:item", so the same item in two classes is stored twice;
		// categories are keyed by their full category ID.
		createChatTable(Common_Define.USER_DATA_CHAT, Common_Define.USER_DATA_CACHE_CHAT, needInit);
		createTable("XiangCe_Class", "ID VARCHAR PRIMARY KEY,BindCode VARCHAR,UserName NVARCHAR,AddUserName NVARCHAR,"
				+ "UserHead VARCHAR,Content NVARCHAR,CreateTime DATETIME,GoodCount INTEGER,FileList NVARCHAR,Remark NVARCHAR");
		createTable("NoticeTypeTable", "CategoryID VARCHAR PRIMARY KEY,CategoryName NVARCHAR,NewMsgCnt INTEGER,"
				+ "LastNoticeInfo NVARCHAR,LastNoticeTime DATETIME");
	}

	protected void createContactTable() {
		createTable("ContactTable1", "UserCode VARCHAR PRIMARY KEY,UserName NVARCHAR,UserType INTEGER,Sex NVARCHAR,"
				+ "HeadImageUrl VARCHAR,Birthday VARCHAR,Telephone VARCHAR,Signature NVARCHAR,ShortMobile VARCHAR,"
				+ "ClassCode VARCHAR,ClassName NVARCHAR,Brief NVARCHAR,FatherMobile VARCHAR,MotherMobile VARCHAR,"
				+ "SchoolCode VARCHAR,SchoolName NVARCHAR,Work NVARCHAR,Remark NVARCHAR,SortLetter VARCHAR");
	}

	protected void deleteContactTable() {
		deleteTable("ContactTable1");
	}

	protected void createClassTable() {
		// ClassCode is the key; ID only orders the list in ClassGetList.
		createTable("ClassTable", "ID INTEGER,ClassCode VARCHAR PRIMARY KEY,ClassName NVARCHAR,Grade NVARCHAR,"
				+ "SchoolType INTEGER,Remark NVARCHAR");
	}

	protected void createStudentTable(String tableName) {
		createTable(tableName, "UserCode VARCHAR PRIMARY KEY,UserName NVARCHAR,Sex NVARCHAR,HeadImageUrl VARCHAR,"
				+ "Birthday VARCHAR,Telephone VARCHAR,Signature NVARCHAR,FatherMobile VARCHAR,MotherMobile VARCHAR,"
				+ "WatchSN VARCHAR,ClassCode VARCHAR,ClassName NVARCHAR,GradeCode VARCHAR,GradeName NVARCHAR,"
				+ "SchoolCode VARCHAR,SchoolName NVARCHAR,Type INTEGER,State INTEGER,Flag INTEGER,Remark NVARCHAR,"
				+ "Remark2 NVARCHAR,SortLetter VARCHAR");
	}

	protected void createParentTable() {
		// The key is the pair, so a parent of two children has two rows; getChatTargets removes
		// the repeated phone numbers.
		createTable("ParentTable", "UserCode VARCHAR,UserName NVARCHAR,Sex NVARCHAR,HeadImageUrl VARCHAR,Telephone VARCHAR,"
				+ "Birthday VARCHAR,Signature NVARCHAR,StudentCode VARCHAR,StudentName NVARCHAR,Relation NVARCHAR,"
				+ "ChatAccount VARCHAR,PRIMARY KEY(UserCode,StudentCode)");
	}

	protected void createNoticeSendTable() {
		// ID is assigned by SQLite; rows are later found by Time, and Flag becomes 1 or 2 in
		// NoticeSending.
		createTable("NoticeSendTable", "ID INTEGER PRIMARY KEY AUTOINCREMENT,Time DATETIME,Format INTEGER,Title NVARCHAR,"
				+ "Content NVARCHAR,UrlArray NVARCHAR,Status NVARCHAR,SendStatus NVARCHAR,Flag INTEGER,IsParent INTEGER");
	}

	protected void addContactInfo(String userCode, String userName, int userType, String sex, String headImgUrl,
			String birthday, String telephone, String signature, String shortMobile, String classCode,
			String className, String brief, String fatherMobile, String motherMobile, String schoolCode,
			String schoolName, String work, String remark) {
		ContentValues v = new ContentValues();
		v.put("UserCode", userCode);
		v.put("UserName", userName);
		v.put("UserType", userType);
		v.put("Sex", sex);
		v.put("HeadImageUrl", headImgUrl);
		v.put("Birthday", birthday);
		v.put("Telephone", telephone);
		v.put("Signature", signature);
		v.put("ShortMobile", shortMobile);
		v.put("ClassCode", classCode);
		v.put("ClassName", className);
		v.put("Brief", brief);
		v.put("FatherMobile", fatherMobile);
		v.put("MotherMobile", motherMobile);
		v.put("SchoolCode", schoolCode);
		v.put("SchoolName", schoolName);
		v.put("Work", work);
		v.put("Remark", remark);
		// Derived from the name and used to sort lists alphabetically.
		v.put("SortLetter", getSortLetter(userName));
		saveRow("ContactTable1", v);
	}

	protected ContactInfo parseContactInfo(Cursor cr) {
		ContactInfo info = new ContactInfo();
		info.setID(col(cr, "UserCode"));
		info.setName(col(cr, "UserName"));
		info.setUserType(colInt(cr, "UserType"));
		// Contacts without a head image show the local placeholder instead of an empty URL.
		info.setHeadImgUrl(headOrDefault(col(cr, "HeadImageUrl"), "Local:man"));
		info.setUserMobile(col(cr, "Telephone"));
		info.setShortMobile(col(cr, "ShortMobile"));
		info.setManageClass(col(cr, "ClassCode"));
		info.setManageClassName(col(cr, "ClassName"));
		info.setSchoolCode(col(cr, "SchoolCode"));
		info.setSchoolName(col(cr, "SchoolName"));
		info.setWork(col(cr, "Work"));
		return info;
	}

	protected void addClassInfo(int id, String classCode, String className, String grade, int schoolType, String remark) {
		ContentValues v = new ContentValues();
		v.put("ID", id);
		v.put("ClassCode", classCode);
		v.put("ClassName", className);
		v.put("Grade", grade);
		v.put("SchoolType", schoolType);
		v.put("Remark", remark);
		saveRow("ClassTable", v);
	}

	protected void addParentInfo(String userCode, String userName, String sex, String headImgUrl, String telephone,
			String birthday, String signature, String studentCode, String studentName, String relation,
			String chatAccount) {
		ContentValues v = new ContentValues();
		v.put("UserCode", userCode);
		v.put("UserName", userName);
		v.put("Sex", sex);
		v.put("HeadImageUrl", headImgUrl);
		v.put("Telephone", telephone);
		v.put("Birthday", birthday);
		v.put("Signature", signature);
		v.put("StudentCode", studentCode);
		v.put("StudentName", studentName);
		v.put("Relation", relation);
		v.put("ChatAccount", chatAccount);
		saveRow("ParentTable", v);
	}

	protected ParentInfo parseParentInfo(Cursor cr) {
		ParentInfo info = new ParentInfo();
		info.setID(col(cr, "UserCode"));
		info.setName(col(cr, "UserName"));
		info.setHeadImgUrl(headOrDefault(col(cr, "HeadImageUrl"), "Local:man"));
		info.setUserMobile(col(cr, "Telephone"));
		return info;
	}

	protected void addStudentInfo(String userCode, String userName, String sex, String headImgUrl, String birthday,
			String telephone, String signature, String fatherMobile, String motherMobile, String watchSN,
			String classCode, String className, String gradeCode, String gradeName, String schoolCode,
			String schoolName, int type, int state, int flag, String remark, String remark2) {
		ContentValues v = new ContentValues();
		v.put("UserCode", userCode);
		v.put("UserName", userName);
		v.put("Sex", sex);
		v.put("HeadImageUrl", headImgUrl);
		v.put("Birthday", birthday);
		v.put("Telephone", telephone);
		v.put("Signature", signature);
		v.put("FatherMobile", fatherMobile);
		v.put("MotherMobile", motherMobile);
		v.put("WatchSN", watchSN);
		v.put("ClassCode", classCode);
		v.put("ClassName", className);
		v.put("GradeCode", gradeCode);
		v.put("GradeName", gradeName);
		v.put("SchoolCode", schoolCode);
		v.put("SchoolName", schoolName);
		v.put("Type", type);
		v.put("State", state);
		v.put("Flag", flag);
		v.put("Remark", remark);
		v.put("Remark2", remark2);
		v.put("SortLetter", getSortLetter(userName));
		// Always writes the table named StudentTable, the name that StudentGetList and
		// getChatTargets read.
		saveRow("StudentTable", v);
	}

	protected StudentInfo parseStudentInfo(Cursor cr) {
		StudentInfo info = new StudentInfo();
		info.setID(col(cr, "UserCode"));
		info.setName(col(cr, "UserName"));
		info.setHeadImgUrl(headOrDefault(col(cr, "HeadImageUrl"), "Local:boy"));
		info.setUserMobile(col(cr, "Telephone"));
		info.setClassName(col(cr, "ClassName"));
		info.setSchoolName(col(cr, "SchoolName"));
		info.setWatchSN(col(cr, "WatchSN"));
		return info;
	}

	protected void addSendNoticeInfo(String time, int format, String title, String content, String urlArray,
			String status, String sendStatus, int flag, int isParent) {
		ContentValues v = new ContentValues();
		v.put("Time", time);
		v.put("Format", format);
		v.put("Title", title);
		v.put("Content", content);
		v.put("UrlArray", urlArray);
		v.put("Status", status);
		v.put("SendStatus", sendStatus);
		v.put("Flag", flag);
		v.put("IsParent", isParent);
		saveRow("NoticeSendTable", v);
	}

	/** 相册条目存为一行，ID 为 bindCode:条目ID，文件列表存为 JSON */
	protected void addXiangCeInfo(String table, String bindCode, XiangCeResInfo info, String remark) {
		try {
			// The file list is stored as JSON text in one column; any JSON error means the whole
			// row is not saved.
			JSONArray files = new JSONArray();
			for (ResFileInfo file : info.getFileList()) {
				files.put(new JSONObject().put("ID", file.getID()).put("Type", file.getType())
						.put("FileName", file.getFileName()).put("FileUrl", file.getFileUrl())
						.put("CacheFile", file.getCacheFile()).put("ThumbUrl", file.getThumbUrl())
						.put("ThumbFile", file.getThumbFile()).put("ShowFileName", file.getShowFileName())
						.put("Description", file.getDescription()));
			}
			ContentValues v = new ContentValues();
			// Example: class "c1" and item "42" give ID "c1:42", the form XiangCeAddGood_Class
			// later uses to update GoodCount.
			v.put("ID", bindCode + ":" + info.getID());
			v.put("BindCode", bindCode);
			v.put("UserName", info.getUserName());
			v.put("AddUserName", info.getAddUserName());
			v.put("UserHead", info.getUserHead());
			v.put("Content", info.getContent());
			v.put("CreateTime", info.getCreateTime());
			v.put("GoodCount", info.getGoodCount());
			v.put("FileList", files.toString());
			v.put("Remark", remark);
			saveRow(table, v);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}

	protected XiangCeResInfo parseXiangCeResInfo(Cursor cr) {
		XiangCeResInfo info = new XiangCeResInfo();
		// The ID keeps the stored "class:item" form; UserCode and each file's ResID are not in the
		// table, so rows read back lack them.
		info.setID(col(cr, "ID"));
		info.setUserName(col(cr, "UserName"));
		info.setAddUserName(col(cr, "AddUserName"));
		info.setUserHead(col(cr, "UserHead"));
		info.setContent(col(cr, "Content"));
		info.setCreateTime(col(cr, "CreateTime"));
		info.setGoodCount(colInt(cr, "GoodCount"));
		try {
			// A malformed or empty FileList logs the error and returns the entry without files
			// instead of failing.
			JSONArray files = new JSONArray(col(cr, "FileList"));
			for (int i = 0; i < files.length(); i++) {
				JSONObject o = files.getJSONObject(i);
				ResFileInfo file = new ResFileInfo();
				file.setID(o.optString("ID"));
				file.setType(o.optInt("Type"));
				file.setFileName(o.optString("FileName"));
				file.setFileUrl(o.optString("FileUrl"));
				file.setCacheFile(o.optString("CacheFile"));
				file.setThumbUrl(o.optString("ThumbUrl"));
				file.setThumbFile(o.optString("ThumbFile"));
				file.setShowFileName(o.optString("ShowFileName"));
				file.setDescription(o.optString("Description"));
				info.addFile(file);
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return info;
	}

	/** 群即班级（家长群）：按班级编号查找，找不到为 null */
	protected GroupInfo getGroupInfo(String groupId) {
		GroupInfo info = null;
		// The group ID is the class code; a missing class or a closed database gives null.
		Cursor cr = queryRows("ClassTable", "ClassCode=?", new String[] { groupId }, null);
		if (cr != null) {
			if (cr.moveToFirst()) {
				info = new GroupInfo();
				info.setID(groupId);
				info.setName(col(cr, "ClassName"));
				// Groups here are always classes, and the user's own name in the group is the
				// saved UserName.
				info.setGroupType(Common_Define.USERTYPE_CLASS);
				info.setMyName(MyUtils.getSharedPreference(service).getString("UserName", ""));
			}
			cr.close();
		}
		return info;
	}

	/** 班级列表（本地） */
	public Map<String, Object> ClassGetList(Map<String, Object> param) {
		// A closed database or an empty table gives Result 5 with no List key.
		Map<String, Object> result = newResult(5);
		List<ClassInfo> list = new ArrayList<ClassInfo>();
		Cursor cr = queryRows("ClassTable", null, null, "ID ASC");
		while (cr != null && cr.moveToNext()) {
			ClassInfo info = new ClassInfo();
			info.setID(col(cr, "ClassCode"));
			info.setName(col(cr, "ClassName"));
			list.add(info);
		}
		if (cr != null) {
			cr.close();
		}
		if (list.size() > 0) {
			result.put("Result", 0);
			result.put("List", list);
		}
		return result;
	}

	/** 某班学生列表（本地） */
	public Map<String, Object> StudentGetList(Map<String, Object> param) {
		Map<String, Object> result = newResult(5);
		List<StudentInfo> list = new ArrayList<StudentInfo>();
		// Sorted by SortLetter so students come out alphabetically within the class.
		Cursor cr = queryRows("StudentTable", "ClassCode=?", new String[] { "" + param.get("ClassCode") }, "SortLetter ASC");
		while (cr != null && cr.moveToNext()) {
			list.add(parseStudentInfo(cr));
		}
		if (cr != null) {
			cr.close();
		}
		if (list.size() > 0) {
			result.put("Result", 0);
			result.put("List", list);
		}
		return result;
	}

	/********************************************************************************************************************/
	/**********************************************通知******************************************************************/
	/********************************************************************************************************************/

	protected JSONObject parseNoticeStatus(String statusStr) {
		return parseStatus(statusStr, "HasRead", "NeedReply", "HasReply", "HasAttach");
	}

	protected JSONObject parseNoticeSendStatus(String statusStr) {
		return parseStatus(statusStr, "SendCnt", "ReadCnt", "ReplyCnt");
	}

	/** 状态 JSON：给定的键都有，缺的为 0 */
	private JSONObject parseStatus(String statusStr, String... keys) {
		// Example with the send keys: "{\"ReadCnt\":3}" gives
		// {"SendCnt":0,"ReadCnt":3,"ReplyCnt":0}; blank input gives every key as 0, and unparsable
		// input gives an empty object, since the parse fails before the loop.
		JSONObject status = new JSONObject();
		try {
			JSONObject src = MyUtils.isBlank(statusStr) ? new JSONObject() : new JSONObject(statusStr);
			for (String key : keys) {
				status.put(key, src.optInt(key, 0));
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return status;
	}

	/** 服务器（或推送）的一条通知 */
	protected NoticeInfo parseNoticeJson(JSONObject o) throws Exception {
		NoticeInfo info = new NoticeInfo();
		info.setID(getJSONString(o, "id"));
		info.setSendUserCode(getJSONString(o, "sendUserCode"));
		info.setSendUserName(getJSONString(o, "sendUserName"));
		// A missing type counts as 1.
		info.setType(o.optInt("type", 1));
		info.setTitle(getJSONString(o, "title"));
		info.setDescription(getJSONString(o, "description"));
		JSONArray content = o.optJSONArray("content");
		// The content array is kept as JSON text, "[]" when absent, so the screen can always parse
		// it.
		info.setContent(content == null ? "[]" : content.toString());
		info.setCoverImgUrl(getJSONString(o, "coverImgUrl"));
		info.setTime(MyTimeHelper.formatTimeStr(getJSONString(o, "time")));
		// Starts from all-zero defaults and then takes the four flags from the server's own field
		// names.
		JSONObject status = parseNoticeStatus("");
		status.put("HasRead", o.optInt("hasRead"));
		status.put("NeedReply", o.optInt("needReply"));
		status.put("HasReply", o.optInt("hasReply"));
		status.put("HasAttach", o.optInt("hasAttach"));
		info.setNoticeStatus(status.toString());
		// Received notices carry all-zero send counters; the counters only have meaning for sent
		// notices.
		info.setNoticeSendStatus(parseNoticeSendStatus("").toString());
		info.setNoticeCategoryID(getJSONString(o, "categoryId"));
		info.setNoticeCategoryName(getJSONString(o, "categoryName"));
		return info;
	}

	/**
	 * CONFLICT_IGNORE keeps an existing category's unread count and last notice; unlike saveRow
	 * there is no catch here, so errors reach the caller.
	 */
	private void addNoticeType(String categoryID, String categoryName) {
		ContentValues v = new ContentValues();
		v.put("CategoryID", categoryID);
		v.put("CategoryName", categoryName);
		v.put("NewMsgCnt", 0);
		v.put("LastNoticeInfo", "");
		v.put("LastNoticeTime", "");
		if (isDatabaseOpen()) {
			db.insertWithOnConflict("NoticeTypeTable", null, v, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	private NoticeTypeInfo getNoticeType(String categoryID) {
		NoticeTypeInfo info = null;
		// Null when the category is missing or the database is closed.
		Cursor cr = queryRows("NoticeTypeTable", "CategoryID=?", new String[] { categoryID }, null);
		if (cr != null) {
			if (cr.moveToFirst()) {
				info = new NoticeTypeInfo();
				info.setCategoryID(col(cr, "CategoryID"));
				info.setCategoryName(col(cr, "CategoryName"));
				info.setNewMsgCnt(colInt(cr, "NewMsgCnt"));
				info.setLastNoticeInfo(col(cr, "LastNoticeInfo"));
				info.setLastNoticeTime(col(cr, "LastNoticeTime"));
			}
			cr.close();
		}
		return info;
	}

	/** 微通告分类：前缀(教师 0, 家长 1):学校:1:0 */
	protected void initNoticeList(String schoolCode, boolean bParent) {
		// Category IDs are prefix:school:trunk:0, e.g. a teacher at school "S1" with trunk type N
		// gives "0:S1:N:0"; the row is created only if missing.
		addNoticeType((bParent ? "1:" : "0:") + schoolCode + ":" + Common_Define.NOTICE_TRUNKTYPE_NOTICE + ":0", "通知");
	}

	/** 园所动态分类（以学校命名）和温馨提示 */
	protected void initAlertList(String schoolCode, String schoolName, boolean bParent) {
		addNoticeType((bParent ? "1:" : "0:") + schoolCode + ":" + Common_Define.NOTICE_TRUNKTYPE_ALERT + ":0", schoolName);
		// One fixed category that both roles share.
		addNoticeType("1:0:0:0", "温馨提示");
	}

	/** 保存一条推送来的通知：记入其分类的未读数与最新一条 */
	protected Map<String, Object> saveNoticeInfo(JSONObject noticeObject, String schoolCode, boolean bNew) {
		Map<String, Object> result = newResult(6);
		try {
			NoticeInfo noticeInfo = parseNoticeJson(noticeObject);
			String categoryID = noticeInfo.getNoticeCategoryID();
			// A push without a category falls into the teacher notice category ("0:" prefix) of
			// the given school.
			if (MyUtils.isBlank(categoryID)) {
				categoryID = "0:" + schoolCode + ":" + Common_Define.NOTICE_TRUNKTYPE_NOTICE + ":0";
				noticeInfo.setNoticeCategoryID(categoryID);
			}
			// The row must exist before the UPDATE below, or the count increment would match
			// nothing.
			addNoticeType(categoryID, noticeInfo.getNoticeCategoryName());
			if (bNew && isDatabaseOpen()) {
				// The increment runs inside SQL, so two pushes in a row add 2; bNew false only
				// makes sure the category exists.
				db.execSQL("UPDATE NoticeTypeTable SET NewMsgCnt=NewMsgCnt+1,LastNoticeInfo=?,LastNoticeTime=? WHERE CategoryID=?",
						new Object[] { noticeInfo.getTitle(), noticeInfo.getTime(), categoryID });
			}
			NoticeTypeInfo noticeTypeInfo = getNoticeType(categoryID);
			if (MyUtils.isBlank(noticeInfo.getNoticeCategoryName())) {
				// A push without a category name takes the name stored for its category.
				noticeInfo.setNoticeCategoryName(noticeTypeInfo.getCategoryName());
			}
			result.put("NoticeTypeInfo", noticeTypeInfo);
			result.put("NoticeInfo", noticeInfo);
			result.put("Result", 0);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return result;
	}

	/** 某主类型（NoticeTrunkType）的通知分类（本地） */
	public Map<String, Object> NoticeGetType(Map<String, Object> param) {
		Map<String, Object> result = newResult(5);
		// -1 (the default) lists every category; otherwise only those whose trunk type matches.
		int trunkType = intParam(param, "NoticeTrunkType", -1);
		List<NoticeTypeInfo> list = new ArrayList<NoticeTypeInfo>();
		// Newest activity first; each row is then re-read through getNoticeType to build the full
		// info.
		Cursor cr = queryRows("NoticeTypeTable", null, null, "LastNoticeTime DESC");
		while (cr != null && cr.moveToNext()) {
			NoticeTypeInfo info = getNoticeType(col(cr, "CategoryID"));
			if (info != null && (trunkType < 0 || info.getTrunkType() == trunkType)) {
				list.add(info);
			}
		}
		if (cr != null) {
			cr.close();
		}
		if (list.size() > 0) {
			result.put("Result", 0);
			result.put("List", list);
		}
		return result;
	}

	/** 分类已读：清零未读数（本地） */
	public Map<String, Object> NoticeTypeUpdateStatus(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		// Result becomes 0 whenever the database is open, even if no row has that CategoryID; the
		// ID is returned either way so the screen knows which entry to reset.
		if (isDatabaseOpen()) {
			ContentValues v = new ContentValues();
			v.put("NewMsgCnt", 0);
			updateRows("NoticeTypeTable", v, "CategoryID=?", "" + param.get("CategoryID"));
			result.put("Result", 0);
		}
		result.put("CategoryID", param.get("CategoryID"));
		return result;
	}

	/** 某分类的通知，每页 10 条 */
	public Map<String, Object> NoticeGetList(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		// A missing StartIndex defaults to 1, the first page; it is echoed back so the screen can
		// tell a refresh from a next page.
		int startIndex = intParam(param, "StartIndex", 1);
		result.put("StartIndex", startIndex);
		Object data = callFor(result, HttpRequest.HttpMethod.GET, "notice/list",
				params("categoryId", "" + param.get("NoticeCategoryID"), "startIndex", pageStart(startIndex),
						"pageSize", "" + APP_DEFINE.CNT_PER_PAGE), "");
		// Items that fail to parse are skipped; an empty page gives Result 5 with an empty List.
		if (data instanceof JSONArray) {
			List<NoticeInfo> list = new ArrayList<NoticeInfo>();
			JSONArray array = (JSONArray) data;
			for (int i = 0; i < array.length(); i++) {
				try {
					list.add(parseNoticeJson(array.getJSONObject(i)));
				} catch (Exception e) {
					MyExceptionHelper.printStackTrace(e);
				}
			}
			result.put("Result", list.size() > 0 ? 0 : 5);
			result.put("List", list);
		}
		return result;
	}

	/** 通知状态（已读）报给服务器 */
	public Map<String, Object> NoticeUpdateStatus(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		// Only HasRead is reported; the other flags in the status string are not sent.
		JSONObject status = parseNoticeStatus("" + param.get("NoticeStatus"));
		callFor(result, HttpRequest.HttpMethod.POST, "notice/updateStatus",
				body("noticeId", "" + param.get("NoticeID"), "hasRead", "" + status.optInt("HasRead")), "");
		result.put("NoticeID", param.get("NoticeID"));
		return result;
	}

	/** 在请求里加入图片（只取有文件的），部件名为 name 加序号 */
	private static void addImages(RequestParams params, Object imageList, String name, int maxCnt) {
		// Parts are numbered only for files that exist: with max 3 and a list [missing, a, b], a
		// is sent as image0 and b as image1; items that are not PictureInfo are skipped.
		if (!(imageList instanceof List)) {
			return;
		}
		int index = 0;
		for (Object o : (List<?>) imageList) {
			String location = o instanceof PictureInfo ? ((PictureInfo) o).getLocation() : null;
			if (index < maxCnt && !MyUtils.isBlank(location) && new File(location).isFile()) {
				params.addBodyParameter(name + index++, new File(location));
			}
		}
	}

	/** 微通告后台发送；本地已发通知（按发送时间）标为已发 1 或失败 2 */
	public Map<String, Object> NoticeSending(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		// ClassCode and IsParentNotice are sent as given, so the caller chooses their form.
		RequestParams params = body("title", "" + param.get("NoticeTitle"), "content", "" + param.get("NoticeContent"),
				"classCodes", "" + param.get("ClassCode"), "isParent", "" + param.get("IsParentNotice"));
		addImages(params, param.get("ImageList"), "image", 1);
		callFor(result, HttpRequest.HttpMethod.POST, "notice/send", params, "通知已发送");
		ContentValues v = new ContentValues();
		// 1 marks the local copy as sent and 2 as failed; the update matches every row with the
		// same Time text.
		v.put("Flag", (Integer) result.get("Result") == 0 ? 1 : 2);
		updateRows("NoticeSendTable", v, "Time=?", "" + param.get("NoticeTime"));
		return result;
	}

	/** 已发通知列表（本地） */
	public Map<String, Object> NoticeGetSendList(Map<String, Object> param) {
		Map<String, Object> result = newResult(5);
		SharedPreferences preference = MyUtils.getSharedPreference(service);
		List<NoticeInfo> list = new ArrayList<NoticeInfo>();
		// Highest ID first, so the newest sent notice leads; sender code and name come from the
		// logged-in user.
		Cursor cr = queryRows("NoticeSendTable", null, null, "ID DESC");
		while (cr != null && cr.moveToNext()) {
			NoticeInfo info = new NoticeInfo();
			info.setID(col(cr, "ID"));
			info.setSendUserCode(preference.getString("UserCode", ""));
			info.setSendUserName(preference.getString("UserName", ""));
			// Columns map to other fields here: Format becomes Type, Content becomes Description
			// and UrlArray becomes Content.
			info.setType(colInt(cr, "Format"));
			info.setTitle(col(cr, "Title"));
			info.setDescription(col(cr, "Content"));
			info.setContent(col(cr, "UrlArray"));
			info.setTime(col(cr, "Time"));
			info.setNoticeStatus(col(cr, "Status"));
			info.setNoticeSendStatus(col(cr, "SendStatus"));
			info.setFlag(colInt(cr, "Flag"));
			list.add(info);
		}
		if (cr != null) {
			cr.close();
		}
		if (list.size() > 0) {
			result.put("Result", 0);
			result.put("List", list);
		}
		return result;
	}

	/** 通知回复后台发送（最多 3 张图片） */
	public Map<String, Object> NoticeReplying(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		RequestParams params = body("noticeId", "" + param.get("NoticeID"), "content", "" + param.get("ReplyContent"));
		// At most three existing images, named image0 to image2.
		addImages(params, param.get("ImageList"), "image", 3);
		callFor(result, HttpRequest.HttpMethod.POST, "notice/reply", params, "回复已发送");
		result.put("NoticeID", param.get("NoticeID"));
		return result;
	}

	/** 网页栏目里的信息发布，后台发送 */
	public Map<String, Object> PublishSending(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		RequestParams params = body("categoryId", "" + param.get("CategoryID"), "classCodes", "" + param.get("ClassCode"),
				"title", "" + param.get("NoticeTitle"), "content", "" + param.get("NoticeContent"));
		addImages(params, param.get("ImageList"), "image", 1);
		callFor(result, HttpRequest.HttpMethod.POST, "publish/send", params, "发布成功");
		return result;
	}

	/********************************************************************************************************************/
	/**********************************************积分******************************************************************/
	/********************************************************************************************************************/

	/** 当前积分，同时记入 CurUserInfo.Integral */
	public Map<String, Object> IntegralQuery() {
		Map<String, Object> result = newResult(6);
		// No parameters beyond the signature; the server knows the user from ak.
		Object data = callFor(result, HttpRequest.HttpMethod.GET, "integral/query", params(), "");
		if (data instanceof JSONObject) {
			int integral = ((JSONObject) data).optInt("integral");
			result.put("Integral", integral);
			// Also stored so screens that read CurUserInfo show the new total.
			putCurUserInfo("Integral", integral);
		}
		return result;
	}

	/**
	 * 查询签到：私有设置 SignedDays 为今天签到后的连续天数，LastSignedDate 为上次签到日期
	 * （今天已签到时为今天）。今天还没签到时 Result 0。
	 */
	public Map<String, Object> IntegralSignedDayQuery() {
		Map<String, Object> result = newResult(6);
		Object data = callFor(result, HttpRequest.HttpMethod.GET, "integral/signedDays", params(), "");
		if (data instanceof JSONObject) {
			JSONObject o = (JSONObject) data;
			// signedToday decides both the result and which date is stored.
			boolean signedToday = o.optBoolean("signedToday");
			// When already signed, LastSignedDate becomes today, so screens see the day as done; a
			// missing signedDays counts as 1.
			MyUtils.getPrivatePreference(service).edit()
					.putInt("SignedDays", o.optInt("signedDays", 1))
					.putString("LastSignedDate", signedToday ? MyTimeHelper.getCurDate() : o.optString("lastSignedDate"))
					.commit();
			result.put("SignedDays", o.optInt("signedDays", 1));
			// 0 means signing is still possible today; 5 means it was already done.
			result.put("Result", signedToday ? 5 : 0);
		}
		return result;
	}

	/** 每日签到领取积分 */
	public Map<String, Object> IntegralSend() {
		Map<String, Object> result = newResult(6);
		Object data = callFor(result, HttpRequest.HttpMethod.POST, "integral/sign", body(), "");
		if (data instanceof JSONObject) {
			JSONObject o = (JSONObject) data;
			int integral = o.optInt("integral");
			result.put("Integral", integral);
			// Overwrites the empty okMsg with the points just earned.
			result.put("ErrMsg", "签到成功，获得" + o.optInt("points") + "块糖块");
			putCurUserInfo("Integral", integral);
			// The streak and today's date are kept so the sign-in button can be disabled until
			// tomorrow.
			MyUtils.getPrivatePreference(service).edit()
					.putInt("SignedDays", o.optInt("signedDays", 1))
					.putString("LastSignedDate", MyTimeHelper.getCurDate())
					.commit();
		}
		return result;
	}

	/** 积分记录，每页 10 条 */
	public Map<String, Object> IntegralGetList(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		// Defaults to 0 here but 1 in NoticeGetList; pageStart sends "0" for both.
		int startIndex = intParam(param, "StartIndex", 0);
		result.put("StartIndex", startIndex);
		Object data = callFor(result, HttpRequest.HttpMethod.GET, "integral/list",
				params("startIndex", pageStart(startIndex), "pageSize", "" + APP_DEFINE.CNT_PER_PAGE), "加载完成");
		if (data instanceof JSONArray) {
			List<IntegralInfo> list = new ArrayList<IntegralInfo>();
			JSONArray array = (JSONArray) data;
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				IntegralInfo info = new IntegralInfo();
				info.setDescription(getJSONString(o, "description"));
				info.setTime(MyTimeHelper.formatTimeStr(getJSONString(o, "time")));
				list.add(info);
			}
			result.put("List", list);
			// The List is still returned empty, and ErrMsg tells the screen there are no more
			// records.
			if (list.size() == 0) {
				result.put("Result", 5);
				result.put("ErrMsg", "没有更多记录");
			}
		}
		return result;
	}

	/********************************************************************************************************************/
	/**********************************************发现、定位、宝贝在线****************************************************/
	/********************************************************************************************************************/

	/** 发现栏目下某一级（ParentID）的子栏目 */
	public Map<String, Object> FaXianGetList(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		Object data = callFor(result, HttpRequest.HttpMethod.GET, "faXian/list",
				params("parentId", "" + param.get("ParentID")), "");
		if (data instanceof JSONArray) {
			List<FaXianInfo> list = new ArrayList<FaXianInfo>();
			JSONArray array = (JSONArray) data;
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				FaXianInfo info = new FaXianInfo();
				info.setID(getJSONString(o, "id"));
				info.setName(getJSONString(o, "name"));
				info.setIconUrl(getJSONString(o, "iconUrl"));
				// A missing displayMode counts as 1; every item returned is marked as displayed.
				info.setDisplayMode(o.optInt("displayMode", 1));
				info.setIsDisplay(1);
				info.setTargetUrl(getJSONString(o, "targetUrl"));
				info.setParentID(getJSONString(o, "parentId"));
				list.add(info);
			}
			result.put("Result", list.size() > 0 ? 0 : 5);
			result.put("List", list);
		}
		return result;
	}

	/** 孩子（手表）的最新位置 */
	public Map<String, Object> StudentGetGPS(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		Object data = callFor(result, HttpRequest.HttpMethod.GET, "student/gps",
				params("studentCode", "" + param.get("StudentCode")), "");
		if (data instanceof JSONObject) {
			JSONObject o = (JSONObject) data;
			// optDouble gives NaN for a missing coordinate, which the map screen receives
			// unchanged.
			result.put("Longitude", o.optDouble("longitude"));
			result.put("Latitude", o.optDouble("latitude"));
			result.put("Address", o.optString("address"));
			result.put("Time", o.optString("time"));
		}
		return result;
	}

	/** 宝贝在线：取摄像头服务的令牌 */
	public Map<String, Object> BabyOnlineInit_Old(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		Object data = callFor(result, HttpRequest.HttpMethod.GET, "babyOnline/init", params(), "");
		if (data instanceof JSONObject) {
			// Only the token is taken; the rest of the reply is ignored.
			result.put("Token", ((JSONObject) data).optString("token"));
		}
		return result;
	}

	/** 宝贝在线：某班的摄像头 */
	public Map<String, Object> BabyOnlineGetList(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		Object data = callFor(result, HttpRequest.HttpMethod.GET, "babyOnline/list",
				params("classCode", "" + param.get("ClassCode")), "");
		if (data instanceof JSONArray) {
			List<ItemInfo> list = new ArrayList<ItemInfo>();
			JSONArray array = (JSONArray) data;
			for (int i = 0; i < array.length(); i++) {
				ItemInfo info = new ItemInfo();
				// A null array element makes getJSONString receive null; what it then returns is
				// up to that inherited helper.
				info.setID(getJSONString(array.optJSONObject(i), "id"));
				info.setName(getJSONString(array.optJSONObject(i), "name"));
				list.add(info);
			}
			result.put("Result", list.size() > 0 ? 0 : 5);
			result.put("List", list);
		}
		return result;
	}

	/********************************************************************************************************************/
	/**********************************************相册******************************************************************/
	/********************************************************************************************************************/

	/** 服务器的一个相册条目；ID 为条目ID（不带班级） */
	private XiangCeResInfo parseXiangCeJson(JSONObject o) {
		XiangCeResInfo info = new XiangCeResInfo();
		// The item ID is plain here; XiangCeGetList_Class adds the class prefix after saving.
		String itemID = getJSONString(o, "itemId");
		info.setID(itemID);
		info.setUserCode(getJSONString(o, "userCode"));
		info.setUserName(getJSONString(o, "userName"));
		// The same server user fills both the owner and the adder fields.
		info.setAddUserCode(getJSONString(o, "userCode"));
		info.setAddUserName(getJSONString(o, "userName"));
		info.setUserHead(headOrDefault(getJSONString(o, "userHeadPic"), "Local:man"));
		info.setContent(getJSONString(o, "title"));
		info.setCreateTime(MyTimeHelper.formatTimeStr(getJSONString(o, "createTime")));
		info.setGoodCount(o.optInt("goodCount"));
		JSONArray files = o.optJSONArray("files");
		for (int i = 0; files != null && i < files.length(); i++) {
			JSONObject f = files.optJSONObject(i);
			ResFileInfo file = new ResFileInfo();
			file.setID(getJSONString(f, "id"));
			file.setType(f.optInt("type", APP_DEFINE.FILETYPE_PICTURE));
			String fileUrl = getJSONString(f, "imageUrl");
			// The file name is the URL's last segment, so the full image caches under the cache
			// folder while thumbnails go under the album folder.
			String fileName = lastSegment(fileUrl);
			file.setFileUrl(fileUrl);
			file.setFileName(fileName);
			file.setCacheFile(Common_Define.USER_DATA_CACHE_XIANGCE + "/" + fileName);
			String thumbUrl = getJSONString(f, "imageThumbUrl");
			// Thumbnail URL and path are set only when the server gives a thumbnail.
			if (!MyUtils.isBlank(thumbUrl)) {
				file.setThumbUrl(thumbUrl);
				file.setThumbFile(Common_Define.USER_DATA_XIANGCE + "/" + lastSegment(thumbUrl));
			}
			file.setShowFileName(fileName);
			file.setDescription(fileName);
			file.setResID(itemID);
			info.addFile(file);
		}
		return info;
	}

	/**
	 * 班级相册，每页 10 条。LastAlbumItemID 为 "0"、"-1" 或空时取首页（并清掉本地该班的旧条目），
	 * 否则为已加载的最后一条（班级:条目ID）。条目存入本地表 XiangCe_Class，返回的 ID 为 班级:条目ID。
	 */
	public Map<String, Object> XiangCeGetList_Class(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		String classCode = "" + param.get("ClassCode");
		String lastItemID = "" + param.get("LastAlbumItemID");
		// "0", "-1" or blank means first page; anything else is an ID the screen got from an
		// earlier page.
		boolean firstPage = MyUtils.isBlank(lastItemID) || lastItemID.equals("0") || lastItemID.equals("-1");
		result.put("LastAlbumItemID", lastItemID);
		Object data = callFor(result, HttpRequest.HttpMethod.GET, "classAlbum/list",
				params("classCode", classCode, "lastItemId", firstPage ? "0" : lastItemID.substring(lastItemID.indexOf(":") + 1),
						"pageSize", "" + APP_DEFINE.CNT_PER_PAGE), "加载完成");
		if (data instanceof JSONArray) {
			// Old rows of this class go only after a successful reply, so a failed refresh keeps
			// the cached page.
			if (firstPage && isDatabaseOpen()) {
				try {
					db.delete("XiangCe_Class", "BindCode=?", new String[] { classCode });
				} catch (Exception e) {
					MyExceptionHelper.printStackTrace(e);
				}
			}
			List<XiangCeResInfo> list = new ArrayList<XiangCeResInfo>();
			JSONArray array = (JSONArray) data;
			for (int i = 0; i < array.length(); i++) {
				XiangCeResInfo info = parseXiangCeJson(array.optJSONObject(i));
				// Saved before the ID gets its prefix, because addXiangCeInfo builds the
				// "class:item" key itself.
				addXiangCeInfo("XiangCe_Class", classCode, info, "");
				info.setID(classCode + ":" + info.getID());
				list.add(info);
			}
			result.put("List", list);
			if (list.size() == 0) {
				result.put("Result", 5);
				result.put("ErrMsg", firstPage ? "无数据" : "没有更多了");
			}
		}
		return result;
	}

	/** 相册点赞 */
	public Map<String, Object> XiangCeAddGood_Class(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		// The list position is echoed so the screen can update that row.
		result.put("position", param.get("position"));
		String itemID = "" + param.get("ItemID");
		Object data = callFor(result, HttpRequest.HttpMethod.POST, "classAlbum/addGood",
				body("classAlbumItemId", itemID.substring(itemID.indexOf(":") + 1)), "点赞成功");
		if (data instanceof JSONObject) {
			int goodCount = ((JSONObject) data).optInt("goodCount");
			result.put("GoodCount", goodCount);
			ContentValues v = new ContentValues();
			v.put("GoodCount", goodCount);
			updateRows("XiangCe_Class", v, "ID=?", itemID);
		}
		return result;
	}

	/** 把相册文件下载到下载目录 */
	public Map<String, Object> XiangCeSaveToLocal(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		int failed = 0;
		// A missing or non-list FileList is treated as empty, which ends with Result 6 and "0/0"
		// in the message.
		List<?> fileList = param.get("FileList") instanceof List ? (List<?>) param.get("FileList") : new ArrayList<Object>();
		MyFileHelper.createDir(Common_Define.APP_DOWNLOAD_PATH);
		for (Object url : fileList) {
			// Each file is saved under its URL's last segment, so two URLs ending in the same name
			// write the same file.
			if (!downloadFile("" + url, Common_Define.APP_DOWNLOAD_PATH + "/" + lastSegment("" + url))) {
				failed++;
			}
		}
		// Success needs at least one file and no failures; otherwise ErrMsg gives failures over
		// total, e.g. "1/3".
		if (fileList.size() > 0 && failed == 0) {
			result.put("Result", 0);
			result.put("ErrMsg", "已保存到 " + Common_Define.APP_DOWNLOAD_PATH);
		} else {
			result.put("ErrMsg", "保存失败：" + failed + "/" + fileList.size());
		}
		return result;
	}

	/********************************************************************************************************************/
	/**********************************************考勤与请假*************************************************************/
	/********************************************************************************************************************/

	private Map<String, Object> qingJiaList(String action, RequestParams params) {
		// Both leave lists share this parser; an empty reply gives Result 5 with an empty List.
		Map<String, Object> result = newResult(6);
		Object data = callFor(result, HttpRequest.HttpMethod.GET, action, params, "");
		if (data instanceof JSONArray) {
			List<QingJiaInfo> list = new ArrayList<QingJiaInfo>();
			JSONArray array = (JSONArray) data;
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				QingJiaInfo info = new QingJiaInfo();
				info.setUserName(getJSONString(o, "studentName"));
				info.setHeadImageUrl(headOrDefault(getJSONString(o, "studentHeadPic"), "Local:boy"));
				info.setBeginTime(MyTimeHelper.formatTimeStr(getJSONString(o, "beginTime")));
				info.setEndTime(MyTimeHelper.formatTimeStr(getJSONString(o, "endTime")));
				info.setContent(getJSONString(o, "content"));
				list.add(info);
			}
			result.put("Result", list.size() > 0 ? 0 : 5);
			result.put("List", list);
		}
		return result;
	}

	/** 班级的请假列表 */
	public Map<String, Object> QingJiaGetList_Class(Map<String, Object> param) {
		return qingJiaList("leave/classList", params("classCode", "" + param.get("ClassCode")));
	}

	/** 某个孩子的请假列表 */
	public Map<String, Object> QingJiaGetList_Student(Map<String, Object> param) {
		return qingJiaList("leave/studentList", params("studentCode", "" + param.get("StudentCode")));
	}

	/** 为孩子请假 */
	public Map<String, Object> QingJiaAdd_Student(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		callFor(result, HttpRequest.HttpMethod.POST, "leave/add",
				body("studentCode", "" + param.get("StudentCode"), "beginTime", "" + param.get("BeginTime"),
						"endTime", "" + param.get("EndTime"), "content", "" + param.get("Content")), "请假已提交");
		return result;
	}

	/**
	 * 某个孩子一个月的考勤日历：每天一项，类型 1 到园、2 到园并离园、3 请假（提示）；
	 * 子项类型 1 到园、2 离园（时间与照片），3 请假（说明）。
	 */
	public Map<String, Object> KaoQinGetList_Student(Map<String, Object> param) {
		Map<String, Object> result = newResult(6);
		// Year and Month are zero-padded: Year 7 and Month 3 give "000703", and missing values
		// give "000000".
		String month = String.format("%04d%02d", intParam(param, "Year", 0), intParam(param, "Month", 0));
		Object data = callFor(result, HttpRequest.HttpMethod.GET, "newAttendance/studentList",
				params("studentCode", "" + param.get("StudentCode"), "month", month), "");
		if (data instanceof JSONArray) {
			// Indexed by record type, so type 2 gives the second name; types outside 1 to 3 get an
			// empty name.
			String[] names = { "", "到园", "离园", "请假" };
			List<CalendarInfo> list = new ArrayList<CalendarInfo>();
			JSONArray array = (JSONArray) data;
			for (int i = 0; i < array.length(); i++) {
				JSONObject day = array.optJSONObject(i);
				CalendarInfo info = new CalendarInfo();
				info.setDate(MyTimeHelper.formatTimeStr(getJSONString(day, "date")));
				int dayType = -1;
				JSONArray records = day.optJSONArray("records");
				for (int j = 0; records != null && j < records.length(); j++) {
					JSONObject record = records.optJSONObject(j);
					int type = record.optInt("type");
					CalendarSubInfo sub = new CalendarSubInfo();
					sub.setType(type);
					sub.setName(type >= 1 && type <= 3 ? names[type] : "");
					sub.setTime(MyTimeHelper.formatTimeStr(getJSONString(record, "time")));
					// Leave records carry a text reason; arrival and leave records carry a photo.
					sub.setContent(getJSONString(record, type == 3 ? "content" : "photo"));
					// Leave records go to the front, the others are appended in order: types [1,
					// 3, 2] give the sub list [3, 1, 2].
					info.getSubList().add(type == 3 ? 0 : info.getSubList().size(), sub);
					// The day's type is the highest record type: [1, 2] gives 2, and a day without
					// records stays -1.
					dayType = Math.max(dayType, type);
				}
				info.setType(dayType);
				list.add(info);
			}
			result.put("Result", list.size() > 0 ? 0 : 5);
			result.put("List", list);
		}
		return result;
	}

	/********************************************************************************************************************/
	/**********************************************聊天******************************************************************/
	/********************************************************************************************************************/

	/** 聊天对象的聊天号：TargetUserArray 里勾选的，否则按类型查本地表（教师、家长为手机号，学生为手表号） */
	private List<String> getChatTargets(Map<String, Object> param) {
		List<String> targets = new ArrayList<String>();
		// A missing TargetUserArray becomes the text "null", which fails to parse and is logged,
		// so the lookup below is used.
		String targetUserArray = "" + param.get("TargetUserArray");
		if (!MyUtils.isBlank(targetUserArray)) {
			try {
				JSONArray array = new JSONArray(targetUserArray);
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					// Unmarked entries count as checked; only an explicit Checked other than 1
					// excludes a target.
					if (o.optInt("Checked", 1) == 1 && !MyUtils.isBlank(o.optString("TargetUserId"))) {
						targets.add(o.optString("TargetUserId"));
					}
				}
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		}
		// The table lookup runs only when no target came from the array.
		if (targets.isEmpty()) {
			int chatUserType = intParam(param, "ChatUserType", 1);
			String table = chatUserType == Common_Define.USERTYPE_PARENT ? "ParentTable"
					: chatUserType == Common_Define.USERTYPE_STUDENT ? "StudentTable" : "ContactTable1";
			// Students are reached through their watch number, parents and contacts through their
			// phone.
			String column = chatUserType == Common_Define.USERTYPE_STUDENT ? "WatchSN" : "Telephone";
			Cursor cr = queryRows(table, "UserCode=?", new String[] { "" + param.get("ChatUserCode") }, null);
			while (cr != null && cr.moveToNext()) {
				// Duplicates are dropped, e.g. one parent with two children gives one phone
				// number.
				if (!MyUtils.isBlank(col(cr, column)) && !targets.contains(col(cr, column))) {
					targets.add(col(cr, column));
				}
			}
			if (cr != null) {
				cr.close();
			}
		}
		return targets;
	}

	private static byte[] readBytes(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Reads until read returns 0 or -1, so the whole file ends up in memory.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * 单聊消息：4 字节头，头一个字节为种类（1 文本、2 图片、3 AAC 语音、4 AMR 语音），其后为内容
	 * （文本的 UTF-8 或文件本身）；其它消息类型为 null。
	 */
	private byte[] makeChatPayload(int msgType, String content, Map<String, Object> param) throws IOException {
		byte kind;
		byte[] data;
		if (msgType == APP_DEFINE.MSGTYPE_TEXT) {
			kind = 1;
			data = content.getBytes("UTF-8");
		} else if (msgType == APP_DEFINE.MSGTYPE_PICTURE) {
			// Assumes PicItem is a map; a different type throws, and ChatMsgSending then records
			// the message as failed.
			Map<?, ?> picItem = (Map<?, ?>) param.get("PicItem");
			String file = Common_Define.USER_DATA_CACHE_CHAT + "/" + picItem.get("DesFileName");
			kind = 2;
			// Prefers the converted copy in the chat cache and falls back to the original source
			// file.
			data = readBytes(new File(file).isFile() ? file : "" + picItem.get("SrcFile"));
		} else if (msgType == APP_DEFINE.MSGTYPE_AUDIO) {
			String file = "" + param.get("SrcFile");
			// An ".amr" file gives kind 4; any other audio gives 3.
			kind = (byte) (file.endsWith(".amr") ? 4 : 3);
			data = readBytes(file);
		} else {
			return null;
		}
		// Header bytes 1 to 3 stay 0: the text "hi" gives the 6 bytes [1, 0, 0, 0, 'h', 'i'].
		byte[] payload = new byte[4 + data.length];
		payload[0] = kind;
		System.arraycopy(data, 0, payload, 4, data.length);
		return payload;
	}

	/**
	 * 通过聊天引擎发出 ChatSendMsg 已存入本地的消息，并把本地记录的标志改为 1（已发）或 2（失败）。
	 * 单聊发给每个聊天对象；群（类型 10）以 JSON 群发，语音和图片先上传，内容为其网址。
	 */
	public Map<String, Object> ChatMsgSending(Map<String, Object> param) {
		String chatUserCode = "" + param.get("ChatUserCode");
		int chatMsgID = intParam(param, "ChatMsgID", 0);
		String content = "";
		// Starts as failed, so not being connected, an exception or having no targets all record
		// 2.
		int flag = 2;
		try {
			JSONObject msgObject = (JSONObject) param.get("MsgObject");
			int msgType = msgObject.getInt("MsgType");
			content = msgObject.optString("MsgContent");
			if (isConnected()) {
				if (intParam(param, "ChatUserType", 1) == Common_Define.USERTYPE_GROUP) {
					// A copy, so adding RecvUserID and the uploaded URL does not change the
					// caller's MsgObject.
					JSONObject groupMsg = new JSONObject(msgObject.toString());
					if (msgType == APP_DEFINE.MSGTYPE_PICTURE || msgType == APP_DEFINE.MSGTYPE_AUDIO) {
						// Group members get a link instead of raw bytes: pictures and audio are
						// uploaded first and the content becomes their address.
						groupMsg.put("MsgContent", makeMsgContent(Common_Define.CHAT_UPLOAD_PATH, msgType, param));
					}
					groupMsg.put("RecvUserID", chatUserCode);
					groupMsg.put("SendUserName", MyUtils.getSharedPreference(service).getString("UserName", ""));
					sendGroupMessage(Common_InformationTypes.SendGroupChat_teacher, groupMsg.toString().getBytes("UTF-8"));
					flag = 1;
				} else {
					byte[] payload = makeChatPayload(msgType, content, param);
					List<String> targets = getChatTargets(param);
					if (payload != null && targets.size() > 0) {
						// The same payload goes to every target; flag 1 only says every send call
						// returned without throwing.
						for (String target : targets) {
							sendChatMessage(Common_InformationTypes.Chat, target, payload);
						}
						flag = 1;
					}
				}
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		// Always runs, so the local message row gets its final flag even after a failure.
		Map<String, Object> result = updateChatInfo(chatUserCode, chatMsgID, content, flag);
		result.put("ChatUserCode", chatUserCode);
		result.put("ChatMsgID", chatMsgID);
		result.put("Flag", flag);
		return result;
	}

	/**
	 * 向聊天服务器查询离线推送（通知）：应答为推送 JSON 的数组，每条像在线推送（PushMessage）一样交给处理者。
	 * 查询要等应答，所以另起线程（也可能在聊天引擎的回调里被调用）。
	 */
	public void QueryOfflineInfo(final int userType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The user type goes as UTF-8 text, and query waits for the reply, which is
					// why this runs on its own thread.
					byte[] reply = query(Common_InformationTypes.MessagePushed, ("" + userType).getBytes("UTF-8"));
					// A null or empty reply is read as an empty array, so no pushes are handled.
					JSONArray pushes = new JSONArray(reply == null || reply.length == 0 ? "[]" : new String(reply, "UTF-8"));
					// The handler is checked on each pass, so the loop stops if it is cleared in
					// between.
					for (int i = 0; i < pushes.length() && iChatEventHandler != null; i++) {
						iChatEventHandler.onCustomizeHandler("", Common_InformationTypes.PushMessage,
								pushes.getJSONObject(i).toString().getBytes("UTF-8"));
					}
				} catch (Exception e) {
					MyExceptionHelper.printStackTrace(e);
				}
			}
		}).start();
	}
}
