package com.ixvalia.common.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.model.PictureInfo;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.ixvalia.common.models.NoticeInfo;
import com.ixvalia.common.service.CommonServiceTaskDefine;
import com.ixvalia.common.ui.base.AlertFragmentBase;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.fragment.MainFragment;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AlertFragment extends AlertFragmentBase {

	@Override
	protected void getListData(int startIndex, List<NoticeInfo> list){
		try{
			List<ServiceTask> taskList = new ArrayList<ServiceTask>();
			Map<String, Object> params = new HashMap<String, Object>();
			// Category ID and name are fixed strings, so every list request from this class asks
			// for the same category.
			params.put("NoticeCategoryID", "1:0:0:0");
			params.put("NoticeCategoryName", "温馨提示");
			params.put("StartIndex", startIndex);
			// An empty list sends no bounds; otherwise the first and last loaded notices go along,
			// e.g. with 20 notices loaded they are list.get(0) and list.get(19).
			if(list.size() > 0)
			{
				params.put("FirstNotice", list.get(0));
				params.put("LastNotice", list.get(list.size()-1));
			}
			taskList.add(new ServiceTask(CommonServiceTaskDefine.NOTICE_GET_LIST, params));
			TaskService.AddToTaskQuene(false, taskList);
		}
		catch(Exception e)
		{
			// Any exception while building the request is printed and swallowed, so no task is
			// queued and the caller gets no signal.
			MyExceptionHelper.printStackTrace(e);
		}
	}

	@Override
	public void updateStatus(String noticeID, JSONObject noticeStatus) {
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("NoticeID", noticeID);
		// Status is sent as the JSON text of the object, not the object itself; this method has no
		// try block, so a failure here reaches the caller.
		param.put("NoticeStatus", noticeStatus.toString());
		taskList.add(new ServiceTask(CommonServiceTaskDefine.NOTICE_UPDATE_STATUS, param));
		TaskService.AddToTaskQuene(false, taskList);
	}

	@Override
	protected void sendReply(String noticeID, String noticeTitle, String replyContent, List<PictureInfo> imageList, int curPictureCnt) {
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("NoticeID", noticeID);
		param.put("NoticeTitle", noticeTitle);
		param.put("ReplyContent", replyContent);
		// Images are attached only when the list exists and the count is positive, so a count of 0
		// sends a text-only reply even if imageList holds entries.
		if(imageList != null && curPictureCnt > 0) {
			param.put("ImageList", imageList);
		}
		taskList.add(new ServiceTask(CommonServiceTaskDefine.NOTICE_REPLY, param));
		TaskService.AddToTaskQuene(false, taskList);
	}
	
	@Override
	public void onBackClick()
	{
		// Reply is checked before detail, so a back press closes the innermost visible panel; only
		// when neither is visible does the fragment leave.
		if(getView().findViewById(R.id.field_reply).getVisibility() == View.VISIBLE) {
			getView().findViewById(R.id.field_reply).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.field_detail).setVisibility(View.VISIBLE);
		}
		else if(getView().findViewById(R.id.field_detail).getVisibility() == View.VISIBLE) {
			// The detail web view is pointed at about:blank as the list comes back, so the last
			// notice's page is not left loaded.
			getView().findViewById(R.id.field_detail).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.field_list).setVisibility(View.VISIBLE);
			((WebView)getView().findViewById(R.id.webView)).loadUrl("about:blank");
		}
		else {
			// Leaving removes this fragment by TAG, then reuses a cached main fragment or creates
			// one.
			MyFragmentManager.getInstance().removeFragmentByName(TAG);
			Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".MainFragment");
			if(fragment == null)
			{
				fragment = new MainFragment();
			}
			MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);
		}
	}

}
