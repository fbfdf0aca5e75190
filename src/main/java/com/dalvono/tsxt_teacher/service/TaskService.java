/*
 * Runs the teacher app's background tasks on top of CommonTaskService, sending task ids and
 * chat-engine events to the static TeachersDataMgr and sending results back to registered
 * activities. excuteCustomizeTask lets the parent try each task first and handles teacher-specific
 * ids only when the parent returns null. Chat-engine data arrives through
 * onCustomizeHandler(String, int, byte[]), which wraps live chat, push, watch and group messages
 * as tasks for AddToTaskQuene. Offline chat waits in offlineChatList until ChatQueryOffineMsg
 * queues it, and ChatMsgGet or excuteCustomizeTask then decode payloads through dataMgr. Result
 * messages go to MainActivity or WelcomeActivity, looked up by class name, and are dropped when
 * the target is not registered.
 */
package com.dalvono.tsxt_teacher.service;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Message;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.net.MyNetHelper;
import com.zalmerio.framework.service.ITaskServiceBase;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.activity.IActivity;
import com.zalmerio.framework.ui.activity.MyActivityManager;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.service.CommonTaskService;
import com.ixvalia.common.service.ICommonTaskService;
import com.dalvono.tsxt_teacher.MyInformationTypes;
import com.dalvono.tsxt_teacher.TeachersDataMgr;
import com.dalvono.tsxt_teacher.activity.MainActivity;
import com.dalvono.tsxt_teacher.activity.VideoActivity;
import com.dalvono.tsxt_teacher.activity.WelcomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskService 
	extends CommonTaskService
    	implements ICommonTaskService, ITaskServiceBase {
    private static final String TAG = ".TaskService";
	private static final boolean DEBUG = MyLogger.DEBUG;
	/**
	 * Static, so every instance shares it; it is assigned only in onCreate, and every other method
	 * dereferences it assuming onCreate has already run.
	 */
	private static TeachersDataMgr dataMgr;
	
	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate() {
		super.onCreate();
		dataMgr = TeachersDataMgr.getInstance(this);
		// Called after dataMgr is assigned, so the parent receives the manager rather than null.
		initMidSchTaskService(this, this, dataMgr);
	}

	// --------------------------------------------------------------------
	// --- Task Service ---------------------------------------------------
	// --------------------------------------------------------------------
	@Override
	public Object excuteCustomizeTask(ServiceTask task) {
		// The parent is tried first and only a null result reaches the switch, so a parent-handled
		// id never reaches these cases; a case here returning null looks the same to the caller as
		// an unknown id.
		Object result = super.excuteCustomizeTask(task);
		if (result == null) {
			try {
	    		// An exception from any data-manager call is logged and swallowed, leaving result
	    		// null; ids such as CONTACTS_REFRESH and MAIN_GET_MODUEL_STATUS never read the
	    		// task's params.
	    		switch (task.getId()) {
	    			case ServiceTaskDefine.CLASS_GET_LIST:	// 班级 (获取列表)
	    				result = dataMgr.ClassGetList(task.getParams());
	    				break;
	    			case ServiceTaskDefine.NOTICE_SEND:				// 消息 (发送)
	    				result = dataMgr.NoticeSend(task.getParams());
	    				break;
	    			case ServiceTaskDefine.NOTICE_REPLY:				// 消息 (回复)
	    				result = dataMgr.NoticeReply(task.getParams(), false);
	    				break;
	    			
	    			// -------------------------------------------------------
	    			case ServiceTaskDefine.PUBLISH_SEND:				// 发布 (发表)
	    				result = dataMgr.PublishSend(task.getParams());
	    				break;
	    			
	    			// -------------------------------------------------------
	    			case ServiceTaskDefine.CONTACTS_REFRESH:	result = dataMgr.ContactsRefresh();		break; // 刷新老师通讯录
	    			case ServiceTaskDefine.CONTACTS_GET_LIST:	result = dataMgr.ContactsGetList(task.getParams());		break; // 获取我校老师列表
	    			case ServiceTaskDefine.STUDENT_GET_LIST:	result = dataMgr.StudentGetList(task.getParams());		break; // 获取指点班级的学生列表
	    			
	    			// -------------------------------------------------------
	    			case ServiceTaskDefine.KAOQIN_CLASS_GET_LIST:
	    				// 老师看到的小孩考勤列表
	    				result = dataMgr.KaoQinGetList_Class(task.getParams());
	    				break;
	    			case ServiceTaskDefine.KAOQIN_CLASS_UPDATE_STATUS:
	    				// 更新小孩考勤信息状态
	    				result = dataMgr.KaoQinUpdateStatus(task.getParams());
	    				break;
	    			case ServiceTaskDefine.KAOQIN_CLASS_SEND_ALERT:
	    				// 发送学生状态提醒
	    				result = dataMgr.KaoQinSendAlert(task.getParams());
	    				break;
	    				
	    			// -------------------------------------------------------
	    			case ServiceTaskDefine.MAIN_GET_MODUEL_STATUS: // 获取主页模块状态
	    				result = dataMgr.MainGetModelStatus();
	    				break;
	    				
					case ServiceTaskDefine.XIANGCE_REQUEST_GET_LIST:
						result = dataMgr.XiangCeGetRequestList(task.getParams());
						break;
					case ServiceTaskDefine.XIANGCE_REQUEST_CHANGE_STATUS:
						result = dataMgr.XiangCeChangeRequestStatus(task.getParams());
						break;
					case ServiceTaskDefine.XIANGCE_CLASS_ADD_TEXT:
						result = dataMgr.XiangCeAddText_Class(task.getParams());
						break;
					case ServiceTaskDefine.XIANGCE_CLASS_ADD_PHOTO:
						result = dataMgr.XiangCeAddPhoto_Class(task.getParams());
						break;
					case ServiceTaskDefine.XIANGCE_CLASS_ADD_AUDIO:
						result = dataMgr.XiangCeAddAudio_Class(task.getParams());
						break;
					case ServiceTaskDefine.XIANGCE_CLASS_ADD_VIDEO:
						result = dataMgr.XiangCeAddVideo_Class(task.getParams());
						break;
					case ServiceTaskDefine.XIANGCE_CLASS_EDIT_CONTENT:
						result = dataMgr.XiangCeEditContent_Class(task.getParams());
						break;
					case ServiceTaskDefine.XIANGCE_CLASS_FILE_ADDING:
						result = dataMgr.XiangCeFileAdding_Class(task.getParams());
						break;	
					case ServiceTaskDefine.XIANGCE_CLASS_DELETE: 
						result = dataMgr.XiangCeDelete_Class(task.getParams());
						break;
					case ServiceTaskDefine.XIANGCE_CLASS_ADD_GOOD: 
						result = dataMgr.XiangCeAddGood_Class(task.getParams());
						break;
					case ServiceTaskDefine.XIANGCE_CLASS_DELETE_SUB:
						result = dataMgr.XiangCeDeleteSub_Class(task.getParams());
						break;
	    			// -------------------------------------------------------
	    			// Etc.
	    			case ServiceTaskDefine.PUSHMSG_GET:
	    				// Concatenation turns the UTF-8 text stored by the PushMessage case into a
	    				// String, and turns a missing Data entry into the text null instead of
	    				// throwing.
	    				result = dataMgr.PushMsgGet("" + task.getParams().get("Data"));
	    				break;
	
	    			default:
	    				break;
	    		}
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		}
		return result;
	}
	
	@Override
	public void onMediaControl(Message message) {
		Object obj = message.obj;
		// The message object must be a Map whose FileType is an Integer; a missing key throws
		// NullPointerException on unboxing, and a non-Map throws ClassCastException.
		int fileType = (int) ((Map<?, ?>)obj).get("FileType");
		// Audio results go to MainActivity, video results to the VideoActivity that plays them.
		IActivity activity = MyActivityManager.getInstance().getActivityByName(fileType == 2
				? MainActivity.class.getSimpleName() : VideoActivity.class.getSimpleName());
		// If the chosen activity is not registered with MyActivityManager, the result is dropped.
		if (activity != null) {
			activity.refresh(message.what, message.obj);
		}
	}
	
	// --------------------------------------------------------------------
	// --- Define For ITaskService ----------------------------------------
	// --------------------------------------------------------------------
	@Override
	public Object CheckUpgrade(ServiceTask task) {
		Map<String, Object> params = new HashMap<String, Object>();
		return dataMgr.CheckUpgrade("com.dalvono.tsxt_teacher", 1);
	}

	@Override
	public Object Login(Map<String, Object> params, boolean needInit) {
		Map<String, Object> result = new HashMap<String, Object>();
		// Result begins at 6 and only parseLoginResult replaces it, so no network or a blank login
		// reply returns 6 with an ErrMsg.
		result.put("Result", 6);
		
		if (MyNetHelper.isNetworkAvailable(this)) {
			String id = "" + params.get("LoginID");
			String pw = "" + params.get("Password");
			String jsresult = dataMgr.login(id, pw);
			if (!MyUtils.isBlank(jsresult)) {
				result = dataMgr.parseLoginResult(id, pw, jsresult, needInit);
				// Only Result 0 goes on to chat login and the integral query; parseLoginResult
				// must supply an Integer Result, since the cast unboxes it.
				if (((int) result.get("Result")) == 0) {
					// 11 is the same width that ChatQueryOffineMsg splits off as the sender id.
					byte idLen = 11;
					dataMgr.ChatLogin(
							Common_Define.CHAT_SERVER_ADDRESS,
							Common_Define.CHAT_SERVER_PORT,
							idLen,
							MyUtils.getSharedPreference(this).getString("UserMobile", ""),
							MyUtils.getSharedPreference(this).getString("UserCode", ""),
							this);
					dataMgr.IntegralQuery();
				}
			} else {
				result.put("ErrMsg", "登录失败,请检查网络连");
			}
		} else {
			result.put("ErrMsg", "无网络");
		}
		return result;
	}
	
	@Override
	public Object DataInit(ServiceTask task) {
		// The offline-chat query is queued only after DataInit returns, so it runs against
		// initialised data; DataInit's own result is returned unchanged.
		Map<String, Object> result = dataMgr.DataInit();
		
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		taskList.add(new ServiceTask(ServiceTaskDefine.QUERY_OFFLINE_CHAT_INFO, null));
		AddToTaskQuene(true, taskList);
		
		return result;
	}
	
	@Override
	public Object QuitLogin(ServiceTask task) {
		Map<String, Object> result = dataMgr.QuitLogin(1);
		return result;
	}

	@Override
	public Object GetValidateCode(ServiceTask task) {
		Map<String, Object> result = dataMgr.GetValidateCode(task.getParams(), 1);
		return result;
	}

	@Override
	public Object ResetPassword(ServiceTask task) {
		// 根据手机验证码重置密码
		Map<String, Object> result = dataMgr.ResetPassword(task.getParams(), 1);
		return result;
	}

	@Override
	public Object ChangePassword(ServiceTask task) {
		// 登录状态下修改密码
		Map<String, Object> result = dataMgr.ChangePassword(task.getParams());
		return result;
	}

	@Override
	public Object ClearCache(ServiceTask task) {
		Map<String, Object> result = dataMgr.ClearData(task.getParams());
		return result;
	}

	// --------------------------------------------------------------------
	// --- Request Main Pages ---------------------------------------------
	// --------------------------------------------------------------------
	@Override
	public Object AutoLogin(Map<String, Object> params) {
		// Result starts at 6. A network login runs only when chat is disconnected and the network
		// is up; every other case, including disconnected with no network, rebuilds the session
		// from shared preferences and reports 0.
		Object result = new HashMap<String, Object>();
		((Map<String, Object>) result).put("Result", 6);
		
		if (!dataMgr.isConnected() && MyNetHelper.isNetworkAvailable(this)) {
			// needInit is false here, passed on to parseLoginResult, while the caller of Login
			// chooses it otherwise.
			result = Login(params, false);
		} else {
			((Map<String, Object>) result).put("Result", 0);
			
			SharedPreferences sp = MyUtils.getSharedPreference(this);
			try {
				// CHAT_LOGIN_ID is assigned before the JSON is parsed, so it keeps the stored
				// value even when parsing fails and Result goes back to 6.
				Common_Define.CHAT_LOGIN_ID = sp.getString("LoginChatID", "");
				JSONObject object = new JSONObject(sp.getString("CurUserInfo", ""));
				// Paths are set from UserCode before tables are initialised; a missing UserCode
				// throws JSONException here, so neither step runs.
				dataMgr.initAllPaths(object.getString("UserCode"));
				dataMgr.initAllTables(false);
				Common_Define.WATCH_SERVICE_TOKEN = sp.getString("WatchServiceToken", "");
			} catch (JSONException e1) {
				e1.printStackTrace();
				((Map<String, Object>) result).put("Result", 6);
			}
		}
		return result;
	}
	
	@Override
	public void onServiceReady(Message object) {
		// Prefers MainActivity and falls back to WelcomeActivity, as onCheckUpgrade does, while
		// onLogin targets only MainActivity and onAutoLogin only WelcomeActivity; with no match
		// the message is dropped.
		IActivity activity = MyActivityManager.getInstance().getActivityByName(
				MainActivity.class.getSimpleName());
		if (activity == null) {
			activity = MyActivityManager.getInstance().getActivityByName(
					WelcomeActivity.class.getSimpleName());
		}
		if (activity != null) {
			activity.init(object.what, object.obj);
		}
	}
	
	@Override
	public void onCheckUpgrade(Message object) {
		IActivity activity = MyActivityManager.getInstance().getActivityByName(
				MainActivity.class.getSimpleName());
		if (activity == null) {
			activity = MyActivityManager.getInstance().getActivityByName(
					WelcomeActivity.class.getSimpleName());
		}
		if (activity != null) {
			activity.init(object.what, object.obj);
		}
	}
	
	@Override
	public void onLogin(Message object) {
		IActivity activity = MyActivityManager.getInstance().getActivityByName(
				MainActivity.class.getSimpleName());
		if (activity != null) {
			activity.init(object.what, object.obj);
		}
	}
	
	@Override
	public void onAutoLogin(Message object) {
		IActivity activity = MyActivityManager.getInstance().getActivityByName(
				WelcomeActivity.class.getSimpleName());
		if (activity != null) {
			activity.init(object.what, object.obj);
		}
	}
	
	// --------------------------------------------------------------------
	// --- Handler By MessageQueue ----------------------------------------
	// --------------------------------------------------------------------
	@Override
	public void onCustomizeHandler(Message message) {
		
		// Kick-out and reconnect go to MainActivity.init, every other id goes to
		// MainActivity.refresh, and nothing happens if MainActivity is not registered.
		switch (message.what) {
			case ServiceTaskDefine.CHAT_KICKOUT:
			case ServiceTaskDefine.CHAT_RECONNECT:
				IActivity activity = MyActivityManager.getInstance().getActivityByName(
						MainActivity.class.getSimpleName());
				if (activity != null) {
					activity.init(message.what, message.obj);
				}
				break;
			// -------------------------------------------------------------
			default: {
				IActivity mainActivity = MyActivityManager.getInstance().getActivityByName(
						MainActivity.class.getSimpleName());
				if (mainActivity != null) {
					mainActivity.refresh(message.what, message.obj);
				}
			}
		}
	}
	
	@Override
	public void onKickOut() {
		// A kick-out ends the session as a logout does (no auto-login back in); task 22 then quits
		// the chat engine and its result reaches MainActivity.init.
		dataMgr.QuitLogin(1);
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		taskList.add(new ServiceTask(ServiceTaskDefine.CHAT_KICKOUT, null));
		AddToTaskQuene(true, taskList);
	}

	@Override
	public void onDisconnect() {
		// A disconnect only asks the data manager to reconnect; no message is sent to any activity
		// here.
		dataMgr.ChatReconnect();
	}

	@Override
	public void onFriendOnline(String userCode) {
		// 在线显示：引擎给的是聊天号，界面比的是聊天对象编号；像任务结果一样经主线程送出
		resultHandler.obtainMessage(ServiceTaskDefine.FRIEND_ONLINE, dataMgr.getChatUserInfo(userCode).optString("ChatUserCode", userCode)).sendToTarget();
	}

	@Override
	public void onFriendOffline(String userCode) {
		// 离线显示
		resultHandler.obtainMessage(ServiceTaskDefine.FRIEND_OFFLINE, dataMgr.getChatUserInfo(userCode).optString("ChatUserCode", userCode)).sendToTarget();
	}

	@Override
	public void onReloginFinish() {
		// 登录成功后，查询离线消息
		dataMgr.QueryOfflineMsg(MyInformationTypes.GetOfflineChat);
		dataMgr.QueryOfflineMsg(MyInformationTypes.GetOfflineGroupChat);
		// UserType defaults to 1 when none has been stored.
		dataMgr.QueryOfflineInfo(MyUtils.getSharedPreference(this).getInt("UserType", 1));
	}	

	@Override
	public Object ChatSendMsg(Map<String, Object> params) {
		return dataMgr.ChatSendMsg(params);
	}
	
	@Override
	public void ChatQueryOffineMsg() {
		// The OfflineChat case of onCustomizeHandler fills offlineChatList; this drains it into
		// one batch of CHATMSG_GET tasks and clears it, so each buffered message is queued once
		// and an empty list queues nothing.
		if (offlineChatList.size() > 0) {
			List<ServiceTask> taskList = new ArrayList<ServiceTask>();
			for (int i = 0; i<offlineChatList.size(); i++) {
				byte[] msg = offlineChatList.get(i);
				// Messages too short to hold the 11-byte id are skipped. A 15-byte message yields
				// an id from bytes 0–10 and a 4-byte Data array from bytes 11–14; exactly 11 bytes
				// yields an empty Data array.
				if (msg == null || msg.length < 11) {
					continue;
				}
				MyLogger.d(DEBUG, TAG, new String(msg));
				Map<String, Object> params = new HashMap<String, Object>();
				// first 11 bytes hold the sender's user ID
				params.put("SendUserID", new String(msg, 0, 11));
				params.put("Data", Arrays.copyOfRange(msg, 11, msg.length));
				taskList.add(new ServiceTask(ServiceTaskDefine.CHATMSG_GET, params));
			}
			AddToTaskQuene(true, taskList);
			
			offlineChatList.clear();
		}
	}

	@Override
	public Object ChatMsgGet(ServiceTask task) {
		// Returns null for any id other than the three message kinds below.
		Object result = null;
		switch (task.getId()) {
			case ServiceTaskDefine.CHATMSG_GET:
				Map<String, Object> params = task.getParams();
				// A missing SendUserID becomes the text null through concatenation.
				String sendUserID = "" + params.get("SendUserID");
				result = dataMgr.ChatMsgGet(sendUserID, (byte[]) task.getParams().get("Data"));
				break;
			case ServiceTaskDefine.WATCHMSG_GET:
				result = dataMgr.WatchMsgGet((byte[]) task.getParams().get("Data"));
				break;
			case ServiceTaskDefine.GROUPMSG_GET:
				result = dataMgr.GroupMsgGet((byte[]) task.getParams().get("Data"));
				break;
			default:
				break;
		}
		return result;
	}
	
	// ------ 根据不同的消息类型进行不同处理 --------------------------------------------
	@Override
	public void onCustomizeHandler(String sourceUserID, int informationType, byte[] info) {
		MyLogger.d(DEBUG, TAG, "informationType=" + informationType);
		switch (informationType) {
			case MyInformationTypes.Chat:
				MyLogger.d(DEBUG, TAG, "MyInformationTypes.Chat");
				// Null or empty payloads are ignored here and in the push, watch and group cases,
				// so no task is queued for them.
				if (info != null && info.length > 0) {
					MyLogger.d(DEBUG, TAG, new String(info));
					List<ServiceTask> taskList = new ArrayList<ServiceTask>();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("SendUserID", sourceUserID);
					params.put("Data", info);
					taskList.add(new ServiceTask(
							ServiceTaskDefine.CHATMSG_GET,
							params));
					AddToTaskQuene(true, taskList);
				}
				break;
			case MyInformationTypes.PushMessage:
				MyLogger.d(DEBUG, TAG, "MyInformationTypes.PushMessage");
				if (info != null && info.length > 0) {
					try {
						MyLogger.d(DEBUG, TAG, new String(info));
						List<ServiceTask> taskList = new ArrayList<ServiceTask>();
						Map<String, Object> params = new HashMap<String, Object>();
						// Push payloads are decoded as UTF-8 text before queuing, unlike the other
						// cases, which queue raw bytes; a decoding exception is caught and nothing
						// is queued.
						params.put("Data", new String(info, "UTF-8"));
						taskList.add(new ServiceTask(
								ServiceTaskDefine.PUSHMSG_GET,
								params));
						AddToTaskQuene(true, taskList);
					} catch (Exception e) {
						MyExceptionHelper.printStackTrace(e);
					}
				}
				break;
			case MyInformationTypes.OfflineChat:
				// save info for login 
				MyLogger.d(DEBUG, TAG, "MyInformationTypes.OfflineChat, sourceUserID="+sourceUserID);
				if (info != null && info.length > 0) {
					// Offline chat is only buffered here and sourceUserID is not kept;
					// ChatQueryOffineMsg later reads the sender id from the first 11 bytes when it
					// queues the batch.
					offlineChatList.add(info);
				}
				break;
			case MyInformationTypes.WatchChat:	// 接收手表发来的消息
				MyLogger.d(DEBUG, TAG, "MyInformationTypes.WatchChat");
				if (info != null && info.length > 0) {
					MyLogger.d(DEBUG, TAG, new String(info));
					List<ServiceTask> taskList = new ArrayList<ServiceTask>();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("Data", info);
					taskList.add(new ServiceTask(
							ServiceTaskDefine.WATCHMSG_GET,
							params));
					AddToTaskQuene(true, taskList);
				}
				break;
			case MyInformationTypes.ParentsGroupChat:	// 收到家长群消息
				MyLogger.d(DEBUG, TAG, "MyInformationTypes.ParentsGroupChat");
				if (info != null && info.length > 0) {
					MyLogger.d(DEBUG, TAG, new String(info));
					List<ServiceTask> taskList = new ArrayList<ServiceTask>();
					Map<String, Object> params = new HashMap<String, Object>();
					// Group messages carry no SendUserID, so GroupMsgGet receives only the bytes.
					params.put("Data", info);
					taskList.add(new ServiceTask(
							ServiceTaskDefine.GROUPMSG_GET,
							params));
					AddToTaskQuene(true, taskList);
				}
				break;
			default:
				break;
		}
	}
}
