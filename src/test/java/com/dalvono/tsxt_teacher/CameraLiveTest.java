/*
 * Exercises the camera live-view service inside the logged-in app by posting CameraPlayerTask
 * entries to CameraPlayerServiceBase's task list and watching what reaches a main-looper handler.
 * Each message is recorded in ui as "arg1/arg2", with "/text" added for a string payload, so tests
 * wait for codes such as "3/0" or "6/0"; a PLAY_SUCCESS message also keeps its map payload in
 * success. startWithCamera must run first: it logs in, seeds one camera, starts the service and
 * waits for the init answer before a test posts start or stop, and status() reads the play state
 * by reflection.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvono.tsxt_teacher.service.BabyOnlineService;
import com.videogo.openapi.bean.EZCameraInfo;
import com.zalmerio.framework.hardware.camera.CameraPlayerServiceBase;
import com.zalmerio.framework.hardware.camera.CameraPlayerTask;
import com.zalmerio.framework.model.ItemInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;

import stubserver.ApiServer;

/**
 * The camera live view service (BabyOnlineService) started by its intent in the
 * running app, driven through its task list with a class camera from the stub server.
 */
public class CameraLiveTest extends AppTestBase {
	/** What reached the UI handler: "arg1/arg2", with "/obj" when obj is a text. */
	private final List<String> ui = new ArrayList<String>();
	/**
	 * The map payload of the latest PLAY_SUCCESS message.
	 */
	private Map<?, ?> success;

	private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
			// The handler runs on the main looper, so messages are recorded only while pump()
			// idles it.
			ui.add(m.arg1 + "/" + m.arg2 + (m.obj instanceof String ? "/" + m.obj : ""));
			if (m.arg1 == CameraPlayerTask.PLAY_SUCCESS)
				success = (Map<?, ?>) m.obj;
		}
	};

	private static void put(int id, Object... keyValues) {
		// Pairs alternating arguments into the task's parameters, e.g. put(id, "A", 1, "B", 2)
		// gives {A=1, B=2}; an odd count would fail at keyValues[i + 1].
		Map<String, Object> p = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2)
			p.put((String) keyValues[i], keyValues[i + 1]);
		CameraPlayerServiceBase.putToTaskList(new CameraPlayerTask(id, p));
	}

	/** Logs in, starts the service and inits the player; the camera is the class's first from the server. */
	@SuppressWarnings("unchecked")
	private EZCameraInfo startWithCamera(int onlineStatus) throws Exception {
		loggedIn();
		// The cameras array is replaced on the live server data after login, so the list request
		// below sees exactly one camera for class C101.
		api.data().put("cameras", new JSONArray().put(ApiServer.obj("id", "CAM-C101", "name", "小一班教室", "classCode", "C101")));
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ClassCode", "C101");
		// The data manager is called directly on the test thread, and the first item of its "List"
		// result is used.
		ItemInfo item = ((List<ItemInfo>) TeachersDataMgr.dataMgr.BabyOnlineGetList(param).get("List")).get(0);
		// Started through the current activity; the following pump() hands the intent to the
		// service controller.
		current.startService(new Intent(current, BabyOnlineService.class));
		pump();
		put(CameraPlayerTask.PLAY_INIT, "UIHandler", uiHandler, "ScreenWidth", 1080, "ScreenHeight", 1920);
		// Init has been handled once a message with arg1 2 and arg2 0 arrives.
		waitFor(() -> ui.contains("2/0"), 10000);
		EZCameraInfo camera = new EZCameraInfo();
		camera.setCameraId(item.getID());
		// The item's ID serves as both the camera id and the device serial; the online status is
		// the caller's: 1 in the playing tests, 0 in the offline one.
		camera.setDeviceSerial(item.getID());
		camera.setOnlineStatus(onlineStatus);
		return camera;
	}

	@Test
	public void initStartAndStopReachTheUiHandler() throws Exception {
		EZCameraInfo camera = startWithCamera(1);
		put(CameraPlayerTask.PLAY_START, "CameraInfo", camera, "SurfaceHolder", null);
		waitFor(() -> ui.contains("3/0") && ui.contains("6/0"), 10000);
		// A "5/20" message is expected among those sent before playback succeeds.
		assertTrue(ui.contains("5/20"));
		assertTrue(success.get("LocalInfo") != null);

		assertEquals(3, status());
		put(CameraPlayerTask.PLAY_STOP);
		waitFor(() -> ui.contains("4/0"), 10000);
		assertEquals(2, status());
	}

	@Test
	public void aStoppedCameraPlaysAgainOnTheNextStart() throws Exception {
		EZCameraInfo camera = startWithCamera(1);
		put(CameraPlayerTask.PLAY_START, "CameraInfo", camera, "SurfaceHolder", null);
		waitFor(() -> ui.contains("3/0") && ui.contains("6/0"), 10000);
		put(CameraPlayerTask.PLAY_STOP);
		waitFor(() -> ui.contains("4/0"), 10000);
		ui.clear();
		put(CameraPlayerTask.PLAY_START, "CameraInfo", camera, "SurfaceHolder", null);
		waitFor(() -> ui.contains("3/0") && ui.contains("6/0"), 10000);
		assertEquals(3, status());
	}

	/** The service's play status: 3 playing, 2 stopped (CameraPlayerServiceBase.mStatus). */
	@SuppressWarnings("unchecked")
	private int status() throws Exception {
		// The services map is private to AppTestBase, so it is read by reflection to reach the
		// running BabyOnlineService instance.
		Field services = AppTestBase.class.getDeclaredField("services");
		services.setAccessible(true);
		Object service = ((Map<Class<?>, ServiceController<?>>) services.get(this)).get(BabyOnlineService.class).get();
		// mStatus is then read from that instance as declared in CameraPlayerServiceBase.
		Field status = CameraPlayerServiceBase.class.getDeclaredField("mStatus");
		status.setAccessible(true);
		return status.getInt(service);
	}

	@Test
	public void anOfflineCameraIsReportedAndNotPlayed() throws Exception {
		EZCameraInfo camera = startWithCamera(0);
		put(CameraPlayerTask.PLAY_START, "CameraInfo", camera, "SurfaceHolder", null);
		// An offline camera gets a "3/6" message with a text and never the "6/0" seen for a
		// successful start.
		waitFor(() -> ui.contains("3/6/设备不在线"), 10000);
		assertFalse(ui.contains("6/0"));
	}
}
