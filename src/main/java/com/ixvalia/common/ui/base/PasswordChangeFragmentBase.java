/*
 * Collects the old password and the new password typed twice, and checks them on the device. It
 * then shows a progress view and passes the pair to the subclass through changePassword.
 * Subclasses supply the request, back navigation and logout. Results come back through refresh,
 * keyed by task id. A zero Result on CHANGE_PASSWORD calls quitLogin and keeps the progress view
 * up until QUIT_LOGIN arrives, while any other Result hides it at once.
 */
package com.ixvalia.common.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentBase;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;
import com.ixvalia.common.service.CommonServiceTaskDefine;

import java.util.Map;

/*
 * 密码修改
 */
public abstract class PasswordChangeFragmentBase		
				extends MyFragmentBase 
				implements IFragment,
						   View.OnClickListener{		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// TAG and FRAG_ID are only assigned here, so the registration in onResume depends on
		// onCreateView having run first.
		TAG = ".PasswordChangeFragment";
		FRAG_ID = Common_Define.FRAGID_PASSWORD_CHANGE;
		// Inflate the layout for this fragment
		int curID = R.layout.password_change_fragment;		
		View rootView = inflater.inflate(curID, container, false);       		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		
		//put to list
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
		
		//Title bar buttons
		int current_id = R.id.btn_titleLeft; //返回事件
		// Listeners are attached again on every resume. getView() is non-null here because the
		// view was inflated in onCreateView.
		getView().findViewById(current_id).setOnClickListener(this);
		current_id = R.id.btn_ok; //送出按钮事件
		getView().findViewById(current_id).setOnClickListener(this);
	}	
	
	@Override
	public void onPause() {	
		MyUIHelper.hideKeyBoard(getActivity());
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		int current_id = v.getId();		
		if (current_id == R.id.btn_titleLeft){	
			//返回
			onBackClick();	
		} else if (current_id == R.id.btn_ok){			
			//送出
			MyUIHelper.hideKeyBoard(getActivity());
			
			// Prefixing an empty string turns the Editable into a String, giving "" when the field
			// is empty.
			String oldPassStr = "" +((EditText)getView().findViewById(R.id.password_old)).getText();
			String newPassStr1 = "" +((EditText)getView().findViewById(R.id.password_new)).getText();
			String newPassStr2 = "" +((EditText)getView().findViewById(R.id.password_new2)).getText();		
			// The checks run in order and stop at the first failure: old password blank, then
			// either new field blank, then a mismatch. For example, "abc" and "abd" pass both
			// blank checks but fail the equality check.
			if (MyUtils.isBlank(oldPassStr)) {
				MyUIHelper.showShortToast(getActivity(), "原密码不能为空");
				return;
			}
			if (MyUtils.isBlank(newPassStr1) || MyUtils.isBlank(newPassStr2)) {
				MyUIHelper.showShortToast(getActivity(), "新密码不能为空");
				return;
			}
			if (!newPassStr1.equals(newPassStr2)) {
				MyUIHelper.showShortToast(getActivity(), "两次密码不一致");
				return;
			}
			
			// This progress view is hidden in refresh, either on a nonzero Result or after
			// QUIT_LOGIN completes.
			MyUIHelper.showProgressView(getActivity(), 
										getString(R.string.msg_processing),  
										getResources().getColor(android.R.color.black));	
			changePassword(oldPassStr, newPassStr1);	
		} 
	}
	
	@Override
	public void refresh(int taskId, Object args){
		if (taskId == CommonServiceTaskDefine.CHANGE_PASSWORD){			
			
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>)args;	
			
			MyUIHelper.showShortToast(getActivity(), ""+result.get("ErrMsg"));		
			// Result 0 means success; the ErrMsg toast above is shown whatever the outcome.
			int res = (Integer)result.get("Result");
			if (res == 0){				
				//切换到登录页面
				quitLogin();				
			}else{
				MyUIHelper.hideProgressView(getActivity());			
			}			
			
		} else if (taskId == CommonServiceTaskDefine.QUIT_LOGIN){			
			
			MyUIHelper.hideProgressView(getActivity());	
		} 
		
	}	
	
	
	/*
	 * Abstract function 
	 */
	protected abstract void changePassword(String oldPass, String newPass);
	@Override
	public abstract void onBackClick();
	protected abstract void quitLogin();
	
}
