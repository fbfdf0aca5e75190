/*
 * Shows a tappable list or grid of FaXianInfo items and routes each tap by the item's display
 * mode. A tap can open the item's URL in an overlaid web panel, open another fragment through
 * MyFragmentManager, start the scan activity, or queue a server request for the item's children.
 * onResume binds whichever of listView or gridView the layout has to an adapter over the list
 * field, and wires the field_webView panel into the inherited web view. Subclasses fill and
 * replace list's contents and notify the adapter. switchToSubItem pushes onto parentList so a
 * subclass can walk back up the levels, and each fragment switch first removes this fragment by
 * TAG.
 */
package com.ixvalia.common.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.ui.fragment.MyWebFragmentBase;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.R;
import com.ixvalia.common.adapter.FaXianGridAdapter;
import com.ixvalia.common.adapter.FaXianListAdapter;
import com.ixvalia.common.models.FaXianInfo;
import com.ixvalia.common.service.CommonServiceTaskDefine;
import com.dalvono.tsxt_teacher.activity.CaptureActivity;
import com.dalvono.tsxt_teacher.fragment.ContactsFragment;
import com.dalvono.tsxt_teacher.fragment.GrowthFragment;
import com.dalvono.tsxt_teacher.fragment.KaoQinFragment_Class;
import com.dalvono.tsxt_teacher.fragment.NoticeFragment2;
import com.dalvono.tsxt_teacher.fragment.NoticeSendFragment;
import com.dalvono.tsxt_teacher.fragment.ShaYouFragment;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaXianBaseFragment extends MyWebFragmentBase {
	/**
	 * Navigation stack with one entry per level entered through switchToSubItem. Whenever it is
	 * non-empty its first entry is "0", and its top entry names the level to return to.
	 */
	protected List<String> parentList = null;
	/**
	 * Items currently shown. onResume hands this list to whichever adapter it creates, and the
	 * click handlers index it by tapped position.
	 */
	protected List<FaXianInfo> list = null;
	protected FaXianListAdapter adapterList = null;
	protected FaXianGridAdapter adapterGrid = null;
	/**
	 * Column count handed to the grid adapter. Subclasses set it before onResume builds that
	 * adapter; FaXianFragment uses 3.
	 */
	protected int columnNum = 5;
	
	public FaXianBaseFragment() {
		this.parentList = new ArrayList<String>();
		this.list = new ArrayList<FaXianInfo>();
	}
	
	/**
	 * Rebuilds the adapter and click handlers on every resume. A view with id listView wins, and
	 * gridView is only checked when listView is absent. The layout must contain field_webView,
	 * whose children supply the web view, title, back and close views to initWebView.
	 */
	@Override
	public void onResume() {
		super.onResume();
        
        if (getView().findViewById(R.id.listView) != null) {
        	ListView listView = (ListView)getView().findViewById(R.id.listView);
        	
        	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    				// Taps resolve to items by indexing list with the tapped position.
    				switchTo(list.get(position));
    			}
        	});
        	
            adapterList = new FaXianListAdapter(getActivity(), list);
            listView.setAdapter(adapterList);
        } else if (getView().findViewById(com.dalvono.tsxt_teacher.R.id.gridView) != null) {
        	GridView gridView = (GridView)getView().findViewById(com.dalvono.tsxt_teacher.R.id.gridView);
        	
        	adapterGrid = new FaXianGridAdapter(getActivity(), list, columnNum);
            gridView.setAdapter(adapterGrid);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    				switchTo(list.get(position));
    			}
        	});
        }
        
        final View field_webView = getView().findViewById(R.id.field_webView);
        
        initWebView(
        	field_webView.findViewById(com.dalvono.tsxt_teacher.R.id.webView),
        	field_webView.findViewById(R.id.webTitle),
        	field_webView.findViewById(com.zalmerio.chat.oraychat.R.id.btn_back), 
        	field_webView.findViewById(com.dalvono.tsxt_teacher.R.id.btn_close),
        	"");
	}
	
	/**
	 * Routes a tapped item. Display mode 2 with a non-blank URL opens the web panel. Mode 1 with a
	 * blank URL descends into the item's children. Mode 1 with a URL stores the item's model
	 * params and dispatches on the URL's suffix. Any other mode, or mode 2 with a blank URL, does
	 * nothing.
	 */
	protected void switchTo(FaXianInfo item) {
		String targetUrl = item.getTargetUrl();
		int displayMode = item.getDisplayMode();
        
        if (displayMode == 2 && !MyUtils.isBlank(targetUrl)) {
        	//在webView中显示Url
        	getView().findViewById(R.id.field_webView).setVisibility(View.VISIBLE);
        	// Giving the panel a click listener, even an empty one, makes it clickable, so taps on
        	// it are consumed instead of reaching the list or grid beneath.
        	getView().findViewById(R.id.field_webView).setOnClickListener(
    			new View.OnClickListener() {
    				public void onClick(View v) {
    				}
    			}
        	);
        	
        	MyLogger.d(MyLogger.DEBUG, TAG, "load Url = " + targetUrl);
        	
        	webView.loadUrl(targetUrl);	
        } else if (displayMode == 1) {
        	if (MyUtils.isBlank(targetUrl)) {
        		// Example: an item with ID "12" shown at the root arrives here as ("0", "12"), and
        		// the queued request asks for the children of "12".
        		switchToSubItem(item.getParentID(), item.getID());
        	} else {
	    		//导航到指定的Fragment
    			MyUtils.getSharedPreference(getActivity()).edit().putString("CurModelParams", item.getModelParams()).commit();
    			
                // CurModelParams was written just above, before any fragment is created. Each
                // suffix branch removes this fragment by TAG, reuses a fragment registered under
                // the given name or makes a new one, and switches to it. A URL matching none of
                // these suffixes only stores CurModelParams.
                if (targetUrl.endsWith(":Notice2")) {
                    MyFragmentManager.getInstance().removeFragmentByName(TAG);
                    Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".NoticeFragment2");
                    if (fragment == null) fragment = new NoticeFragment2();
                    MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);    				
                } else if (targetUrl.endsWith(":Notice")) {
                    MyFragmentManager.getInstance().removeFragmentByName(TAG);
                    Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".NoticeFragment");
                    if (fragment == null) fragment = new NoticeFragment();
                    MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);    				
                } else if (targetUrl.endsWith(":SendNotice")) {
                    MyFragmentManager.getInstance().removeFragmentByName(TAG);
                    Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".NoticeSendFragment");
                    if (fragment == null) fragment = new NoticeSendFragment();
                    MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);    				
                } else if (targetUrl.endsWith(":Alert")) {
                    MyFragmentManager.getInstance().removeFragmentByName(TAG);
                    Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".AlertFragment");
                    if (fragment == null) fragment = new AlertFragment();
                    MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);    				
                } else if (targetUrl.endsWith(":Chat")) {
                    MyFragmentManager.getInstance().removeFragmentByName(TAG);
                    Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".ChatListFragment");
                    if (fragment == null) fragment = new ChatListFragment();
                    MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);    				
                } else if (targetUrl.endsWith(":Contacts")) {
                    MyFragmentManager.getInstance().removeFragmentByName(TAG);
                    Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".ContactsFragment");
                    if (fragment == null) fragment = new ContactsFragment();
                    MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);    				
                } else if (targetUrl.endsWith(":XiangCe_Class")) {
                    MyFragmentManager.getInstance().removeFragmentByName(TAG);
                    Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".XiangCeFragment_Class");
                    if (fragment == null) fragment = new XiangCeFragment_Class();
                    MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);    				
                } else if (targetUrl.endsWith(":ShaYou")) {
                    MyFragmentManager.getInstance().removeFragmentByName(TAG);
                    Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".ShaYouFragment");
                    if (fragment == null) fragment = new ShaYouFragment();
                    MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);    				
                } else if (targetUrl.endsWith(":FuWu")) {
                    MyFragmentManager.getInstance().removeFragmentByName(TAG);
                    Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".FuWuFragment");
                    if (fragment == null) fragment = new FuWuFragment();
                    MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);    				
                } else if (targetUrl.endsWith(":ScanCode")) {
                	// Starts the scan activity for a result with request code 7000. Unlike the
                	// other branches, this fragment is not removed.
                	Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                	startActivityForResult(openCameraIntent, 7000);
                } else if (targetUrl.endsWith(":Growth")) {
                    MyFragmentManager.getInstance().removeFragmentByName(TAG);
                    Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".GrowthFragment");
                    if (fragment == null) fragment = new GrowthFragment();
                    MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);    				
                } else if (targetUrl.endsWith(":KaoQin_Class")) {
                    MyFragmentManager.getInstance().removeFragmentByName(TAG);
                    Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".KaoQinFragment_Class");
                    if (fragment == null) fragment = new KaoQinFragment_Class();
                    MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);    				
                }
    			
        	}
        }		
	}
	
	
	/**
	 * Pushes one entry on parentList, then queues a FAXIAN_GET_LIST request for subItemID's
	 * children; FaXianFragment.refresh handles the reply for that task id. The first push is "0"
	 * whatever parentID holds, and later pushes record the tapped item's parent, which is the
	 * level being left. Trace: tapping A at the root gives ["0"], then tapping B under A gives
	 * ["0", A].
	 */
	protected void switchToSubItem(String parentID, String subItemID) {
		if (parentList.size() == 0) parentList.add("0");
        else parentList.add(parentID);
		
	    try {
	        List<ServiceTask> taskList = new ArrayList<ServiceTask>();
	        
	        Map<String, Object> param = new HashMap<String, Object>();
	        param.put("ParentID", subItemID);
	        taskList.add(new ServiceTask(CommonServiceTaskDefine.FAXIAN_GET_LIST, param));
	        
	        TaskService.AddToTaskQuene(false, taskList);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
}
