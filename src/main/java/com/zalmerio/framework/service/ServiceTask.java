/*
 * Pairs a task number with its parameter map; the map is stored and returned as given, not copied.
 */
package com.zalmerio.framework.service;

import java.util.Map;

/**
 * 后台任务：任务号与参数（可为 null）
 */
public class ServiceTask {

	private int id;
	private Map<String, Object> params;

	public ServiceTask(int id, Map<String, Object> params) {
		this.id = id;
		this.params = params;
	}

	public int getId() {
		return id;
	}

	public Map<String, Object> getParams() {
		return params;
	}
}
