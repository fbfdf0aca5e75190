/*
 * Shows FuWu items from TeachersDataMgr.FuWuGetList in a list, loaded synchronously once per
 * instance. A tapped item opens in the web panel laid over the list or, for a ":FuWu" target, in
 * another FuWuFragment. The list holder field_list and the web panel field_webView swap
 * visibility: switchTo hides the list and shows the panel, and onBackClick reverses that once the
 * web view has no history left. Back with the panel closed, and either close button, return to
 * FaXianFragment.
 */
package com.ixvalia.common.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.ui.fragment.MyWebFragmentBase;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.models.FaXianInfo;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.TeachersDataMgr;
import com.dalvono.tsxt_teacher.adapter.FuWuListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FuWuFragment extends MyWebFragmentBase implements IFragment, View.OnClickListener {
	private FuWuListAdapter adapterList = null;
	/**
	 * Filled only while empty, so the items are fetched once per instance and kept across resumes.
	 */
	private List<FaXianInfo> list = new ArrayList<FaXianInfo>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

    	// Set here so they are ready when onResume registers this fragment under FRAG_ID.
    	TAG = ".FuWuFragment";
    	FRAG_ID = Common_Define.FRAGID_FUWU;
    	
        View rootView = inflater.inflate(R.layout.fuwu_fragment, container, false);
        
        return rootView;
    }
    
	@Override
	public void onResume() {
		super.onResume();
		
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
		
		initUI(getView());
		
		View field_webView = getView().findViewById(com.ixvalia.common.R.id.field_webView);
		// The panel's listener is this fragment, whose onClick ignores the panel's id, so the
		// panel just consumes taps instead of passing them to the list below.
		field_webView.setOnClickListener(this);
        
        initWebView(
    		field_webView.findViewById(R.id.webView),
    		field_webView.findViewById(com.ixvalia.common.R.id.webTitle),
        	field_webView.findViewById(R.id.btn_back2), 
        	field_webView.findViewById(R.id.btn_close2),
        	"");
		
		// Runs after initUI so adapterList exists to be notified.
		getListData();
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initUI(View rootView) {
		// Both back buttons route to onBackClick and both close buttons to onCloseClick.
		getView().findViewById(R.id.btn_back1).setOnClickListener(this);
		getView().findViewById(R.id.btn_close1).setOnClickListener(this);
		getView().findViewById(R.id.btn_back2).setOnClickListener(this);
		getView().findViewById(R.id.btn_close2).setOnClickListener(this);
		
		ListView listView = (ListView)getView().findViewById(com.ixvalia.common.R.id.listView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switchTo(position);
			}
    	});
    	
        adapterList = new FuWuListAdapter(getActivity(), list);
        listView.setAdapter(adapterList);
	}
	
	
	/**
	 * Any exception, such as an empty or malformed CurUserInfo, is logged and leaves list empty,
	 * so the next resume tries the fetch again. A non-zero Result also leaves list empty.
	 */
	private void getListData() {
		try {
			if (list.size() == 0) {
				Map<String, Object> result = null;
				
	            JSONObject curAccountInfo = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo", ""));
	            result = TeachersDataMgr.FuWuGetList(curAccountInfo);
	            int res = (Integer)result.get("Result");
	            
    			if (res == 0) {
    				list.addAll((List<FaXianInfo>) result.get("List"));
    				
    				if (adapterList != null) adapterList.notifyDataSetChanged();
    			}
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
	
	/**
	 * Mode 2 with a URL loads it before the panel is shown. Mode 1 with a URL saves the item's
	 * model params and navigates only for a ":FuWu" suffix, removing this fragment by TAG first.
	 * Blank URLs and other modes do nothing.
	 */
	protected void switchTo(int position) {
		FaXianInfo item = list.get(position);
		String targetUrl = item.getTargetUrl();
		int displayMode = item.getDisplayMode();
        
        if (displayMode == 2 && !MyUtils.isBlank(targetUrl)) {
        	//在webView中显示Url
        	webView.loadUrl(targetUrl);
        	
        	getView().findViewById(R.id.field_list).setVisibility(View.INVISIBLE);
        	getView().findViewById(com.ixvalia.common.R.id.field_webView).setVisibility(View.VISIBLE);
        } else if (displayMode == 1 && !MyUtils.isBlank(targetUrl)) {
    		//导航到指定的Fragment
			MyUtils.getSharedPreference(getActivity()).edit().putString("CurModelParams", item.getModelParams()).commit();
			
            if (targetUrl.endsWith(":FuWu")) {
                MyFragmentManager.getInstance().removeFragmentByName(TAG);
                Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".FuWuFragment");
                if (fragment == null) fragment = new FuWuFragment();
                MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);    				
            } 
        }		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back1:
		case R.id.btn_back2:
			onBackClick();
			break;
		case R.id.btn_close1:
		case R.id.btn_close2:
			onCloseClick();
			break;
		}
	}
	
	/**
	 * No queued tasks are handled here; this screen's data comes from the synchronous call in
	 * getListData.
	 */
	@Override
	public void refresh(int taskId, Object args) {
	}
	
	/**
	 * Inside the web panel, back walks the web history first. When none is left, it swaps the list
	 * back in and blanks the web view so its history does not carry into the next item.
	 */
	@Override
	public void onBackClick() {
		if (this.getView().findViewById(com.ixvalia.common.R.id.field_webView).getVisibility() == View.VISIBLE) {
    		if (webView.canGoBack()) {
    		    webView.goBack();
    		} else {
    			this.getView().findViewById(com.ixvalia.common.R.id.field_webView).setVisibility(View.INVISIBLE);
    			this.getView().findViewById(R.id.field_list).setVisibility(View.VISIBLE);
    			webView.loadUrl("about:blank");
    			webView.clearHistory();
    		}
		} else {
    		onCloseClick();
    	}
	}
	
	/**
	 * Removes this fragment by TAG, then switches to a fragment registered under ".FaXianFragment"
	 * or a new one.
	 */
	public void onCloseClick() {
        MyFragmentManager.getInstance().removeFragmentByName(TAG);
        Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".FaXianFragment");
        if (fragment == null) fragment = new FaXianFragment();
        MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);		
	}
}
