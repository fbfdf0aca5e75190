package com.ixvalia.common.ui;

import android.support.v4.app.Fragment;
import android.widget.ImageButton;

import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.R;
import com.ixvalia.common.service.CommonServiceTaskDefine;
import com.ixvalia.common.ui.base.ChatListFragmentBase;
import com.dalvono.tsxt_teacher.fragment.ContactsFragment;
import com.dalvono.tsxt_teacher.fragment.MainFragment;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatListFragment extends ChatListFragmentBase {

	public ChatListFragment()
	{}
	
	@Override
	public void onResume() {
		super.onResume();
		
		((ImageButton)getView().findViewById(com.dalvono.tsxt_teacher.R.id.btn_add)).setImageResource(R.drawable.icon_tongxunlu);
	}
	
	@Override
	protected void onDeleteClick(String chatUserCode, int position) {
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ChatUserCode", chatUserCode);
		// The row position travels with the user code in the delete task's map.
		param.put("Position", position);
		taskList.add(new ServiceTask(CommonServiceTaskDefine.CHAT_DELETE, param));
		TaskService.AddToTaskQuene(false, taskList);
	}

	@Override
	protected void getListData()
	{
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		Map<String, Object> params = new HashMap<String, Object>();
		// One refresh queues three tasks in this order: the chat list, offline chat info, then
		// offline group info; the two offline queries carry null instead of a parameter map.
		taskList.add(new ServiceTask(CommonServiceTaskDefine.CHAT_GET_LIST, params));
		taskList.add(new ServiceTask(CommonServiceTaskDefine.QUERY_OFFLINE_CHAT_INFO, null));
		taskList.add(new ServiceTask(CommonServiceTaskDefine.QUERY_OFFLINE_GROUP_INFO, null));
		TaskService.AddToTaskQuene(true, taskList);
	}
	
	@Override
	protected void onAddClick() {
		Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".ContactsFragment");
		if(fragment == null)
		{
			fragment = new ContactsFragment();
		}
		if(fragment != null)
		{
			MyFragmentManager.getInstance().removeFragmentByName(TAG);
			MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);
		}
	}

	@Override
	protected void startChatFragment(String chatUserCode, JSONObject cuChatInfo) {
		Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".ChatDetailFragment");
		if(fragment == null)
		{
			fragment = new ChatDetailFragment();
		}
		if(fragment != null)
		{
			// Both keys are committed before the switch, so they are stored by the time the detail
			// fragment is shown.
			MyUtils.getSharedPreference(getActivity()).edit().putString("CurChatUserCode", chatUserCode).commit();
			MyUtils.getSharedPreference(getActivity()).edit().putString("CurChatInfo", cuChatInfo.toString()).commit();
			MyFragmentManager.getInstance().removeFragmentByName(TAG);
			// Chat detail is opened with 1 as the last argument, while contacts and main are
			// opened with 0.
			MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 1);
		}
	}

	@Override
	public void onBackClick()
	{
		Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".MainFragment");
		if(fragment == null)
		{
			fragment = new MainFragment();
		}
		if(fragment != null)
		{
			MyFragmentManager.getInstance().removeFragmentByName(TAG);
			MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);
		}
	}

}
