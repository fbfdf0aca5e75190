/*
 * Builds the service requests for the notice screen: loading notice types, loading a page of
 * notices, updating a notice's status and sending a reply. Each method puts its arguments in a
 * parameter map, wraps the map in a ServiceTask, and adds it to the TaskService queue with a false
 * first argument. No results are handled in this class. The back handler steps back one layer at a
 * time: reply form, then detail, then list, then the main fragment.
 */
package com.ixvalia.common.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.zalmerio.framework.model.PictureInfo;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.ixvalia.common.models.NoticeInfo;
import com.ixvalia.common.service.CommonServiceTaskDefine;
import com.ixvalia.common.ui.base.NoticeFragmentBase;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.fragment.MainFragment;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NoticeFragment extends NoticeFragmentBase {
	@Override
	protected void getTypeList() {
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		Map<String, Object> params = new HashMap<String, Object>();
		// The trunk type is fixed at 1 for this screen, so only that trunk's categories are
		// requested.
		params.put("NoticeTrunkType", 1);
		taskList.add(new ServiceTask(CommonServiceTaskDefine.NOTICE_GET_TYPE,
				params));
		TaskService.AddToTaskQuene(false, taskList);
	}

	@Override
	protected void getNoticeList(int startIndex, String noticeCategoryID,
			List<NoticeInfo> list_notice) {
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("NoticeCategoryID", noticeCategoryID);
		params.put("StartIndex", startIndex);

		// When notices are already loaded, the first and last ones are sent as bounds; for 20
		// loaded notices these are items 0 and 19. An empty list sends only the category and start
		// index.
		if (list_notice.size() > 0) {
			params.put("FirstNotice", list_notice.get(0));
			params.put("LastNotice", list_notice.get(list_notice.size() - 1));
		}

		taskList.add(new ServiceTask(CommonServiceTaskDefine.NOTICE_GET_LIST, params));
		TaskService.AddToTaskQuene(false, taskList);
	}

	@Override
	public void updateStatus(String noticeID, JSONObject noticeStatus) {
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("NoticeID", noticeID);
		// The status JSON is sent as its string form, not as an object.
		param.put("NoticeStatus", noticeStatus.toString());

		taskList.add(new ServiceTask(CommonServiceTaskDefine.NOTICE_UPDATE_STATUS, param));
		TaskService.AddToTaskQuene(false, taskList);
	}

	@Override
	protected void sendReply(String noticeID, String noticeTitle,
			String replyContent, List<PictureInfo> imageList, int curPictureCnt) {
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();

		// 发送回复
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("NoticeID", noticeID);
		param.put("NoticeTitle", noticeTitle);
		param.put("ReplyContent", replyContent);
		// Images are attached only when the list is non-null and curPictureCnt is positive; the
		// count itself is not sent.
		if (imageList != null && curPictureCnt > 0) {
			param.put("ImageList", imageList);
		}

		taskList.add(new ServiceTask(CommonServiceTaskDefine.NOTICE_REPLY, param));
		TaskService.AddToTaskQuene(false, taskList);
	}

	@Override
	public void onBackClick() {
		if (getView().findViewById(R.id.field_reply).getVisibility() == View.VISIBLE) {
			getView().findViewById(R.id.field_reply).setVisibility(
					View.INVISIBLE);
			getView().findViewById(R.id.field_detail)
					.setVisibility(View.VISIBLE);
		} else if (getView().findViewById(R.id.field_detail).getVisibility() == View.VISIBLE) {
			getView().findViewById(R.id.field_detail).setVisibility(
					View.INVISIBLE);
			getView().findViewById(R.id.field_list).setVisibility(View.VISIBLE);
			((WebView) getView().findViewById(R.id.webView))
					.loadUrl("about:blank");
		} else {
			// Leaving the list removes this fragment's registration by TAG, then switches to the
			// registered MainFragment, creating one only if none is registered.
			MyFragmentManager.getInstance().removeFragmentByName(TAG);

			Fragment fragment = MyFragmentManager.getInstance()
					.getFragmentByName(".MainFragment");
			if (fragment == null) {
				fragment = new MainFragment();
			}
			MyFragmentManager.getInstance().changeFragment(getActivity(),
					fragment, 2);
		}
	}
}
