/*
 * Stand-in for the crash-report SDK's com.testin.agent.util.CrashStore (a plain stand-in): the
 * JSON of a report, and the reports kept on the device, one JSON object a line in the app's files
 * dir (FILE_NAME).
 */
package com.testin.agent.util;

import android.content.Context;
import android.os.Build;

import com.testin.agent.TestinAgentConfig;
import com.testin.agent.crash.AgentHolder;
import com.testin.agent.data.CrashInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CrashStore {
	public static final String FILE_NAME = "testin_crash.log";

	public static synchronized void save(Context context, CrashInfo info) {
		JSONObject json = info.getType() == CrashInfo.SUBMIT ? toSubmitJson(info) : toExceptionJson(info);
		try {
			json.put("type", info.getType() == CrashInfo.SUBMIT ? "submit" : "exception");
			OutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME), true);
			out.write((json.toString() + "\n").getBytes("UTF-8"));
			out.close();
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

	public static JSONObject toExceptionJson(CrashInfo info) {
		JSONObject json = new JSONObject();
		TestinAgentConfig config = AgentHolder.config;
		try {
			if (config != null) {
				json.put("ak", config.getAppKey());
				json.put("ch", config.getAppChannel());
				json.put("ui", config.getUserInfo());
			}
			json.put("time", info.getTime());
			json.put("dev", Build.MANUFACTURER + " " + Build.MODEL);
			json.put("os", Build.VERSION.RELEASE);
			json.put("et", info.getStackTrace());
			synchronized (AgentHolder.breadcrumbs) {
				json.put("bc", new JSONArray(AgentHolder.breadcrumbs));
			}
		} catch (JSONException e) {
			// only a non-finite number is refused, and none is put here
		}
		return json;
	}

	public static JSONObject toSubmitJson(CrashInfo info) {
		JSONObject json = toExceptionJson(info);
		try {
			json.put("tag", info.getTag());
		} catch (JSONException e) {
			// as above
		}
		return json;
	}
}
