/*
 * Startup screen that chains a version check and an auto-login before it opens the next screen.
 * onResume starts TaskService unless MainActivity is already registered. init then reacts to task
 * results in turn: SERVICE_READY queues CHECK_UPGRADE, whose result either shows the upgrade
 * dialog or goes to startAutoLogin, and the AUTOLOGIN result opens the next screen. The dialog
 * handlers, init and startAutoLogin share the same shared-preference keys (Password, UserCode,
 * CurUserInfo, NeedRelogon, APKSave). The flow ends in finish(), either after starting
 * mainIntent() or, on a forced upgrade, after stopping TaskService.
 */
package com.dalvono.tsxt_teacher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.activity.IActivity;
import com.zalmerio.framework.ui.activity.MyActivityManager;
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.service.ServiceTaskDefine;
import com.dalvono.tsxt_teacher.service.TaskService;
import com.dalvono.tsxt_teacher.service.UpdateService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends Activity implements IActivity {

	private static boolean DEBUG = MyLogger.DEBUG;
	private static String TAG = ".WelcomeActivity";

	/**
	 * Set by startAutoLogin from the stored LoginID and sent with the AUTOLOGIN task.
	 */
	private String LoginID = "";

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance in the shared activity list; onDestroy removes it by its simple
		// class name.
		MyActivityManager.getInstance().putToActivityList(this);
		
		MyLogger.d(DEBUG, TAG, "onCreate");
		setContentView(
				getLayoutInflater().inflate(R.layout.welcome_activity_s2, null));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyLogger.d(DEBUG, TAG, "onResume");

		// When an activity registered as MainActivity is already in the list, the startup flow is
		// skipped and this screen just closes.
		if (MyActivityManager.getInstance().isExitsActivity("MainActivity")) {
			finish();
		} else {
			// Starting TaskService is the first step of the flow; init carries it on once
			// SERVICE_READY arrives.
			MyActivityManager.getInstance().putToActivityList(this);
			Intent serviceIntent = new Intent();
			serviceIntent.setClass(this, TaskService.class);
			startService(serviceIntent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal is by the simple name "WelcomeActivity", matching the name-based lookups used by
		// the activity manager.
		MyActivityManager.getInstance()
				.removeActivityByName(getClass().getSimpleName());
		MyLogger.d(DEBUG, TAG, "onDestroy");
	}

	/**
	 * 显示版本更新对话框
	 * 
	 * @param upgradeContent
	 * @param bForceUpdate
	 */
	protected void showUpgradeDialog(final String upgradeContent,
			final boolean bForceUpdate) {
		// For a forced upgrade the message gains the label_update2 text and the negative button
		// reads quit instead of cancel; a forced dialog ends this screen after stopping
		// TaskService, while an optional one goes on with startAutoLogin.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.app_name));
		builder.setMessage(upgradeContent
				+ (bForceUpdate ? "\n\n" + getString(R.string.label_update2)
						: ""));
		builder.setPositiveButton(getString(R.string.btn_upgrade),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// The download runs in UpdateService, using the URL that the CHECK_UPGRADE
						// branch of init stored in Common_Define.APK_URL.
						startUpdateService(Common_Define.APK_URL,
								Common_Define.APK_SAVE);

						if (bForceUpdate) {
							// TaskService, started in onResume, is stopped by class name before
							// closing; a forced upgrade never goes on to login.
							stopService(new Intent().setClassName(
									getPackageName(), "com.dalvono.tsxt_teacher.service.TaskService"));
							finish();
						} else {
							startAutoLogin();
						}
					}
				});

		builder.setNegativeButton(
				bForceUpdate ? getString(R.string.btn_quit)
						: getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						if (bForceUpdate) {
							stopService(new Intent().setClassName(
									getPackageName(), "com.dalvono.tsxt_teacher.service.TaskService"));
							finish();
						} else {
							startAutoLogin();
						}
					}
				});
		AlertDialog confirmDialog = builder.create();
		confirmDialog.show();
	}

	/**
	 * 启动APK更新
	 */
	private void startUpdateService(String apkURL, String apkSave) {
		// The download URL and save path travel as the extras apkURL and apkSave.
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, UpdateService.class);
		serviceIntent.putExtra("apkURL", apkURL);
		serviceIntent.putExtra("apkSave", apkSave);
		startService(serviceIntent);
	}

	@Override
	public void init(int taskId, Object args) {
		MyLogger.d(DEBUG, TAG, "receive init, task=" + taskId);

		// 0: 开始检查版本, 2: 版本检查结果, 17: 自动登录结果
		if (taskId == ServiceTaskDefine.SERVICE_READY) {
			// The service is ready, so the version check is queued; its result comes back to init
			// as CHECK_UPGRADE.
			List<ServiceTask> taskList = new ArrayList<ServiceTask>();
			taskList.add(
					new ServiceTask(ServiceTaskDefine.CHECK_UPGRADE, null));
			TaskService.AddToTaskQuene(true, taskList);
			MyUIHelper.showProgressView(this, "正在检查新版本...",
					getResources().getColor(android.R.color.white));
		} else if (taskId == ServiceTaskDefine.CHECK_UPGRADE) {
			@SuppressWarnings("unchecked")
			Map<String, Object> param = (Map<String, Object>) args;
			// Result 0 means a newer version was found; any other value takes the no-upgrade path
			// below.
			int res = (Integer) param.get("Result");
			String versionCode = "" + param.get("VersionCode");
			if (res == 0) {
				MyUIHelper.showProgressView(this, "发现新版本",
						getResources().getColor(android.R.color.white));
				try {
					// 获取每个更新版本信息
					String msgContent = "版本" + versionCode + "：";
					// Content is split on "|", blank pieces are skipped and each remaining piece
					// goes on its own line; e.g. VersionCode 5 and Content "fix A||fix B" give
					// "版本5：\nfix A\nfix B".
					String[] content = ("" + param.get("Content")).split("\\|");
					String tempStr;
					for (int i = 0; i < content.length; i++) {
						tempStr = content[i];
						if (!MyUtils.isBlank(tempStr)) {
							msgContent += "\n" + tempStr;
						}
					}
					// 获取更新路径
					Common_Define.APK_URL = "" + param.get("Url");
					// 获取更新类型,1为强制更新
					if (((Integer) param.get("ForceUpgrade")).intValue() == 1) {
						showUpgradeDialog(msgContent, true);
						return;
					} else {
						showUpgradeDialog(msgContent, false);
						return;
					}
				} catch (Exception e) {
					// Any failure while reading the upgrade data continues as if no upgrade were
					// needed.
					startAutoLogin();
					MyExceptionHelper.printStackTrace(e);
				}
			} else {
				try {
					SharedPreferences preference = MyUtils
							.getSharedPreference(this);
					// 判断是否是升级
					int lastVersionNo = preference.getInt("CurVersionCode", 0);
					int curVersionCode = getPackageManager().getPackageInfo(
							"com.dalvono.tsxt_teacher", 0).versionCode;
					// 如果是从旧版本升级的，则需要删除历史数据并重新登录
					if (lastVersionNo == 0 || lastVersionNo != curVersionCode) {
						preference.edit().putBoolean("NeedRelogon", true)
								.commit();
					}
				} catch (Exception e) {
					MyExceptionHelper.printStackTrace(e);
				}
				// Runs even when reading the version codes threw, so startup always goes on from
				// here.
				startAutoLogin();
			}
		} else if (taskId == ServiceTaskDefine.AUTOLOGIN) {
			// Handles the queued auto-login result: hides the progress view and drops this screen
			// from the activity list before leaving.
			MyUIHelper.hideProgressView(this);
			// 移除启动页
			MyActivityManager.getInstance()
					.removeActivityByName(getClass().getSimpleName());

			@SuppressWarnings("unchecked")
			Map<String, Object> param = (Map<String, Object>) args;

			Integer res = (Integer) param.get("Result");

			// A non-zero Result means login failed; blanking the password means the next start
			// skips auto-login, since startAutoLogin needs a non-blank Password.
			if (res.intValue() != 0) {
				SharedPreferences preference = MyUtils
						.getSharedPreference(this);
				preference.edit().putString("Password", "").commit();
				preference.edit().putString("UserCode", "").commit();
				preference.edit().putString("CurUserInfo", "").commit();

				MyUIHelper.showShortToast(getApplicationContext(),
						"自动登录失败,请重新登录");
			}

			// The next screen opens whether the login succeeded or failed.
			startActivity(mainIntent());
			finish();
		}
	}

	/**
	 * Chooses one of three outcomes: after a version change (NeedRelogon) it wipes the credentials
	 * and the saved APK file and opens the next screen; with a stored LoginID, a stored Password
	 * and the AutoLogin flag it queues an AUTOLOGIN task whose result returns to init; otherwise
	 * it opens the next screen directly.
	 */
	private void startAutoLogin() {
		SharedPreferences reference = MyUtils.getSharedPreference(this);
		boolean needRelogon = reference.getBoolean("NeedRelogon", false);
		if (needRelogon) {
			MyUIHelper.hideProgressView(this);
			// Clearing the flag keeps later starts from wiping again unless init sets it anew.
			reference.edit().putBoolean("NeedRelogon", false).commit();
			reference.edit().putString("Password", "").commit();
			reference.edit().putString("UserCode", "").commit();
			reference.edit().putString("CurUserInfo", "").commit();
			// A previously downloaded APK at the stored path is deleted, and the key is then
			// emptied.
			String apkSave = reference.getString("APKSave", "");
			if (!MyUtils.isBlank(apkSave)) {
				MyFileHelper.deleteFile(apkSave);
			}
			reference.edit().putString("APKSave", "").commit();
			startActivity(mainIntent());
			finish();
		} else {
			LoginID = reference.getString("LoginID", "");
			String Password = reference.getString("Password", "");
			boolean autoLogin = reference.getBoolean("AutoLogin", false);

			if (!MyUtils.isBlank(LoginID) && !MyUtils.isBlank(Password)
					&& autoLogin) {
				MyUIHelper.showProgressView(this, "自动登录中...",
						getResources().getColor(android.R.color.white));
				// UserCode is sent as stored, even when empty.
				String UserCode = reference.getString("UserCode", "");
				List<ServiceTask> taskList = new ArrayList<ServiceTask>();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("LoginID", LoginID);
				params.put("Password", Password);
				params.put("UserCode", UserCode);
				taskList.add(
						new ServiceTask(ServiceTaskDefine.AUTOLOGIN, params));
				TaskService.AddToTaskQuene(true, taskList);
			} else {
				MyUIHelper.hideProgressView(this);
				startActivity(mainIntent());
				finish();
			}
		}
	}

	/** 首次启动（MainActivity 尚未记下 isFirstLoad=false）先进引导页，引导页结束后进主界面 */
	private Intent mainIntent() {
		boolean firstLoad = MyUtils.getSharedPreference(this).getBoolean("isFirstLoad", true);
		return new Intent(this, firstLoad ? GuidePageActivity.class : MainActivity.class);
	}

	/**
	 * No-op; this screen handles all task results in init.
	 */
	@Override
	public void refresh(int taskId, Object args) {
	}
}
