/*
 * Form for adding a leave request. On each resume it registers itself, shows the user's name and
 * class from stored preferences as styled HTML, and wires the title bar buttons, leaving back and
 * send to subclasses. Clicks on the begin and end rows record which time is being chosen in
 * timeSelect and reveal the date picker panel. refresh ignores every task.
 */
package com.ixvalia.common.ui.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentBase;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;

import org.json.JSONObject;

public abstract class QingJiaAddFragmentBase
						extends MyFragmentBase
						implements IFragment,
						View.OnClickListener {

	private static final boolean DEBUG = MyLogger.DEBUG;	
	/**
	 * -1 until a time row is tapped; 0 means the begin time and 1 means the end time.
	 */
	private int timeSelect = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TAG = ".QingJiaAddFragment";
		FRAG_ID = Common_Define.FRAGID_QINGJIA_ADD;
		MyLogger.d(DEBUG, TAG, "onCreateView");		
		// Inflate the layout for this fragment
		int curID = R.layout.qingjia_add_fragment;		
		View rootView = inflater.inflate(curID, container, false);       		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();				
		
		//put to list
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
		initUI(getView());	
		
	}
	
	private void initUI(View rootView){			
		
		//Name and class		
		try {	
			SharedPreferences userSharedPreference = MyUtils.getSharedPreference(getActivity());
			// Reads CurModelParams rather than CurUserInfo. If the value is empty or unparsable,
			// or lacks UserName or ClassName, the exception is logged and the name line keeps its
			// layout text. The listeners below are still attached because they sit outside the
			// try.
			String userInfoStr = userSharedPreference.getString("CurModelParams", "");
			JSONObject userInfo = new JSONObject(userInfoStr);
			
			// The class name follows the black user name directly, in smaller grey text, with no
			// separator between them.
			String formatNameStr = "<font color='black'>" + userInfo.getString("UserName") +  "</font><small><font color='#AEAEAE'>" + userInfo.getString("ClassName") + "</font></small>";
			((TextView)rootView.findViewById(R.id.add_leave_name)).setText(Html.fromHtml(formatNameStr));
		
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);		
		}	
				
		//事件监听
		int current_id = R.id.btn_titleLeft;
		rootView.findViewById(current_id).setOnClickListener(this);
		current_id = R.id.btn_titleRight;
		rootView.findViewById(current_id).setOnClickListener(this);	
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_titleLeft) {				
			onBackClick();			
		} else if (id == R.id.btn_titleRight) {
			onSendClick();
		} else if (id == R.id.add_leave_begin_layout) {
			timeSelect = 0;
			getView().findViewById(R.id.panel_datePicker).setVisibility(View.VISIBLE);
		} else if (id == R.id.add_leave_over_layout) {
			timeSelect = 1;
			getView().findViewById(R.id.panel_datePicker).setVisibility(View.VISIBLE);
		} else if (id == R.id.btn_ok) {
			timeSelect = 1;
			getView().findViewById(R.id.panel_datePicker).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refresh(int taskId, Object args) {
		
	}	
	
	
	
	/*
	 * Abstract function 
	 */	
	@Override
	public abstract void onBackClick();
	
	public abstract void onSendClick();

}
