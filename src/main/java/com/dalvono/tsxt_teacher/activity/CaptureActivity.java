/*
 * Scan screen that reuses the base capture activity and keeps itself listed in the shared activity
 * manager only while it is in the foreground.
 */
package com.dalvono.tsxt_teacher.activity;

import android.os.Bundle;

import com.zalmerio.framework.ui.activity.IActivity;
import com.zalmerio.framework.ui.activity.MyActivityManager;
import com.zxing.activity.CaptureActivityBase;

public class CaptureActivity extends CaptureActivityBase implements IActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This is set after super.onCreate, and onPause removes the manager entry by this name.
		TAG = ".CaptureActivity";
	}

	@Override
	public void init(int initid, Object obj)
	{
	}

	@Override
	public void refresh(int refreshid, Object obj)
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MyActivityManager.getInstance().putToActivityList(this);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		MyActivityManager.getInstance().removeActivityByName(TAG);
	}
}
