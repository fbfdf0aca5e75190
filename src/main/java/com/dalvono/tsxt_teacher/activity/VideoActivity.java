/*
 * Video player screen built on MyVideoActivity. Starting and stopping playback are not done here;
 * they are sent as MEDIA_PLAY and MEDIA_STOP tasks to TaskService. The activity passes itself as
 * every playback listener, so callbacks come back to MyVideoActivity's handlers. It also registers
 * with MyActivityManager while alive.
 */
package com.dalvono.tsxt_teacher.activity;

import android.os.Bundle;

import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.video.MyVideoActivity;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.activity.MyActivityManager;
import com.dalvono.tsxt_teacher.service.ServiceTaskDefine;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoActivity extends MyVideoActivity {
	private static boolean DEBUG = MyLogger.DEBUG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// TAG is the inherited field. It is set here and again in onResume, after super has
		// already run, so logging inside the super calls still uses the inherited value.
		TAG = ".TRSystem_VideoActivity";
		MyActivityManager.getInstance().putToActivityList(this);
		
		MyLogger.d(DEBUG, TAG, "onCreate");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		TAG = ".TRSystem_VideoActivity";
		MyActivityManager.getInstance().putToActivityList(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		MyLogger.d(DEBUG, TAG, "onDestroy");
		MyActivityManager.getInstance().removeActivityByName(getClass().getSimpleName());
	}
	
	@Override
	protected void playVideo() {
		// Queues one MEDIA_PLAY task carrying the inherited url and surfaceHolder. The activity
		// itself fills the complete, error, info, size-change and IVideoPlayer slots, and the
		// location is left empty.
		List<ServiceTask> taskList = new ArrayList<ServiceTask>(); {
			Map<String, Object> param = new HashMap<String, Object>();
			{
				param.put("Url", url);
				param.put("Location", "");  // 存储路径
				param.put("FileType", 1);  // 文件类型
				param.put("SurfaceHolder", surfaceHolder);
				param.put("CompleteListener", this);  // 播放完毕
				param.put("ErrorListener", this);  // 出错
				param.put("InfoListener", this);  // 提示
				param.put("VideoSizeChangedListener", this);  // 尺寸变更
				param.put("IVideoPlayer", this);  // 播放状态跟进
			}
			
			taskList.add(new ServiceTask(ServiceTaskDefine.MEDIA_PLAY, param));
		}
		
		TaskService.AddToTaskQuene(false, taskList);
	}
	
	@Override
	protected void stopVideo() {
		// 停止播放
		List<ServiceTask> taskList = new ArrayList<ServiceTask>(); {
			Map<String, Object> param = new HashMap<String, Object>();
			{
				param.put("FileType", 1);  // 文件类型
				param.put("MediaPlayer", mediaPlayer);
			}
			
			taskList.add(new ServiceTask(ServiceTaskDefine.MEDIA_STOP, param));
		}
		TaskService.AddToTaskQuene(false, taskList);
	}
}
