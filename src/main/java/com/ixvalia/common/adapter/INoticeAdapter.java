package com.ixvalia.common.adapter;

import org.json.JSONObject;

/**
 * 通用接口,更新通知的状态
 */
public interface INoticeAdapter {
	void updateStatus(String postID, JSONObject readingList);
}
