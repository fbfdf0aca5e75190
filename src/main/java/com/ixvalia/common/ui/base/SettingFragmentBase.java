/*
 * Settings screen that wires the title bar and five action buttons, shows the logout row only when
 * a user code is stored, and sends each action to a subclass hook. Clearing the cache and logging
 * out both ask for confirmation first. On confirm, each opens a progress dialog, stores it in
 * progressDialog and calls its hook; refresh closes that dialog when CLEAR_CACHE or QUIT_LOGIN
 * reports back. Upgrade, about and suggestion go straight to their hooks without confirmation.
 */
package com.ixvalia.common.ui.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentBase;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;
import com.ixvalia.common.service.CommonServiceTaskDefine;

/*
 * 设置
 */
public abstract class SettingFragmentBase
						extends MyFragmentBase 
						implements View.OnClickListener,
									IFragment {	
	
	/**
	 * Set by a confirm callback and read by refresh. It stays null until one of the two
	 * confirmations is accepted, and a later confirmation replaces it.
	 */
	private ProgressDialog progressDialog = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TAG = ".SettingFragment";
		FRAG_ID = Common_Define.FRAGID_SETTING;		
		// Inflate the layout for this fragment
		int curID = R.layout.setting_fragment;		
		View rootView = inflater.inflate(curID, container, false);       		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();				
		
		//put to list
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
		View rootView = getView();
		
		int current_id = R.id.btn_titleLeft; 
		rootView.findViewById(current_id).setOnClickListener(this);
		current_id = R.id.btn_clear;
		rootView.findViewById(current_id).setOnClickListener(this);
		current_id = R.id.btn_upgrade;
		rootView.findViewById(current_id).setOnClickListener(this);	
		current_id = R.id.btn_suggestion;
		rootView.findViewById(current_id).setOnClickListener(this);	
		current_id = R.id.btn_about;
		rootView.findViewById(current_id).setOnClickListener(this);	
		current_id = R.id.btn_quit;
		rootView.findViewById(current_id).setOnClickListener(this);	
		
		//设置登录
		SharedPreferences userPreference = MyUtils.getSharedPreference(getActivity());
		// A blank UserCode is treated as signed out, so field1 and the quit button are hidden with
		// GONE and take no space. This runs on every resume, so the layout reflects the preference
		// as it stands at that moment.
		String curUserCode = userPreference.getString("UserCode", "");
		if (!MyUtils.isBlank(curUserCode)){
			rootView.findViewById(R.id.field1).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.btn_quit).setVisibility(View.VISIBLE);
		}else {
			rootView.findViewById(R.id.field1).setVisibility(View.GONE);
			rootView.findViewById(R.id.btn_quit).setVisibility(View.GONE);
		}
		
		// Subclass setup runs after the base listeners and visibility are set, so it can change
		// them.
		initUI(getView());	
		
	}
	
	@Override
	public void refresh(int taskId, Object args){		
		// Only cache clearing shows a completion toast; both tasks close the dialog opened by
		// their confirmation.
		if (taskId == CommonServiceTaskDefine.CLEAR_CACHE){			
				
			MyUIHelper.showShortToast(getActivity(), getString(R.string.msg_action_finish));
			MyUIHelper.hideProgressDialog(progressDialog);				
		} else if (taskId == CommonServiceTaskDefine.QUIT_LOGIN){			
				
			MyUIHelper.hideProgressDialog(progressDialog);	
		} 		
	}		
	
	@Override
	public void onClick(View v) {
		int current_id = v.getId();		
		if (current_id == R.id.btn_titleLeft){	
			//返回
			onBackClick();	
		}else if (current_id == R.id.btn_clear){
			//清理缓存			
			MyUIHelper.showConfirmDialog(getActivity(), 
										 getString(R.string.app_name),
										 "您是否确定要清理缓存?",
										 getString(R.string.btn_ok),  
										 new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// The confirmation is dismissed before the progress
												// dialog opens, so only one dialog is on screen
												// while clearData runs.
												dialog.dismiss();
												//等待窗口
												progressDialog = MyUIHelper.showProgressDialog(getActivity(), 
														 getString(R.string.app_name),
														 getString(R.string.msg_processing));
												
												// The progress dialog opened above closes only when
												// refresh receives CLEAR_CACHE.
												clearData();
											}
										},  
										 getString(R.string.btn_cancel),  
										 new DialogInterface.OnClickListener(){
											 @Override
											 public void onClick(DialogInterface dialog, int which) {
												 // Cancel only closes the confirmation; no progress
												 // dialog opens and no hook runs.
												 dialog.dismiss();
											 }
										});
		}else if (current_id == R.id.btn_upgrade){
			//升级
			checkUpgrade();			
		}else if (current_id == R.id.btn_about){
			//关于
			onAboutClick();
		}else if (current_id == R.id.btn_suggestion){
			//意见反馈
			onSuggestionClick();
		}else if (current_id == R.id.btn_quit){
			//退出当前账号
			MyUIHelper.showConfirmDialog(getActivity(), 
										 getString(R.string.app_name),
										 "您是否确定要退出当前帐号？",
										 getString(R.string.btn_ok),  
										 new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												//等待窗口
												progressDialog = MyUIHelper.showProgressDialog(getActivity(), 
														 getString(R.string.app_name),
														 getString(R.string.msg_processing));
												
												// As with cache clearing, the progress dialog stays
												// up until refresh receives QUIT_LOGIN.
												quitLogin();
											}
										},  
										 getString(R.string.btn_cancel),  
										 new DialogInterface.OnClickListener(){
											 @Override
											 public void onClick(DialogInterface dialog, int which) {
												 dialog.dismiss();
											 }
										});
		}
	}
	
	
	/*
	 * Abstract function 
	 */
	protected abstract void initUI(View rootView);
	
	protected abstract void checkUpgrade();
	protected abstract void onAboutClick();
	protected abstract void onSuggestionClick();
	protected abstract void clearData();	
	protected abstract void quitLogin();	
	
	@Override
	public abstract void onBackClick();

}
