/*
 * Shows an about screen inflated from a layout and registers itself with the shared fragment
 * manager on each resume. The title bar's left button and onBackClick both lead back to the
 * settings screen, reusing a settings fragment the manager already holds or creating a new one.
 */
package com.ixvalia.common.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentBase;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.dalvono.tsxt_teacher.R;
import com.ixvalia.common.Common_Define;

public class AboutFragment extends MyFragmentBase implements IFragment, View.OnClickListener {

	public AboutFragment()
	{}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// TAG and FRAG_ID are set here, before onResume uses FRAG_ID for registration and
		// onBackClick uses TAG for removal.
		TAG = ".AboutFragment";
		FRAG_ID = Common_Define.FRAGID_ABOUT;
		View rootView = inflater.inflate(
				R.layout.about_fragment, container, false);
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
		
		// The title button's ID comes from the chat library's resources, not this app's R.
		getView().findViewById(com.zalmerio.chat.oraychat.R.id.btn_titleLeft).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case com.zalmerio.chat.oraychat.R.id.btn_titleLeft:
			onBackClick();
			break;
		}
	}
	
	@Override
	public void refresh(int taskId, Object args) {
	}
	
	@Override
	public void onBackClick()
	{
		// This fragment is removed by TAG before the switch, so the manager no longer holds it
		// once settings is shown.
		MyFragmentManager.getInstance().removeFragmentByName(TAG);
		Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".SettingFragment");
		if(fragment == null)
		{
			fragment = new SettingFragment();
		}
		MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 2);
	}

}
