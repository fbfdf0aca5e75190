/*
 * Sends the profile requests: logout, head-picture upload, and the two-step phone change, in which
 * a valid code is requested first and then sent together with the new number. Each request is
 * queued as a ServiceTask on TaskService. The picture source popup is closed by back before
 * leaving, and picking a picture opens MediaSelecterActivity for a single JPEG.
 */
package com.ixvalia.common.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.ixvalia.common.service.CommonServiceTaskDefine;
import com.ixvalia.common.ui.base.PersonalFragmentBase;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.activity.MediaSelecterActivity;
import com.dalvono.tsxt_teacher.fragment.MainFragment;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalFragment extends PersonalFragmentBase {
	/**
	 * Left empty, so this class adds no view setup of its own.
	 */
	@Override
	protected void initUI(View rootView) {
	}

	@Override
	protected void quitLogin() {
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		// 退出登录
		taskList.add(new ServiceTask(CommonServiceTaskDefine.QUIT_LOGIN, null));
		TaskService.AddToTaskQuene(true, taskList);
	}

	@Override
	public void onBackClick() {
		// Back first dismisses the picture popup if it is showing; only otherwise does it return
		// to MainFragment.
		if (getView().findViewById(R.id.panel_popup_mask_picture)
				.getVisibility() == View.VISIBLE) {
			getView().findViewById(R.id.panel_popup_mask_picture)
					.setVisibility(View.INVISIBLE);
		} else {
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

	@Override
	protected void uploadHeadPic(String filePath) {
		// Any exception while queuing the upload is logged and swallowed, so the caller gets no
		// error.
		try {
			List<ServiceTask> taskList = new ArrayList<ServiceTask>();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("FilePath", filePath);

			taskList.add(new ServiceTask(CommonServiceTaskDefine.MODIFY_HEAD,
					params));
			TaskService.AddToTaskQuene(false, taskList);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}

	@Override
	protected void modifyPhoneGetValidCode(String newPhone) {
		// First step of the phone change: only the new number is sent, to obtain a valid code.
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("NewPhone", newPhone);
		taskList.add(new ServiceTask(CommonServiceTaskDefine.MODIFY_PHONE_GET_VCODE,
				params));
		TaskService.AddToTaskQuene(false, taskList);
	}

	@Override
	protected void modifyPhone(String newPhone, String validCode) {
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("NewPhone", newPhone);
		// Second step: the new number is sent again together with the code the user received.
		params.put("ValidCode", validCode);
		taskList.add(new ServiceTask(CommonServiceTaskDefine.MODIFY_PHONE, params));
		TaskService.AddToTaskQuene(false, taskList);
	}

	@Override
	protected void selectPicture() {
		// The popup is hidden before the selector launches, so it is gone when the user returns.
		getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(
				View.INVISIBLE);

		Intent intent = new Intent(getActivity().getApplicationContext(),
				MediaSelecterActivity.class);
		if (intent != null) {
			// Limits selection to one JPEG file, filtered both by MIME type and by extension.
			intent.putExtra("MaxSelectCount", 1);
			intent.putExtra("FileType", 4);
			intent.putExtra("Selection", "mime_type=?");
			intent.putExtra("SelectionArgs", new String[] { "image/jpeg" });
			intent.putExtra("FileExts", ".jpg|.jpeg");
			// Request code 6001 identifies this selection when the result returns to the activity.
			MyUIHelper.startActivitySafelyForResult(getActivity(), intent,
					6001);
		}
	}
}
