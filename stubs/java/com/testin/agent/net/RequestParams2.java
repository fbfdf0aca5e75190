/*
 * Stand-in for the crash-report SDK's com.testin.agent.net.RequestParams2 (a plain stand-in): one
 * item of a report request, {"type", "data", "ts"}; ts is CommonUtil's timestamp.
 */
package com.testin.agent.net;

import com.testin.agent.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams2 {
	private String type;
	private Object data;

	public void setType(String type) {
		this.type = type;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("data", data);
			json.put("ts", CommonUtil.getTimestamp());
		} catch (JSONException e) {
			// only a non-finite number is refused, and none is put here
		}
		return json;
	}
}
