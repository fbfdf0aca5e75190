/*
 * Wraps the Testin crash-reporting agent behind a singleton, and each method does nothing unless
 * the static ENABLE_TESTING flag, false at start, is true at call time. init stores the context,
 * configures the agent and registers this object as its uncaught-exception handler.
 * uploadException uses that stored context, so init must run first. When the agent reports a
 * crash, the handler shows a long toast from a new thread.
 */
package com.zalmerio.framework.app;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.testin.agent.TestinAgent;
import com.testin.agent.TestinAgentConfig;
import com.testin.agent.TestinUncaughtExceptionHandler;

/**
 * testin系统辅助类
 * 
 * 功能说明： 1、添加异常处理（在异常发生时的用户提示） 2、异常上传（手工上传指定异常信息）
 * 
 */
public class MyTestinCrashHelper implements TestinUncaughtExceptionHandler {
	/**
	 * Checked on every call, so turning it on after a disabled init leaves mContext null until
	 * init runs again.
	 */
	public static boolean ENABLE_TESTING = false;

	private static MyTestinCrashHelper INSTANCE = new MyTestinCrashHelper();
	private Context mContext;
	
	/**
	 * 单例模式
	 */
	private MyTestinCrashHelper() {
	}
	
	/**
	 * 单例模式
	 * @return 实例
	 */
	public static MyTestinCrashHelper getInstance() {
		return INSTANCE;
	}
	
	/**
	 * 初始化
	 * @param context 上下文
	 * @param testinKey key
	 * @param testinChannel 渠道
	 * @param enableDebug 启用调试
	 */
	public void init(Context context, String testinKey, String testinChannel, boolean enableDebug) {
		if (ENABLE_TESTING) {
			mContext = context;
			
    		// The agent is initialised twice: first from key and channel, then from the full
    		// config built below.
    		TestinAgent.init(context, testinKey, testinChannel);

    		TestinAgentConfig testinConfig = new TestinAgentConfig.Builder(context)
    			    .withAppKey(testinKey)              // 应用KEY
    			    .withAppChannel(testinChannel)      // 应用渠道
    			    .withUserInfo("")                   // 用户信息
    			    .withDebugModel(enableDebug)
    			    
    			    .withErrorActivity(true)            // 开启系统异常界面和用户反馈弹窗
    			    .withCollectNDKCrash(true)          // 开启NDK奔溃监控和拦截            
    			    .withOpenCrash(true)                // 开启奔溃监控和拦截
    			    .withOpenEx(true)
    			    .withReportOnlyWifi(true)			// 仅在WIFI情况下上报
    			    .withReportOnBack(true)				// 在App进入后台时上报一次数据
    			    .withQAMaster(true)
    			    .withCloseOption(false)
    			    .build();
    			    
			TestinAgent.init(testinConfig);

			TestinAgent.setTestinUncaughtExceptionHandler(this);
		}

	}

	/**
	 * 设置用户信息
	 * @param userInfo 用户信息
	 */
	public void setUserInfo(String userInfo) {
		if (ENABLE_TESTING) {
			TestinAgent.setUserInfo(userInfo);
		}
	}

	/**
	 * 上传异常信息
	 * @param t 异常信息
	 */
	public void uploadException(Throwable t) {
		if (ENABLE_TESTING) {
			TestinAgent.uploadException(mContext, "MidSchTeachers", t);
		}
	}

	/**
	 * 上传面包屑信息
	 * @param msg 信息
	 */
	public void uploadBreadCrumb(String msg) {
		if (ENABLE_TESTING) {
			TestinAgent.leaveBreadcrumb(msg);
		}
	}

	@Override
	public void testinUncaughtException() {
		if (ENABLE_TESTING) {
			new Thread() {
				@Override
				public void run() {
					// Toast needs a Looper on the calling thread, so this thread prepares one;
					// loop does not return, keeping the thread alive to handle the toast's
					// messages.
					Looper.prepare();
					Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			}.start();
		}
	}
}
