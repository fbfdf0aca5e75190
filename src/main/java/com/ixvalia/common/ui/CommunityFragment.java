package com.ixvalia.common.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.ui.fragment.MyWebFragmentBase;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.models.FaXianInfo;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.TeachersDataMgr;
import com.dalvono.tsxt_teacher.adapter.CommunityListAdapter;
import com.dalvono.tsxt_teacher.fragment.MainFragment;
import com.dalvono.tsxt_teacher.fragment.ZiYuanKuFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommunityFragment extends MyWebFragmentBase implements IFragment, View.OnClickListener {
	
	private CommunityListAdapter adapterList = null;
	private List<FaXianInfo> list = new ArrayList<FaXianInfo>();

	public CommunityFragment()
	{}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// TAG is the key used to remove this fragment when it leaves; FRAG_ID is the key it is
		// registered under in onResume.
		TAG = ".CommunityFragment";
		FRAG_ID = 43;
		View rootView = inflater.inflate(
				R.layout.community_fragment, container, false);
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
		
		// initUI runs on every resume, so listeners and a new adapter over the same list field are
		// set again each time.
		initUI(getView());		
		View field_webView = getView().findViewById(com.ixvalia.common.R.id.field_webView);
		field_webView.setOnClickListener(this);
		// This runs before any list tap can happen, since switchTo and onCloseClick call the base
		// class's webView directly.
		initWebView(field_webView.findViewById(R.id.webView), 
				field_webView.findViewById(com.ixvalia.common.R.id.webTitle),
				field_webView.findViewById(com.zalmerio.chat.oraychat.R.id.btn_back), field_webView.findViewById(R.id.btn_close), "");
		
		// getListData runs after initUI so adapterList exists when newly loaded items are
		// announced.
		getListData();		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initUI(View rootView)
	{
		// The title button and the web panel's back button share one path to onBackClick, as
		// onClick shows.
		getView().findViewById(com.zalmerio.chat.oraychat.R.id.btn_titleLeft).setOnClickListener(this);
		getView().findViewById(com.zalmerio.chat.oraychat.R.id.btn_back).setOnClickListener(this);
		getView().findViewById(R.id.btn_close).setOnClickListener(this);
		ListView listView = (ListView) getView().findViewById(com.ixvalia.common.R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switchTo(position);
			}
		});
		// The adapter is built over the list field that getListData later fills and then notifies.
		adapterList = new CommunityListAdapter(getActivity(), list);
		listView.setAdapter(adapterList);
		
        RadioGroup bottomBar = (RadioGroup) rootView.findViewById(com.ixvalia.common.R.id.bottom_bar);
        // The community tab is checked before the listener is attached, so this initial check
        // triggers no navigation.
        bottomBar.check(R.id.btn_community);
        bottomBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){  
            @Override  
            public void onCheckedChanged(RadioGroup group, int checkedId) {  
                // Each tab removes this fragment and switches to its target, reusing a cached
                // instance; any other checked ID, including btn_community, does nothing.
                switch(checkedId){
	            	case R.id.btn_main:
	            		Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".MainFragment");
	        			if(fragment == null)
	        			{
	        				fragment = new MainFragment();
	        			}
	        			if(fragment != null)
	        			{
	        				MyFragmentManager.getInstance().removeFragmentByName(TAG);
	        				MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);
	        			}
	        			break;
	            	case R.id.btn_school:
                		Fragment fragmentSubstitute = MyFragmentManager.getInstance().getFragmentByName(".FaXianFragment");
            			if(fragmentSubstitute == null)
            			{
            				fragmentSubstitute = new FaXianFragment();
            			}
            			if(fragmentSubstitute != null)
            			{
            				MyFragmentManager.getInstance().removeFragmentByName(TAG);
            				MyFragmentManager.getInstance().changeFragment(getActivity(), fragmentSubstitute, 0);
            			}
                		break;
	            	case R.id.btn_ziyuanku:
	            		Fragment fragment1 = MyFragmentManager.getInstance().getFragmentByName(".ZiYuanKuFragment");
            			if(fragment1 == null)
            			{
            				fragment1 = new ZiYuanKuFragment();
            			}
            			if(fragment1 != null)
            			{
            				MyFragmentManager.getInstance().removeFragmentByName(TAG);
            				MyFragmentManager.getInstance().changeFragment(getActivity(), fragment1, 0);
            			}
                		break;
                }  
            }  
        }); 
	}
	
	private void getListData()
	{
		try {
			// Loading only runs while the list is empty, so a filled list is kept across resumes
			// and a failed load is tried again on the next resume.
			if(list.size() == 0) {
				// CurUserInfo is read from preferences; an empty or malformed value makes the
				// JSONObject constructor throw, the catch prints it, and the list stays empty.
				JSONObject curUserInfo = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo", ""));
				Map<String, Object> result = TeachersDataMgr.CommunityGetList(curUserInfo);
				// Items are added only when Result is 0; any other code leaves the list and
				// adapter unchanged.
				int res = (Integer) result.get("Result");
				if(res == 0) {
					list.addAll((List<FaXianInfo>)result.get("List"));
					if (adapterList != null) {
						adapterList.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
	
	protected void switchTo(int position) {
		FaXianInfo item = list.get(position);
		String targetUrl = item.getTargetUrl();
		int displayMode = item.getDisplayMode();
		
		// Mode 2 with a non-blank URL opens it in the web panel and hides the list; mode 1 stores
		// the item's model parameters and navigates only when the URL ends with ":FuWu", e.g. mode
		// 1 with any other URL stores the parameters but stays here; other modes or blank URLs do
		// nothing.
		if(displayMode == 2 && !MyUtils.isBlank(targetUrl)) {
			webView.loadUrl(targetUrl);
			getView().findViewById(R.id.field_list).setVisibility(View.INVISIBLE);
			getView().findViewById(com.ixvalia.common.R.id.field_webView).setVisibility(View.VISIBLE);
		}
		else if(displayMode == 1 && !MyUtils.isBlank(targetUrl)) {
			// The parameters are committed before the fragment switch, so they are stored when
			// FuWuFragment is shown.
			MyUtils.getSharedPreference(getActivity()).edit()
				.putString("CurModelParams", item.getModelParams()).commit();
			
			if(targetUrl.endsWith(":FuWu")) {
				MyFragmentManager.getInstance().removeFragmentByName(TAG);
				Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".FuWuFragment");
				if(fragment == null)
				{
					fragment = new FuWuFragment();
				}
				MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		// Title and web back buttons fall through to the same back handling.
		case com.zalmerio.chat.oraychat.R.id.btn_titleLeft:
		case com.zalmerio.chat.oraychat.R.id.btn_back:
			onBackClick();
			break;
		// Close skips web history and returns straight to the list.
		case R.id.btn_close:
			onCloseClick();
			break;
		}
	}
	
	@Override
	public void refresh(int taskId, Object args) {
	}
	
	@Override
	public void onBackClick()
	{
		// With the web panel open, back walks web history first and closes the panel only when
		// none is left; e.g. after following two links from the first page, two presses go back
		// and a third closes.
		if(getView().findViewById(com.ixvalia.common.R.id.field_webView).getVisibility() == View.VISIBLE) {
			if(webView.canGoBack()) {
				webView.goBack();
			} else {
				onCloseClick();
			}
		}
		else {
			// With the list showing, back removes this fragment by TAG and moves to a cached or
			// new main fragment.
			MyFragmentManager.getInstance().removeFragmentByName(TAG);
			Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".MainFragment");
			if(fragment == null)
			{
				fragment = new MainFragment();
			}
			MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);
		}
	}
	
	/**
	 * Hides the web panel, shows the list again and loads about:blank so the closed page is no
	 * longer loaded.
	 */
	private void onCloseClick() {
		getView().findViewById(com.ixvalia.common.R.id.field_webView).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.field_list).setVisibility(View.VISIBLE);
		webView.loadUrl("about:blank");
	}

}
