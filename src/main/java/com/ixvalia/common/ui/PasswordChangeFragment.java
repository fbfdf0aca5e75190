/*
 * Queues CHANGE_PASSWORD and QUIT_LOGIN tasks on TaskService with a true first argument, where the
 * other screens here pass false. Back navigation is ignored while the progress view is visible, so
 * the user cannot leave in the middle of a request. Otherwise it removes this fragment by TAG and
 * switches to the registered MainFragment, or to a new one.
 */
package com.ixvalia.common.ui;

import android.support.v4.app.Fragment;

import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.ixvalia.common.service.CommonServiceTaskDefine;
import com.ixvalia.common.ui.base.PasswordChangeFragmentBase;
import com.dalvono.tsxt_teacher.fragment.MainFragment;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PasswordChangeFragment extends PasswordChangeFragmentBase {
	@Override
	protected void changePassword(String oldPassStr, String newPassStr) {
		List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("OldPwd", oldPassStr);
		param.put("NewPwd", newPassStr);
		
		taskList.add(new ServiceTask(CommonServiceTaskDefine.CHANGE_PASSWORD,
				param));

		TaskService.AddToTaskQuene(true, taskList);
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
		// While a request's progress view is showing, back does nothing.
		if (!MyUIHelper.isProgressViewVisible(getActivity())) {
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
