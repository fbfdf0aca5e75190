package com.ixvalia.common.ui;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;

import com.zalmerio.chat.ChatDetailInfo;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.service.CommonServiceTaskDefine;
import com.ixvalia.common.ui.base.ChatDetailFragmentBase;
import com.dalvono.tsxt_teacher.fragment.ContactsFragment;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatDetailFragment extends ChatDetailFragmentBase {

	public ChatDetailFragment()
	{}
	
	/**
	 * Left empty, so this screen never queues a request for the other user's status.
	 */
	@Override
	protected void getTargetUserStatus(Object chatUserCode, Object chatUserType)
	{
	}
	
	@Override
	protected void getListData(int loadMode, int lastMsgID) {
		// loadMode 0 empties the shown list and refreshes the adapter if it exists, so old rows
		// disappear before the request is queued; other modes keep the current rows.
		if(loadMode == 0)
		{
			dataList.clear();
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
		
		try {
			List<ServiceTask> taskList = new ArrayList<ServiceTask>();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("ChatUserCode", curChatInfo.get("ChatUserCode"));
			params.put("LoadMode", loadMode);
			// lastMsgID is passed as given; this method does not check it against dataList.
			params.put("LastMsgID", lastMsgID);
			taskList.add(new ServiceTask(CommonServiceTaskDefine.CHAT_GET_DETAIL, params));
			TaskService.AddToTaskQuene(false, taskList);
			
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
	
	
	@Override
	protected void sendMessage(Map<String, Object> params) {
		try {
			List<ServiceTask> taskList = new ArrayList<ServiceTask>();
			params.put("ChatUserCode", curChatInfo.get("ChatUserCode"));
			params.put("ChatUserName", curChatInfo.get("ChatUserName"));
			params.put("ChatUserType", curChatInfo.get("ChatUserType"));
			params.put("ChatUserHeadImageUrl", curChatInfo.get("ChatUserHeadImageUrl"));
			params.put("TargetUserArray", curChatInfo.get("TargetUserArray"));
			params.put("SendUserName", curChatInfo.get("SendUserName"));
			params.put("ChatStudent", checkStudent);
			params.put("ChatParent", checkParent);
			taskList.add(new ServiceTask(CommonServiceTaskDefine.CHATMSG_SEND, params));
			// Message sends pass true as the queue's first argument, while the history request
			// above passes false.
			TaskService.AddToTaskQuene(true, taskList);
			
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
	
	@Override
	public void onBackClick()
	{
		// Send a quit marker unless the last message already is one
		if(dataList.size() > 0) {
			// Only the newest message is checked; e.g. a chat ending in a normal message with time
			// T gets a -1 message whose Content is T, a chat already ending in -1 gets none, and
			// an empty chat sends nothing.
			ChatDetailInfo latestMsg = dataList.get(dataList.size()-1);
			int msgType = latestMsg.getMsgType();
			if(msgType != -1) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("MsgType", -1);
				params.put("Content", latestMsg.getMsgTime());
				sendMessage(params);
			}
		}
		
		try {
			adapter.clearCache();
			// StartFrom of 24 routes back to contacts and any other value to the chat list; both
			// branches blank CurChatUserCode and CurChatInfo, the keys ChatListFragment writes
			// before opening this screen.
			if(curChatInfo.getInt("StartFrom") == 24) {
				SharedPreferences preference = MyUtils.getSharedPreference(getActivity());
				preference.edit().putString("CurChatUserCode", "").commit();
				preference.edit().putString("CurChatInfo", "").commit();
				
				MyFragmentManager.getInstance().removeFragmentByName(TAG);
				Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".ContactsFragment");
				if(fragment == null)
				{
					fragment = new ContactsFragment();
				}
				MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 2);				
			}
			else {
				SharedPreferences preference = MyUtils.getSharedPreference(getActivity());
				preference.edit().putString("CurChatUserCode", "").commit();
				preference.edit().putString("CurChatInfo", "").commit();
				
				MyFragmentManager.getInstance().removeFragmentByName(TAG);
				Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".ChatListFragment");
				if(fragment == null)
				{
					fragment = new ChatListFragment();
				}
				MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 2);				
			}
		} catch (Exception e) {
			// If anything in the try throws, such as reading StartFrom, the same cleanup is
			// repeated and the chat list is used as the fallback destination.
			MyExceptionHelper.printStackTrace(e);
			
			adapter.clearCache();
			SharedPreferences preference = MyUtils.getSharedPreference(getActivity());
			preference.edit().putString("CurChatUserCode", "").commit();
			preference.edit().putString("CurChatInfo", "").commit();
			
			MyFragmentManager.getInstance().removeFragmentByName(TAG);
			Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".ChatListFragment");
			if(fragment == null)
			{
				fragment = new ChatListFragment();
			}
			MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 2);
		}
	}

	@Override
	public void onMediaStop(int fileType, MediaPlayer mp) {
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("FileType", fileType);
		// The player itself travels in the task map; this method only queues the stop.
		param.put("MediaPlayer", mp);
		taskList.add(new ServiceTask(CommonServiceTaskDefine.MEDIA_STOP, param));
		TaskService.AddToTaskQuene(true, taskList);
	}

	@Override
	public void onMediaPlay(int fileType, String url, String location, MediaPlayer.OnErrorListener errorListener, MediaPlayer.OnInfoListener infoListener, MediaPlayer.OnCompletionListener completeListener) {
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("FileType", fileType);
		param.put("Url", url);
		param.put("Location", location);
		param.put("ErrorListener", errorListener);
		param.put("InfoListener", infoListener);
		// The three listeners are forwarded as they are under ErrorListener, InfoListener and
		// CompleteListener; playback itself is left to the queued task.
		param.put("CompleteListener", completeListener);
		taskList.add(new ServiceTask(CommonServiceTaskDefine.MEDIA_PLAY, param));
		TaskService.AddToTaskQuene(true, taskList);
	}
}
