/*
 * Hosts the teacher app's login and main screen and relays background-task results into the UI.
 * onResume reloads the stored credentials and starts TaskService, and buttons queue ServiceTasks
 * through TaskService.AddToTaskQuene. The results come back through init(taskId, args), which
 * switches on the task id and updates the views or fragments. A login runs as LOGIN, then
 * INIT_DATA, then the main fragment is shown. The forgotten-password panel runs as
 * GET_VALIDATE_CODE with a 60-second countdown, then RESET_PASSWORD.
 */
package com.dalvono.tsxt_teacher.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalmerio.framework.app.APP_DATA;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.activity.IActivity;
import com.zalmerio.framework.ui.activity.MyActivityManager;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.ui.ChatListFragment;
import com.ixvalia.common.ui.MainActivityBase;
import com.ixvalia.common.ui.NoticeFragment;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.fragment.MainFragment;
import com.dalvono.tsxt_teacher.service.ServiceTaskDefine;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends MainActivityBase implements IActivity, View.OnClickListener {
	private boolean DEBUG = MyLogger.DEBUG;
	private String TAG = ".MainActivity";
	
	/**
	 * Fragment id to switch to on the next initUI. It is set in onNewIntent, which Android calls
	 * before onResume, and cleared in onPause so an old target is not reused.
	 */
	private int targetFragID = 0;
	
	/**
	 * Cached credentials, loaded from preferences in onResume and overwritten from the input
	 * fields by onLoginClick.
	 */
	private String LoginID = "";
	private String Password = "";

	/**
	 * Null until the first onResume; initUI and init read it without a null check.
	 */
	private SharedPreferences preference = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyLogger.d(DEBUG, TAG, "onCreate");
		MyActivityManager.getInstance().putToActivityList(this);
		
		setContentView(R.layout.activity_main_s2);
		
		// The fragment id starts at 0 and all tracked fragments are cleared, so a recreated
		// activity does not keep fragments from an earlier instance.
		MyFragmentManager.getInstance().setCurFragID(0);
		
		// 记录已不是首次启动
		SharedPreferences data = getApplicationContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		// Written to the "data" preferences file, which is separate from the one
		// MyUtils.getSharedPreference returns.
		data.edit().putBoolean("isFirstLoad", false).commit();
		
		MyFragmentManager.getInstance().removeAllFragment();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		MyLogger.d(DEBUG, TAG, "onDestroy");
		// Removes the entry by the literal name "MainActivity", unlike the other activities, which
		// use getSimpleName.
		MyActivityManager.getInstance().removeActivityByName("MainActivity");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		String HexCardID = MyUtils.getSharedPreference(this).getString("HexCardID", "");
		// A stored non-blank HexCardID overrides whatever target the intent carries and forces
		// fragment id 14. Otherwise the "TargetFragID" extra is used, and 0 means no switch.
		if(MyUtils.isBlank(HexCardID)) {
			targetFragID = intent.getIntExtra("TargetFragID", 0);
		} else {
			targetFragID = 14;
		}
		
		MyLogger.e(DEBUG, TAG, "onNewIntent, targetFragID=" + targetFragID);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MyLogger.e(DEBUG, TAG, "onResume");
		
		// The shared flag is false while this activity is in the foreground and is set back to
		// true in onPause.
		Common_Define.RUN_IN_BACKGROUND = false;
		
		{
			preference = MyUtils.getSharedPreference(this);
			LoginID = preference.getString("LoginID", "");
			Password = preference.getString("Password", "");
			
			// Runs on every resume. If the service is already running, Android delivers another
			// start command rather than a second instance.
			startService(new Intent(this, TaskService.class));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		targetFragID = 0;

		Common_Define.RUN_IN_BACKGROUND = true;
	}
	
	/**
	 * 初始化各UI界面
	 */
	private void initUI() {
		View field_main = findViewById(R.id.field_main);
		
		String curUserInfoStr = preference.getString("CurUserInfo", "");
		if (MyUtils.isBlank(curUserInfoStr)) {
			field_main.setVisibility(View.INVISIBLE);
			MyUIHelper.hideProgressView(this);
			
			View panel_login = findViewById(R.id.panel_login);
			{
				panel_login.findViewById(R.id.entry_username).setEnabled(true);
				panel_login.findViewById(R.id.entry_password).setEnabled(true);
				panel_login.findViewById(R.id.btn_clean_username).setEnabled(true);
				panel_login.findViewById(R.id.btn_clean_password).setEnabled(true);
				panel_login.findViewById(R.id.btn_login).setEnabled(true);
				// A View's findViewById matches the view itself, so this makes panel_login itself
				// visible.
				panel_login.findViewById(R.id.panel_login).setVisibility(View.VISIBLE);
				
				panel_login.findViewById(R.id.btn_clean_username).setOnClickListener(this);
				panel_login.findViewById(R.id.btn_clean_password).setOnClickListener(this);
				panel_login.findViewById(R.id.btn_login).setOnClickListener(this);
				panel_login.findViewById(R.id.btn_forget_password).setOnClickListener(this);
				
				if(!MyUtils.isBlank(LoginID))
					((EditText) panel_login.findViewById(R.id.entry_username))
						.setText(LoginID);
				if(!MyUtils.isBlank(Password))
					((EditText) panel_login.findViewById(R.id.entry_password))
						.setText(Password);
				((EditText) panel_login.findViewById(R.id.entry_password))
					.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							boolean ret = false;
							
							// Only the ENTER key-up starts the login and is consumed. The key-down
							// and all other keys return false and reach the EditText as usual.
							if (keyCode == KeyEvent.KEYCODE_ENTER 
									&& event.getAction() == KeyEvent.ACTION_UP) {
								ret = true;
								onLoginClick();
							}
							
							return ret;
						}
					});
			}
			
			View panel_forget_password = findViewById(R.id.panel_forget_password);
			{
				panel_forget_password.setVisibility(View.INVISIBLE);
				
				panel_forget_password.findViewById(R.id.forget_btnBack).setOnClickListener(this);
				panel_forget_password.findViewById(R.id.forget_btnGet).setOnClickListener(this);
				panel_forget_password.findViewById(R.id.forget_btnOK).setOnClickListener(this);
			}
		} else {
			if(field_main.getVisibility() == View.INVISIBLE) {
				updateLoginStatus();
			} else {
				int curFragID = MyFragmentManager.getInstance().getCurFragID();
				// For example, with curFragID 1 and targetFragID 6, fragment 1 is removed.
				// Fragment 6 is looked up, and a new NoticeFragment is created if it is not
				// registered.
				if (targetFragID != 0 && targetFragID != curFragID) {
					Fragment fragment = MyFragmentManager.getInstance().getFragmentByFragID(curFragID);
					if (fragment != null) {
						MyFragmentManager.getInstance().removeFragmentByID(curFragID);
					}
					
					fragment = MyFragmentManager.getInstance().getFragmentByFragID(targetFragID);
					if (fragment == null) {
						// Only ids 4 and 6 can build a fragment here. Any other target must
						// already be registered, or no switch happens.
						if (targetFragID == 4) {
							fragment = MyFragmentManager.getInstance().getFragmentByName(".ChatListFragment");
							if(fragment == null)
								fragment = new ChatListFragment();
						} else if(targetFragID == 6) {
							fragment = new NoticeFragment();
						}
					}
					
					if(fragment != null) {
						MyFragmentManager.getInstance().changeFragment(this, fragment, 0);
					}
				}
			}
		}
	}
	
	/**
	 * 显示主页面
	 */
	private void updateLoginStatus() {
		MyUIHelper.hideProgressView(this);
		Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".MainFragment");
		if (fragment == null)
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new MainFragment())
					.commitAllowingStateLoss();
		else
			MyFragmentManager.getInstance().changeFragment(this, fragment, 0);
		
		findViewById(R.id.field_main).setVisibility(View.VISIBLE);
		findViewById(R.id.panel_login).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.entry_username).setEnabled(true);
		findViewById(R.id.entry_password).setEnabled(true);
		findViewById(R.id.btn_clean_username).setEnabled(true);
		findViewById(R.id.btn_clean_password).setEnabled(true);
		findViewById(R.id.btn_login).setEnabled(true);
		findViewById(R.id.panel_login).setVisibility(View.GONE);
		
		findViewById(R.id.panel_forget_password).setVisibility(View.GONE);
	}
	
	
	/**
	 * 点击登录
	 */
	private void onLoginClick () {
		MyLogger.d(DEBUG, TAG, "onLoginClick");
		MyActivityManager.getInstance().putToActivityList(this);
		
		MyUIHelper.hideKeyBoard(this);
		// Concatenating with "" turns the Editable into a plain String.
		LoginID = "" + ((EditText) findViewById(R.id.entry_username)).getText();
		Password = "" + ((EditText) findViewById(R.id.entry_password)).getText();
		
		if(MyUtils.isBlank(LoginID)) {
			MyUIHelper.showShortToast(this, getString(R.string.errmsg_no_username));
		} else if(MyUtils.isBlank(Password)) {
			MyUIHelper.showShortToast(this, getString(R.string.errmsg_no_password));
		} else {
			// 禁用登录界面
			findViewById(R.id.entry_username).setEnabled(false);
			findViewById(R.id.entry_password).setEnabled(false);
			findViewById(R.id.btn_clean_username).setEnabled(false);
			findViewById(R.id.btn_clean_password).setEnabled(false);
			findViewById(R.id.btn_login).setEnabled(false);
			
			MyUIHelper.showProgressView(this, getString(R.string.msg_logining), getResources().getColor(android.R.color.black));
			
			Map<String, Object> params = new HashMap<String, Object>();
			{
				params.put("LoginID", LoginID);
				params.put("Password", Password);
			}
			
			// 开始登陆
			List<ServiceTask> taskList = new ArrayList<ServiceTask>(); {
				taskList.add(new ServiceTask(ServiceTaskDefine.LOGIN, params));
			}
			
			TaskService.AddToTaskQuene(true, taskList);
		}
	}

	@Override
	@SuppressLint("CutPasteId")
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.closeBtn:
				// 退出程序
				stopService(new Intent().setClassName(getPackageName(), "com.dalvono.tsxt_teacher.service.TaskService"));
				stopService(new Intent().setClassName(getPackageName(), "com.dalvono.tsxt_teacher.service.PushService"));
				
				MyUIHelper.quitToBackground(this);
				break;
				
			case R.id.btn_clean_username:
				((EditText) findViewById(R.id.entry_username)).setText("");
				break;
	
			case R.id.btn_clean_password:
				((EditText) findViewById(R.id.entry_password)).setText("");
				break;
	
			case R.id.btn_forget_password:
				findViewById(R.id.panel_login).setVisibility(View.INVISIBLE);
				findViewById(R.id.panel_forget_password).setVisibility(View.VISIBLE);
				break;
				
			case R.id.btn_login:
				onLoginClick();
				break;
				
			case R.id.forget_btnBack:
				findViewById(R.id.panel_forget_password).setVisibility(View.INVISIBLE);
				findViewById(R.id.panel_login).setVisibility(View.VISIBLE);
				break;
				
			// A blank phone number only shows a toast. Otherwise a GET_VALIDATE_CODE task is
			// queued, and its result starts the countdown in init.
			case R.id.forget_btnGet: {
				EditText telephone = (EditText)findViewById(R.id.forget_telephone);
				String phone = "" + telephone.getText();
				if(MyUtils.isBlank(phone)) {
					MyUIHelper.showShortToast(this, "请先输入手机号");
				} else {
					// 获取验证码
					List<ServiceTask> taskList = new ArrayList<ServiceTask>(); {
						Map<String, Object> param = new HashMap<String, Object>();
						{
							param.put("Telephone", phone);
						}
						
						taskList.add(new ServiceTask(ServiceTaskDefine.GET_VALIDATE_CODE, param));
					}
					TaskService.AddToTaskQuene(true, taskList);
				}
			} break;
			
			case R.id.forget_btnOK: {
				EditText telephoneEdit = (EditText)findViewById(R.id.forget_telephone);
				EditText validateCodeEdit = (EditText)findViewById(R.id.forget_validate_code);
				EditText newPass1Edit = (EditText)findViewById(R.id.forget_newPass1);
				EditText newPass2Edit = (EditText)findViewById(R.id.forget_newPass2);
				
				String telephone = "" + telephoneEdit.getText();
				String validateCode = "" + validateCodeEdit.getText();
				String newPass1 = "" + newPass1Edit.getText();
				String newPass2 = "" + newPass2Edit.getText();
				
				// The checks run in order: phone, code, both passwords non-blank, then the two
				// passwords equal. Only the first failure is reported. newPass1 is sent as NewPwd,
				// and the progress view stays up until the RESET_PASSWORD result hides it.
				if(MyUtils.isBlank(telephone)) {
					MyUIHelper.showShortToast(this, "请先输入手机号");
				} else if(MyUtils.isBlank(validateCode)) {
					MyUIHelper.showShortToast(this, "请先输入验证码");
				} else if(MyUtils.isBlank(newPass1) || MyUtils.isBlank(newPass2)) {
					MyUIHelper.showShortToast(this, "新密码不能为空");
				} else if(!newPass1.equals(newPass2)) {
					MyUIHelper.showShortToast(this, "两次密码不一致");
				} else {
					// 重设密码
					List<ServiceTask> taskList = new ArrayList<ServiceTask>(); {
						Map<String, Object> param = new HashMap<String, Object>();
						{
							param.put("Telephone", telephone);
							param.put("ValidateCode", validateCode);
							param.put("NewPwd", newPass1);
						}
						
						taskList.add(new ServiceTask(ServiceTaskDefine.RESET_PASSWORD, param));
					}
					TaskService.AddToTaskQuene(true, taskList);
					
					MyUIHelper.showProgressView(this, getString(R.string.msg_processing), getResources().getColor(android.R.color.black));
				}
			} break;
		}
	}

	@Override
	public void init(int taskId, Object args) {
		MyLogger.d(DEBUG, TAG, "receive init, task=" + taskId);
		
		if(taskId == ServiceTaskDefine.SERVICE_READY) {  // 初始化主页面
			try {
				// Auto-login needs a stored LoginID, a stored Password and AutoLogin set to true.
				// A CHAT_RECONNECT task is queued only if a UserCode is also stored. Any exception
				// is printed, and initUI still runs.
				boolean autoLogin = preference.getBoolean("AutoLogin", false);
				
				// 自动登录处理
				if (!MyUtils.isBlank(LoginID) && !MyUtils.isBlank(Password) && autoLogin) {
					Common_Define.CHAT_LOGIN_ID = preference.getString("LoginChatID", "");
					
					String UserCode = preference.getString("UserCode", "");
					if(!MyUtils.isBlank(UserCode)) {
						// 检测是否挤号
						List<ServiceTask> taskList = new ArrayList<ServiceTask>(); {
							taskList.add(new ServiceTask(ServiceTaskDefine.CHAT_RECONNECT, null));
						}
						
						TaskService.AddToTaskQuene(false, taskList);
					}
				}
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
			
			initUI();			
		} else if(taskId == ServiceTaskDefine.CHECK_UPGRADE) {  // 检测版本升级
			@SuppressWarnings("unchecked")
			Map<String, Object> param = (Map<String, Object>) args;
			
			// Result and VersionCode are read outside the try, so a missing Result fails before
			// any upgrade handling.
			int res = (Integer) param.get("Result");
			String versionCode = "" + param.get("VersionCode");
			if (res == 0) {  // 有新版本
				// 提供版本升级的信息
				try {
					String msgContent = "版本" + versionCode + "："; {
						// Content is split on '|' and each non-blank piece goes on its own line.
						// For example, Content "a||b" with VersionCode 5 gives the prefix for
						// version 5, then "a", then "b".
						String[] content = ("" + param.get("Content")).split("\\|");
						for(String tempStr : content) {
							if(!MyUtils.isBlank(tempStr))
								msgContent += "\n" + tempStr;
						}
					}
					
					// The download URL is stored in both Common_Define and APP_DATA before the
					// dialog opens. ForceUpgrade 1 opens the dialog in its forced form.
					Common_Define.APK_URL = APP_DATA.APK_URL = "" + param.get("Url");
					int forceUpgrade = (Integer) param.get("ForceUpgrade");
					
					if(forceUpgrade == 1) {  // 强制升级
						showUpgradeDialog(msgContent, true);
						return;
					} else {  // 非强制升级
						showUpgradeDialog(msgContent, false);
					}
				} catch (Exception e) {
					MyExceptionHelper.printStackTrace(e);
				}
			} else {  // 已经是最新版本
				MyUIHelper.showShortToast(this, "已经是最新版本啦~~~");
			}
		} else if(taskId == ServiceTaskDefine.GET_VALIDATE_CODE) {  // 获取密码重置验证码
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			
			Integer res = (Integer) result.get("Result");
			if(res == 0) {  // 验证码获取成功，倒计时
				// The button is disabled right away, before the first tick arrives.
				findViewById(R.id.forget_btnGet).setEnabled(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						int waitSecond = 60;
						// The background thread sleeps one second before each message. It sends
						// 60, 59, … 0, which is 61 messages, so the button comes back about 61
						// seconds later.
						for(int i = waitSecond; i >= 0; i --) {
							try {
								Thread.sleep(1000);
								tickCntHandle.sendEmptyMessage(i);
							} catch (InterruptedException e) {
								MyExceptionHelper.printStackTrace(e);
							}
						}
					}
				}).start();
			}
			
			// ErrMsg is shown whether or not the request succeeded.
			MyUIHelper.showShortToast(this, "" + result.get("ErrMsg"));
		} else if(taskId == ServiceTaskDefine.RESET_PASSWORD) {  // 重设密码
			MyUIHelper.hideProgressView(this);
			
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			// On success the user is sent back to the login panel and every reset field is
			// cleared. The progress view is hidden in either case.
			if(((Integer)result.get("Result")).intValue() == 0) {
				findViewById(R.id.panel_forget_password).setVisibility(View.INVISIBLE);
				findViewById(R.id.panel_login).setVisibility(View.VISIBLE);
				
				// 清空所有输入
				((EditText)findViewById(R.id.forget_telephone)).setText("");
				((EditText)findViewById(R.id.forget_validate_code)).setText("");
				((EditText)findViewById(R.id.forget_newPass1)).setText("");
				((EditText)findViewById(R.id.forget_newPass2)).setText("");
			}
			
			MyUIHelper.showShortToast(this, "" + result.get("ErrMsg"));
		} else if(taskId == ServiceTaskDefine.CHANGE_PASSWORD || taskId == ServiceTaskDefine.CLEAR_CACHE) {  // 密码更改设置信息, 清理缓存
			// Both results are forwarded to the owning fragment's refresh. They are dropped if
			// that fragment is not registered.
			IFragment fragment = (IFragment) MyFragmentManager.getInstance().getFragmentByName(taskId == ServiceTaskDefine.CHANGE_PASSWORD ? ".PasswordChangeFragment" : ".SettingFragment");
			if(fragment != null)
				fragment.refresh(taskId, args);
		} else if(taskId == ServiceTaskDefine.LOGIN) {  // 用户登录验证
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			if(((Integer)result.get("Result")).intValue() == 0) {
				try {
					// On a successful login, the installed versionCode is saved as CurVersionCode.
					// Then INIT_DATA is queued, and its result shows the main page.
					int curVersionCode = getPackageManager().getPackageInfo("com.dalvono.tsxt_teacher", 0).versionCode;
					MyUtils.getSharedPreference(this).edit().putInt("CurVersionCode", curVersionCode).commit();
				} catch (Exception e) {
					MyExceptionHelper.printStackTrace(e);
				}
				
				// 获取数据更新
				List<ServiceTask> taskList = new ArrayList<ServiceTask>(); {
					taskList.add(new ServiceTask(ServiceTaskDefine.INIT_DATA, null));
				}
				TaskService.AddToTaskQuene(true, taskList);
				
				MyUIHelper.showProgressView(this, getString(R.string.msg_data_loading), getResources().getColor(android.R.color.black));
			} else {
				// A failed login shows ErrMsg and re-enables the form that onLoginClick disabled.
				MyUIHelper.showShortToast(this, "" + result.get("ErrMsg"));
				
				MyUIHelper.hideProgressView(this);
				// 启用登录界面
				findViewById(R.id.entry_username).setEnabled(true);
				findViewById(R.id.entry_password).setEnabled(true);
				findViewById(R.id.btn_clean_username).setEnabled(true);
				findViewById(R.id.btn_clean_password).setEnabled(true);
				findViewById(R.id.btn_login).setEnabled(true);
				
			}
		} else if(taskId == ServiceTaskDefine.CHAT_RECONNECT) {
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			if(((Integer)result.get("Result")).intValue() == 0) {
				// Only the success case is logged, and it is always logged regardless of DEBUG.
				MyLogger.e(true, TAG, "" + result.get("ErrMsg"));
			}
		} else if(taskId == ServiceTaskDefine.INIT_DATA) {  // 更新数据
			MyUIHelper.hideProgressView(this);
			Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".MainFragment");
			if (fragment == null)
				getSupportFragmentManager().beginTransaction()
						.add(R.id.container, new MainFragment())
						.commitAllowingStateLoss();
			else
				MyFragmentManager.getInstance().changeFragment(this, fragment, 0);
			
			findViewById(R.id.field_main).setVisibility(View.VISIBLE);
			findViewById(R.id.panel_login).setVisibility(View.INVISIBLE);
			
			findViewById(R.id.entry_username).setEnabled(true);
			findViewById(R.id.entry_password).setEnabled(true);
			findViewById(R.id.btn_clean_username).setEnabled(true);
			findViewById(R.id.btn_clean_password).setEnabled(true);
			findViewById(R.id.btn_login).setEnabled(true);
			findViewById(R.id.panel_login).setVisibility(View.GONE);
			
			findViewById(R.id.panel_forget_password).setVisibility(View.GONE);
		} else if(taskId == ServiceTaskDefine.QUIT_LOGIN || taskId == ServiceTaskDefine.CHAT_KICKOUT) {  // 退出或被踢下线
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			if(((Integer)result.get("Result")).intValue() == 0) {
				if(taskId == ServiceTaskDefine.CHAT_KICKOUT) 
					MyUIHelper.showLongToast(getApplicationContext(), "账号在其他地方登录，你被踢下线啦");
				
				// SettingFragment is refreshed only while fragment id 1 is current.
				if(MyFragmentManager.getInstance().getCurFragID() == 1) {
					IFragment fragment = (IFragment) MyFragmentManager.getInstance().getFragmentByName(".SettingFragment");
					if(fragment != null)
						fragment.refresh(taskId, args);
				}
				
				// All activities are cleared and both services are stopped. Then the app's
				// launcher intent is started with CLEAR_TOP, which returns the app to a fresh
				// start.
				MyActivityManager.getInstance().clear();
				stopService(new Intent().setClassName(getPackageName(), "com.dalvono.tsxt_teacher.service.TaskService"));
				stopService(new Intent().setClassName(getPackageName(), "com.dalvono.tsxt_teacher.service.PushService"));

				finish();
				Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		} else {
			super.init(taskId, args);
		}
	}
	
	// 重设密码倒计时
	protected Handler tickCntHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int waitSecond = msg.what;
			Button btnGet = (Button)findViewById(R.id.forget_btnGet);
			btnGet.setText(waitSecond + "秒后重新获取");
			
			// At 60 the button is greyed and disabled. At 0 the original label, enabled state and
			// white text are restored. Every value in between only changes the label.
			if(waitSecond == 60) {
				btnGet.setEnabled(false);
				btnGet.setTextColor(getResources().getColor(R.color.gray_deepest));
			} else if(waitSecond == 0) {
				btnGet.setText("获取验证码");
				btnGet.setEnabled(true);
				btnGet.setTextColor(getResources().getColor(android.R.color.white));
			}
		};
	};
}
