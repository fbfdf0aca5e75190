/*
 * A concrete student leave screen that inflates its layout, sets TAG and FRAG_ID, and registers
 * itself with the fragment manager on each resume. Clicks, refresh and back do nothing here, so
 * anything more must come from a subclass.
 */
package com.ixvalia.common.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentBase;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;

public class QingJiaFragment_StudentBase 
						extends MyFragmentBase
						implements IFragment,
						View.OnClickListener {

	private static final boolean DEBUG = MyLogger.DEBUG;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TAG = ".QingJiaFragment_Student";
		FRAG_ID = Common_Define.FRAGID_QINGJIA_STUDENT;
		MyLogger.d(DEBUG, TAG, "onCreateView");		
		// Inflate the layout for this fragment
		int curID = R.layout.qingjia_fragment_student;		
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
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void refresh(int taskId, Object args) {
		
	}	
	
	/**
	 * The empty body means back presses routed here are ignored unless a subclass overrides this
	 * method.
	 */
	@Override
	public void onBackClick(){ }
	

}
