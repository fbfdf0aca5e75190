/*
 * Shows the signed-in user's profile from shared preferences and lets the user replace the avatar
 * by camera or gallery, with cropping and upload in between. btnChangeHead opens a popup panel
 * with camera, gallery and cancel. The camera choice writes to a time-stamped file in the head
 * image folder, while gallery picking and upload are left to subclasses. Each GET_PHOTO result in
 * refresh feeds the next step: a captured or picked file goes to cropImage, and a cropped file
 * goes to uploadHeadPic. MODIFY_HEAD then redraws the avatar from the returned URL.
 */
package com.ixvalia.common.ui.base;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.media.MyImageUtils;
import com.zalmerio.framework.ui.MyCircleImageView;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentBase;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;
import com.ixvalia.common.service.CommonServiceTaskDefine;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 个人资料
 */
public abstract class PersonalFragmentBase 
						extends MyFragmentBase
						implements IFragment,
									View.OnClickListener {
	
	/**
	 * Passed to hideProgressDialog when a password change fails or when logout completes.
	 */
	private ProgressDialog progressDialog = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TAG = ".PersonalFragment";
		FRAG_ID = Common_Define.FRAGID_PERSONAL;
		// Inflate the layout for this fragment
		int curID = R.layout.personal_fragment;		
		View rootView = inflater.inflate(curID, container, false);       		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		
		//put to list
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);		
		View rootView = getView();		
		
		int current_id = R.id.btn_titleLeft; //返回事件
		rootView.findViewById(current_id).setOnClickListener(this);
		current_id = R.id.btnChangeHead;
		rootView.findViewById(current_id).setOnClickListener(this);		
		current_id = R.id.panel_popup_mask_picture; //关闭
		rootView.findViewById(current_id).setOnClickListener(this);	
		current_id = R.id.btn_pop_cancel_picture;
		rootView.findViewById(current_id).setOnClickListener(this);	
		current_id = R.id.btn_camera;
		rootView.findViewById(current_id).setOnClickListener(this);	
		current_id = R.id.btn_picture;
		rootView.findViewById(current_id).setOnClickListener(this);		
		
		//==>//初始化界面-用户信息
		try {
			// The user fields come from the JSON string stored under CurUserInfo. An empty or
			// malformed value makes the JSONObject constructor throw, so the avatar and text
			// fields keep their layout defaults and only the stack trace is printed.
			SharedPreferences userSharedPreference = MyUtils.getSharedPreference(getActivity());
			String userInfoStr = userSharedPreference.getString("CurUserInfo", "");
			JSONObject userInfo = new JSONObject(userInfoStr);
			MyCircleImageView headImgCtl = (MyCircleImageView)rootView.findViewById(R.id.detail_headView);
			// getString throws if HeadImageUrl is absent, which also skips the name, code and
			// mobile fields below, since they share the same try.
			MyImageViewHelper.showCircleHeadImage(headImgCtl, userInfo.getString("HeadImageUrl"), Common_Define.USER_DATA_HEAD);
			((TextView)rootView.findViewById(R.id.detail_name)).setText(""+userInfo.get("UserName"));
			((TextView)rootView.findViewById(R.id.detail_usercode)).setText(""+userInfo.get("UserCode"));
			((TextView)rootView.findViewById(R.id.detail_mobile)).setText(""+userInfo.get("UserMobile"));			
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		//<==//初始化界面-用户信息
		
		initUI(getView());		
	}	
	
	@Override
	public void onClick(View v) {
		int current_id = v.getId();		
		if (current_id == R.id.btn_titleLeft){	
			//返回
			onBackClick();	
		}else if (current_id == R.id.btnChangeHead){
			//修改头像			
			getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(View.VISIBLE);
		}else if (current_id == R.id.btn_pop_cancel_picture ||
				  current_id == R.id.panel_popup_mask_picture){			
			// Tapping either the cancel button or the mask itself hides the panel. INVISIBLE keeps
			// the panel's layout space, unlike GONE.
			getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(View.INVISIBLE);
		}else if (current_id == R.id.btn_camera){
			//拍照
			getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(View.INVISIBLE);
			// The file name combines the current time with the stored UserCode, so captures taken
			// at different times get different names. The suffix marks the file as the uncropped
			// original.
			String desFileName = MyUtils.makeDesFileName(MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()),
					   0,
					   MyUtils.getSharedPreference(getActivity()).getString("UserCode", ""));				
			String filePath = Common_Define.USER_DATA_HEAD + "/" + desFileName + "_origin_temp"  + ".jpg";			
			MyImageUtils.openCameraImage(getActivity(), filePath);				
		} else if (current_id == R.id.btn_picture){
			//从相册选择
			selectPicture();
		}
	}
	
	@Override
	public void refresh(int taskId, Object args){
		if (taskId == CommonServiceTaskDefine.GET_PHOTO){
			try {				
				@SuppressWarnings("unchecked")
				Map<String, Object> result = (Map<String, Object>)args;

				// Type selects which step of the photo flow this result belongs to; a null Data
				// skips all handling.
				int type = (Integer)result.get("Type");
				Object data = result.get("Data");
				if (data != null){	
					
					// For this type Data is a single path; a non-blank path is wrapped as a file
					// Uri and sent to the crop screen.
					if (type == 5001){
						//拍照
						String srcFile = ""+data;
						if (!MyUtils.isBlank(srcFile)){	
							File temp_file = new File(srcFile);
							Uri temp_uri = Uri.fromFile(temp_file);
							MyImageUtils.cropImage(getActivity(), 
																			 temp_uri,
																			 "");							
						}
					} else if (type == 6001){
						//相册-多选
						@SuppressWarnings("unchecked")
						List<String> tempList = (List<String>)data;
						// For this type Data is a list of paths. Only the first one is cropped
						// even if several were picked, and an empty list does nothing.
						if (tempList.size() > 0){							
							String fileName = tempList.get(0);	
							
							File temp_file = new File(fileName);
	    					Uri temp_uri = Uri.fromFile(temp_file);
	    					MyImageUtils.cropImage(getActivity(), 
									   temp_uri,
									   "");
						}						
					} else if (type == 5004){
						//修剪图片成功
						String srcFile = ""+data;
						// The cropped file's path is uploaded, and the upload result comes back
						// later as MODIFY_HEAD.
						if (!MyUtils.isBlank(srcFile)){
							uploadHeadPic(srcFile);
						}
					}	
				}
			} catch (Exception e){
				// A missing Type, or Data of an unexpected class, throws inside the try and is
				// only logged.
				MyExceptionHelper.printStackTrace(e);
			}
		} else if (taskId == CommonServiceTaskDefine.MODIFY_HEAD){			
			//修改头像-成功
			
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>)args;	
			
			MyUIHelper.showShortToast(getActivity(), ""+result.get("ErrMsg"));
			
			int res = (Integer)result.get("Result");	
			// The avatar is redrawn only when Result is 0 and a non-blank HeadImgUrl is present;
			// the ErrMsg toast above shows either way.
			if (res == 0) {	
				String headImgUrl = ""+result.get("HeadImgUrl");
				if (!MyUtils.isBlank(headImgUrl)) {
					MyCircleImageView headImgCtl = (MyCircleImageView)getView().findViewById(R.id.detail_headView);
					MyImageViewHelper.showCircleHeadImage(headImgCtl, headImgUrl, Common_Define.USER_DATA_HEAD);
				}
			}
		} else if (taskId == CommonServiceTaskDefine.CHANGE_PASSWORD){		
			
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>)args;	
			
			MyUIHelper.showShortToast(getActivity(), ""+result.get("ErrMsg"));		
			int res = (Integer)result.get("Result");
			// Same rule as on the password screen: Result 0 starts logout and leaves the dialog to
			// the QUIT_LOGIN branch, while any other value hides it here.
			if (res == 0){				
				//切换到登录页面
				quitLogin();				
			}else{
				MyUIHelper.hideProgressDialog(progressDialog);			
			}			
			
		} else if (taskId == CommonServiceTaskDefine.QUIT_LOGIN){			
			
			MyUIHelper.hideProgressDialog(progressDialog);	
		} 
		
	}
	
	
	
	/*
	 * Abstract function 
	 */
	protected abstract void initUI(View rootView);
	
	protected abstract void modifyPhoneGetValidCode(String phoneNum);
	
	protected abstract void modifyPhone(String password, String phoneNum);
	
	protected abstract void selectPicture();
	
	protected abstract void uploadHeadPic(String fileName);

	@Override
	public abstract void onBackClick();
	
	protected abstract void quitLogin();
	
}
