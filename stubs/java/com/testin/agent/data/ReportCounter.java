/*
 * Stand-in for the crash-report SDK's com.testin.agent.data.ReportCounter (a plain stand-in):
 * counts the reports that failed to go out since the last accepted one, in the app's preferences,
 * and sends that count along with each report. A count argument of -1 means one report (on
 * failure) or the whole count (on success).
 */
package com.testin.agent.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.net.RequestParams2;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportCounter {
	private static final String KEY = "fail";
	private final SharedPreferences prefs;

	public ReportCounter(Context context) {
		prefs = context.getSharedPreferences("testin_report_counter", Context.MODE_PRIVATE);
	}

	public RequestParams2 getCounterParams() {
		RequestParams2 params = new RequestParams2();
		params.setType("count");
		try {
			params.setData(new JSONObject().put(KEY, prefs.getInt(KEY, 0)));
		} catch (JSONException e) {
			return null;
		}
		return params;
	}

	public void onReportSuccess(int count) {
		int left = count < 0 ? 0 : Math.max(0, prefs.getInt(KEY, 0) - count);
		prefs.edit().putInt(KEY, left).apply();
	}

	public void onReportFailure(int count) {
		prefs.edit().putInt(KEY, prefs.getInt(KEY, 0) + (count < 0 ? 1 : count)).apply();
	}
}
