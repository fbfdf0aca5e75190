/*
 * Media picker screen built on MediaSelecterActivityBase. It only registers itself with
 * MyActivityManager and removes itself again, and its task callbacks ignore every task id.
 */
package com.dalvono.tsxt_teacher.activity;

import android.os.Bundle;

import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.MediaSelecterActivityBase;
import com.zalmerio.framework.ui.activity.IActivity;
import com.zalmerio.framework.ui.activity.MyActivityManager;

/**
 * 媒体选择界面
 */
public class MediaSelecterActivity extends MediaSelecterActivityBase implements
		IActivity {
	
	private static final String TAG = ".TRSystem_MediaSelecterActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyActivityManager.getInstance().putToActivityList(this);
		
		MyLogger.d(MyLogger.DEBUG, TAG, "onCreate");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Registers again on every resume, as well as in onCreate.
		MyActivityManager.getInstance().putToActivityList(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		MyLogger.d(MyLogger.DEBUG, TAG, "onDestroy");
		// Removed under its simple class name.
		MyActivityManager.getInstance().removeActivityByName(getClass().getSimpleName());
	}

	@Override
	public void init(int taskId, Object args) {
	
	}

	@Override
	public void refresh(int taskId, Object args) {
	
	}

}
