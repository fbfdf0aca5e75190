/*
 * Sets up process-wide static state when the app starts: logging, storage paths, the update APK
 * location, the API base path and crash reporting. The values are written into framework and
 * common classes for other code to read.
 */
package com.dalvono.tsxt_teacher;

import android.os.Environment;

import com.zalmerio.framework.app.APP_DATA;
import com.zalmerio.framework.app.MyTestinCrashHelper;
import com.zalmerio.framework.application.IApplication;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.utils.MyFileHelper;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.TSXTApplication;

public class JXTApplication extends TSXTApplication implements IApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		init(this);
	}

	@Override
	public void initMyLogger() {
		// Logging stays off while ENABLE_LOG is false.
		MyLogger.DEBUG = TSXT_Define.ENABLE_LOG;
		MyLogger.TAG_APP = getString(R.string.app_simple_name);
	}

	@Override
	public void initAppPath() {
		Common_Define.APP_PATH = getApplicationContext().getFilesDir()
				.getAbsolutePath();
		// 标识SD卡是否存在
		if (MyFileHelper.isSDCardExist()) {
			Common_Define.APP_PATH_SD = new StringBuilder()
					.append(Environment.getExternalStorageDirectory().getPath())
					.append("/")
					.append(getString(R.string.app_simple_name)).toString();
		} else {
			Common_Define.APP_PATH_SD = getApplicationContext().getFilesDir()
					.getAbsolutePath();
		}
		Common_Define.APK_SAVE = APP_DATA.APK_SAVE = new StringBuilder()
				.append(Common_Define.APP_PATH_SD).append("/Update.apk")
				.toString();
		// SERVICE_PATH must end with a slash, because the versioned suffix is appended to it
		// directly.
		Common_Define.SERVICE_API_PATH = new StringBuilder()
				.append(Common_Define.SERVICE_PATH)
				.append("tsxt_teacher_api/v1/").toString();
		// 日志路径
		MyLogger.APP_LOG_PATH = MyExceptionHelper.APP_LOG_PATH = APP_DATA.APP_LOG_PATH = Common_Define.APP_LOG_PATH;

	}

	@Override
	public void initTestin() {
		MyTestinCrashHelper.ENABLE_TESTING = true;

		MyTestinCrashHelper.getInstance().init(getApplicationContext(),
				TSXT_Define.TESTIN_KEY, TSXT_Define.TESTIN_CHANNEL, false);
	}
}
