package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.dalvono.tsxt_teacher.service.TaskService;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.models.ClassInfo;
import com.ixvalia.common.models.ContactInfo;
import com.ixvalia.common.models.StudentInfo;
import com.zalmerio.framework.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** Login and the first data load of a teacher against the stub API server (seed teacher T1001). */
@RunWith(RobolectricTestRunner.class)
public class TeachersDataMgrLoginTest {
	private static ApiServer server;
	private TeachersDataMgr dataMgr;

	@BeforeClass
	public static void startServer() {
		server = ApiServer.start(0);
		System.setProperty("tsxt.service.path", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		Common_Define.SERVICE_PATH = server.url();
		Common_Define.SERVICE_API_PATH = server.url() + "tsxt_teacher_api/v1/";
		TeachersDataMgr.dataMgr = null;
		dataMgr = TeachersDataMgr.getInstance(Robolectric.setupService(TaskService.class));
	}

	private Map<String, Object> login(String loginID, String password) {
		return dataMgr.parseLoginResult(loginID, password, dataMgr.login(loginID, password), true);
	}

	private static SharedPreferences prefs() {
		return MyUtils.getSharedPreference(RuntimeEnvironment.getApplication());
	}

	@Test
	public void loginStoresTheUserInPrefsAndCurUserInfo() throws Exception {
		Map<String, Object> result = login("13800000001", "123456");

		assertEquals(0, result.get("Result"));
		SharedPreferences prefs = prefs();
		assertEquals("13800000001", prefs.getString("LoginID", ""));
		assertEquals("123456", prefs.getString("Password", ""));
		assertTrue(prefs.getBoolean("AutoLogin", false));
		assertEquals("T1001", prefs.getString("UserCode", ""));
		assertEquals("王丽", prefs.getString("UserName", ""));
		assertEquals("13800000001", prefs.getString("UserMobile", ""));
		assertEquals(1, prefs.getInt("UserType", 0));
		assertEquals("ak-t1001", prefs.getString("ak", ""));
		assertEquals("sk-t1001", prefs.getString("sk", ""));
		JSONObject cur = new JSONObject(prefs.getString("CurUserInfo", ""));
		assertEquals("S1001", cur.getString("SchoolCode"));
		assertEquals("阳光幼儿园", cur.getString("SchoolName"));
		assertEquals("C101,C102", cur.getString("ClassCode"));
		assertEquals("语言,音乐", cur.getString("Work"));
		assertEquals(1, cur.getInt("Role"));
		assertEquals("123456", cur.getString("Password"));
		assertEquals(0, cur.getInt("Integral"));
		assertTrue(cur.getString("HeadImageUrl").endsWith("/files/t1001.png"));
	}

	@Test
	public void wrongPasswordGivesTheServersMessageAndStoresNothing() {
		Map<String, Object> result = login("T1001", "654321");

		assertEquals(6, result.get("Result"));
		assertEquals("用户名或密码错误", result.get("ErrMsg"));
		assertEquals("", prefs().getString("UserCode", ""));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void dataInitFillsContactsClassesAndStudentsFromTheServer() {
		login("T1001", "123456");

		assertEquals(0, dataMgr.DataInit().get("Result"));

		List<String> mobiles = new ArrayList<String>();
		for (ContactInfo c : (List<ContactInfo>) dataMgr.ContactsGetList(null).get("List")) {
			mobiles.add(c.getID() + ":" + c.getUserMobile() + ":" + c.getManageClassName() + ":" + c.getWork());
		}
		assertTrue(mobiles.toString(), mobiles.contains("T1001:13800000001:小一班,中一班:语言,音乐"));
		assertEquals(3, mobiles.size());

		List<ClassInfo> classes = (List<ClassInfo>) dataMgr.ClassGetList(new HashMap<String, Object>()).get("List");
		assertEquals(2, classes.size());
		assertEquals("C101", classes.get(0).getID());
		assertEquals("小一班", classes.get(0).getName());
		assertEquals("C102", classes.get(1).getID());

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ClassCode", "C101");
		List<String> students = new ArrayList<String>();
		for (StudentInfo s : (List<StudentInfo>) dataMgr.StudentGetList(param).get("List")) {
			students.add(s.getID() + ":" + s.getName() + ":" + s.getUserMobile() + ":" + s.getClassName() + ":" + s.getSchoolName());
		}
		assertEquals(2, students.size());
		assertTrue(students.toString(), students.contains("ST001:李小明:13900000001:小一班:阳光幼儿园"));
		assertTrue(students.toString(), students.contains("ST002:陈可可:13900000003:小一班:阳光幼儿园"));
	}
}
