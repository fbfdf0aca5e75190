/*
 * Top-level screen for the FaXian items. It loads the root items synchronously from
 * TeachersDataMgr and shows them with three grid columns. The user descends levels through queued
 * FAXIAN_GET_LIST requests whose replies arrive in refresh. The base class's parentList serves as
 * the navigation stack: switchToSubItem pushes before a request, refresh pops on a failed reply,
 * and onBackClick requests the previous level and pops. Back first closes an open web panel, then
 * climbs levels, and at the root leaves for MainFragment, while the bottom bar switches to other
 * top-level fragments.
 */
package com.ixvalia.common.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.models.FaXianInfo;
import com.ixvalia.common.service.CommonServiceTaskDefine;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.TeachersDataMgr;
import com.dalvono.tsxt_teacher.fragment.MainFragment;
import com.dalvono.tsxt_teacher.fragment.ZiYuanKuFragment;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FaXianFragment extends FaXianBaseFragment implements IFragment, View.OnClickListener {
    
    public FaXianFragment() {
    	list = new ArrayList<FaXianInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

    	// These are set here because onCreateView runs before onResume. There the base class reads
    	// columnNum to build the grid adapter, and this class registers under FRAG_ID.
    	TAG = ".FaXianFragment";
    	FRAG_ID = Common_Define.FRAGID_FAXIAN;
    	columnNum = 3;
    	
        View rootView = inflater.inflate(R.layout.faxian_fragment, container, false);
        
        return rootView;
    }
    
	@Override
	public void onResume() {
		// The base class builds the adapters first, so getListData below has an adapter to notify.
		super.onResume();
		
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
		
		initUI(getView());
		
		// Only fills list when it is empty, so resuming at a deeper level keeps the items already
		// shown.
		getListData("0");
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    isReady = false;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initUI(View rootView) {
        rootView.findViewById(com.zalmerio.chat.oraychat.R.id.btn_titleLeft).setOnClickListener(this);
        rootView.findViewById(com.zalmerio.chat.oraychat.R.id.btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        
        RadioGroup bottomBar = (RadioGroup)rootView.findViewById(com.ixvalia.common.R.id.bottom_bar);
        // Checking the tab before attaching the listener keeps this initial selection from
        // triggering navigation.
        bottomBar.check(R.id.btn_school);
        bottomBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case removes this fragment by TAG and switches to a fragment registered
                // under that name, or a new one. btn_school, the tab checked above, has no case
                // here.
                switch (checkedId) {
                  case R.id.btn_main:
                    Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".MainFragment");
                    if (fragment == null) fragment = new MainFragment();
                    if (fragment != null) {
	                	MyFragmentManager.getInstance().removeFragmentByName(TAG);
	                    MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);
                    }
                    
                  	break;
                  case R.id.btn_community:
                    Fragment fragment2 = MyFragmentManager.getInstance().getFragmentByName(".CommunityFragment");
                    if (fragment2 == null) fragment2 = new CommunityFragment();
                    if (fragment2 != null) {
	                	MyFragmentManager.getInstance().removeFragmentByName(TAG);
	                    MyFragmentManager.getInstance().changeFragment(getActivity(), fragment2, 0);
                    }
                    
                  	break;
                  case R.id.btn_ziyuanku:
                    Fragment fragment4 = MyFragmentManager.getInstance().getFragmentByName(".ZiYuanKuFragment");
                    if (fragment4 == null) fragment4 = new ZiYuanKuFragment();
                    if (fragment4 != null) {
	                	MyFragmentManager.getInstance().removeFragmentByName(TAG);
	                    MyFragmentManager.getInstance().changeFragment(getActivity(), fragment4, 0);
                    }
                	break;
                }
            }
        });
	}
	
	
	/**
	 * A parentID other than "0" queues task 113, whose reply refresh shows. The root level
	 * reads CurUserInfo and Password from shared preferences. An empty or malformed CurUserInfo
	 * makes new JSONObject throw; the exception is caught and logged, and list stays empty. A
	 * non-zero Result also leaves list unchanged.
	 */
	private void getListData(String parentID) {
		try {
			if (!"0".equals(parentID)) {
				// A deeper level comes from the server, asked for as switchToSubItem does.
				List<ServiceTask> taskList = new ArrayList<ServiceTask>();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("ParentID", parentID);
				taskList.add(new ServiceTask(CommonServiceTaskDefine.FAXIAN_GET_LIST, param));
				TaskService.AddToTaskQuene(false, taskList);
			} else if (list.size() == 0) {
				Map<String, Object> result = null;
	            
	            JSONObject curAccountInfo = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo", ""));
	            result = TeachersDataMgr.FaXianGetList(
					MyUtils.getSharedPreference(getActivity()).getString("Password", ""), 
					curAccountInfo);
	            int res = (Integer)result.get("Result");
	            
    			if (res == 0) {
    				// Appending is the same as replacing here, since this branch only runs on an
    				// empty list.
    				list.addAll((List<FaXianInfo>) result.get("List"));
    				
    				if (adapterGrid != null) adapterGrid.notifyDataSetChanged();
    			}
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.zalmerio.chat.oraychat.R.id.btn_titleLeft:
		case com.zalmerio.chat.oraychat.R.id.btn_back:
			onBackClick();
			break;
		case R.id.btn_close:
			getView().findViewById(com.ixvalia.common.R.id.field_webView).setVisibility(View.INVISIBLE);
			((TextView)getView().findViewById(com.ixvalia.common.R.id.webTitle)).setText("发现");
			// Blanking the page and clearing history leaves the next item opened without the
			// previous page's back stack.
			webView.loadUrl("about:blank");
			webView.clearHistory();
			break;
		}
	}
	
	/**
	 * Handles replies to FAXIAN_GET_LIST queued by switchToSubItem or getListData. On success the
	 * list's contents are replaced, and the title-left button is shown when parentList holds one
	 * entry, the first level below the root. On failure the newest parentList entry is dropped.
	 */
	@Override
	public void refresh(int taskId, Object args) {
		if (taskId == CommonServiceTaskDefine.FAXIAN_GET_LIST) {
			Map<String, Object> result = (Map<String, Object>) args;
            int res = (Integer)result.get("Result");
            
			if (res == 0) {
				list.clear();
				list.addAll((List<FaXianInfo>) result.get("List"));
				
				if (adapterGrid != null) adapterGrid.notifyDataSetChanged();
				
				if (parentList.size() == 1) {
					getView().findViewById(com.zalmerio.chat.oraychat.R.id.btn_titleLeft).setVisibility(View.VISIBLE);
				}
			} else {
				if (parentList.size() > 0)
					parentList.remove(parentList.size() - 1);
			}
		}
	}
	
	
	/**
	 * Back order: an open web panel goes back in its history, or closes once none is left. With no
	 * levels entered, back leaves for MainFragment; otherwise it returns one level and pops
	 * parentList. Trace: with ["0", A] while B's children show, back requests A's children and
	 * leaves ["0"]. Back again reloads the root synchronously, hides the title-left button and
	 * leaves [].
	 */
	@Override
	public void onBackClick() {
		if (getView().findViewById(com.ixvalia.common.R.id.field_webView).getVisibility() == View.VISIBLE) {
    		if (webView.canGoBack()) {
    		    webView.goBack();
    		} else {
    			getView().findViewById(com.ixvalia.common.R.id.field_webView).setVisibility(View.INVISIBLE);
    			webView.loadUrl("about:blank");
    			webView.clearHistory();
    		}
		} else if (parentList.size() == 0) {
            MyFragmentManager.getInstance().removeFragmentByName(TAG);
            Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".MainFragment");
            if (fragment == null) fragment = new MainFragment();
            MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);
		} else {
			if (parentList.size() == 1) {
				// Clearing first is required because getListData("0") only loads when list is
				// empty.
				list.clear();
				if (adapterGrid != null) adapterGrid.notifyDataSetChanged();
				getListData("0");
				getView().findViewById(com.zalmerio.chat.oraychat.R.id.btn_titleLeft).setVisibility(View.INVISIBLE);
			} else {
				// The list empties at once and refills when refresh receives the reply for the top
				// entry's children.
				list.clear();
				if (adapterGrid != null) adapterGrid.notifyDataSetChanged();
				getListData(parentList.get(parentList.size() - 1));
			}
				
			parentList.remove(parentList.size() - 1);
		}
	}
}
