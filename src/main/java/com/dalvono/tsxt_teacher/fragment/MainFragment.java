/*
 * Runs the teacher's home screen: it fills a profile header from the "CurUserInfo" JSON in shared
 * preferences, a module grid held in the inherited list and adapterGrid, and a paged alert list,
 * and it routes taps to other fragments through MyFragmentManager. Server work is queued on
 * TaskService as ServiceTask objects, and each result comes back through refresh(id, args), which
 * dispatches on the task id. In onResume, the fragment registers itself, wires the UI, loads the
 * grid, requests the first page of alerts, and may query the sign-in status, whose result can open
 * the integral panel. alertList always keeps a blank placeholder entry at index 0, and real
 * notices start at index 1.
 */
package com.dalvono.tsxt_teacher.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.MyCircleImageView;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.ui.MyPullRefreshListView;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.models.NoticeInfo;
import com.ixvalia.common.models.NoticeTypeInfo;
import com.ixvalia.common.ui.CommunityFragment;
import com.ixvalia.common.ui.FaXianBaseFragment;
import com.ixvalia.common.ui.FaXianFragment;
import com.ixvalia.common.ui.PasswordChangeFragment;
import com.ixvalia.common.ui.PersonalFragment;
import com.ixvalia.common.ui.SettingFragment;
import com.ixvalia.common.ui.WebViewFragment;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.TSXT_Define;
import com.dalvono.tsxt_teacher.TeachersDataMgr;
import com.dalvono.tsxt_teacher.adapter.MainAlertAdapter;
import com.dalvono.tsxt_teacher.service.ServiceTaskDefine;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment extends FaXianBaseFragment implements IFragment, android.view.View.OnClickListener {
	private final boolean DEBUG = MyLogger.DEBUG;
	
	/**
	 * Backs the alert adapter. Index 0 holds a blank NoticeInfo placeholder, so the click mapping,
	 * the load-more index and push insertion all count real notices from index 1.
	 */
	private List<NoticeInfo> alertList;
	private MainAlertAdapter mainAlertAdapter;

	/**
	 * Seeds the placeholder before any data arrives, so alertList.size()-1 is the number of real
	 * notices from the start.
	 */
	public MainFragment() {
		list = new ArrayList<>();
		alertList = new ArrayList<NoticeInfo>();
		NoticeInfo noticeInfo = new NoticeInfo();
		alertList.add(noticeInfo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyLogger.d(DEBUG, TAG, "onCreateView");
		// TAG and FRAG_ID are set here, before onResume registers this fragment under FRAG_ID and
		// before navigation removes it by TAG. columnNum below sets the inherited grid column
		// count before the layout is resized.
		TAG = ".MainFragment";
		FRAG_ID = TSXT_Define.FRAGID_MAIN;
		View v = inflater.inflate(R.layout.main_fragment, container, false);
        columnNum = 5;
        MyUIHelper.resizeLayout(v, getResources());
        return v;
	}

	@Override
	public void onPause() {
		// The bottom bar listener is detached while paused and reattached by initUI in onResume,
		// so check changes made while the fragment is not resumed trigger no navigation.
		super.onPause();
		RadioGroup bottomBar = (RadioGroup) getView().findViewById(R.id.bottom_bar);
		bottomBar.setOnCheckedChangeListener(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLogger.e(DEBUG, TAG, "onResume");
		// Registration comes first in onResume, ahead of the UI setup and the tasks queued below.
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this); 
		initUI(getView());
		getMainList();
		try {
			JSONObject curUserInfo = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo", ""));
			// Builds the school-wide category key, for example SchoolCode "1234" gives
			// "0:1234:0:0".
			String noticeCategoryID = "0:" + curUserInfo.getString("SchoolCode") + ":0:0";
			// Start index 1 asks for the first page. Its branch in refresh resets the list and
			// then chains a second request at index 0.
			getAlertListData(1, noticeCategoryID, alertList);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		
		String lastSignedDate = MyUtils.getPrivatePreference(getActivity()).getString("LastSignedDate", "");
		// The sign-in query is queued only when no sign-in is stored for today. Its result reaches
		// refresh, which opens the panel through showIntegralView.
		if(!lastSignedDate.equals(MyTimeHelper.getCurDate())) {
			List<ServiceTask> taskList = new ArrayList<ServiceTask>();
        	ServiceTask task_checkSignedDate = new ServiceTask(ServiceTaskDefine.INTEGRAL_QUERY_SIGNED_DAY, null);
        	taskList.add(task_checkSignedDate);
        	TaskService.AddToTaskQuene(false, taskList);
		}
	}
	
	/**
	 * Called on every resume, so the listeners and the alert adapter are recreated each time,
	 * always over the same alertList object.
	 */
	private void initUI(View v) {
		v.findViewById(R.id.btn_titleLeft).setOnClickListener(this);
		v.findViewById(R.id.btn_back).setOnClickListener(this);
		v.findViewById(R.id.btn_close).setOnClickListener(this);
		v.findViewById(R.id.leftLayout).setOnClickListener(this);
		v.findViewById(R.id.btn_usercode).setOnClickListener(this);
		
		v.findViewById(R.id.btnChangePassword).setOnClickListener(this);
		v.findViewById(R.id.btnSetting).setOnClickListener(this);
		
		try {
			// Any key missing from CurUserInfo makes getString or getInt throw. The catch below
			// then leaves that field and every later one, including the head image, unset.
			JSONObject curUserInfo = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo", ""));
			MyLogger.e(DEBUG, TAG, "CurUserInfo=" + curUserInfo.toString());
			((TextView) v.findViewById(R.id.title)).setText(curUserInfo.getString("UserName"));
			((TextView) v.findViewById(R.id.mySchoolName)).setText(curUserInfo.getString("SchoolName"));
			((TextView) v.findViewById(R.id.myUserCode)).setText(curUserInfo.getString("UserCode"));
			((TextView) v.findViewById(R.id.myScore)).setText(curUserInfo.getInt("Integral") + "");
			String headImageUrl = curUserInfo.getString("HeadImageUrl");
			MyCircleImageView headPicView = (MyCircleImageView) v.findViewById(R.id.headPic);
			MyImageViewHelper.showCircleHeadImage(headPicView, headImageUrl, Common_Define.USER_DATA_HEAD);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		
		MyPullRefreshListView alertListView = (MyPullRefreshListView) v.findViewById(R.id.alertListView);
		// Pull-down refresh is switched off here, and only load-more is wired. refresh still stops
		// the refresh spinner for start index 0.
		alertListView.setOnRefreshListener(null);
		
		alertListView.setOnLoadMoreListener(mOnLoadMoreListener);
		alertListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are ignored. Position p maps to alertList index p-1, so
				// position 2 opens index 1, the first real notice.
				if(position > 1) {
					NoticeInfo item = alertList.get(position-1);
					int noticeType = item.getType();
					// Types 2 and 5 carry a JSON array as content, and the first object's MsgUrl
					// is opened. A blank URL does nothing, and parse errors are caught and logged.
					if(noticeType==2 || noticeType==5) {
						try {
							JSONArray jsonArray = new JSONArray(item.getContent());
							String url = jsonArray.getJSONObject(0).getString("MsgUrl");
							if(!MyUtils.isBlank(url)) {
								Fragment frag = MyFragmentManager.getInstance().getFragmentByName(".WebViewFragment");
								if (frag == null) {
									frag = new WebViewFragment();
								}
								JSONObject curWebView = new JSONObject();
								curWebView.put("Title", item.getNoticeCategoryName());
								curWebView.put("Url", url);
								curWebView.put("StartFrom", 0);
								// commit() writes CurWebView synchronously, so the title and URL
								// are stored before the fragment switch starts.
								MyUtils.getSharedPreference(getActivity()).edit().putString("CurWebView", curWebView.toString()).commit();
								MyFragmentManager.getInstance().changeFragment(getActivity(), frag, 1);	
							}
						} catch (Exception e) {
							MyExceptionHelper.printStackTrace(e);
						}
					}
				}
			}
			
		});
		
		mainAlertAdapter = new MainAlertAdapter(getActivity(), alertList, this);
		alertListView.setAdapter(mainAlertAdapter);
		
		RadioGroup bottomBar = (RadioGroup) v.findViewById(R.id.bottom_bar);
		// Each tab reuses the instance registered under its name or creates one. It then drops
		// this fragment's registration by TAG and switches with mode 0. Other ids, such as
		// btn_main checked from onBackClick, fall to default and do nothing.
		bottomBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Fragment frag = null;
				switch (checkedId) {
				case R.id.btn_school:
					frag = MyFragmentManager.getInstance().getFragmentByName(".FaXianFragment");
					if (frag == null) {
						frag = new FaXianFragment();
					}	
					if(frag != null) {
						MyFragmentManager.getInstance().removeFragmentByName(TAG);
						MyFragmentManager.getInstance().changeFragment(getActivity(), frag, 0);	
					}
					break;
				case R.id.btn_community:
					frag = MyFragmentManager.getInstance().getFragmentByName(".CommunityFragment");
					if (frag == null) {
						frag = new CommunityFragment();
					}	
					if(frag != null) {
						MyFragmentManager.getInstance().removeFragmentByName(TAG);
						MyFragmentManager.getInstance().changeFragment(getActivity(), frag, 0);	
					}	
					break;
				case R.id.btn_ziyuanku:
					frag = MyFragmentManager.getInstance().getFragmentByName(".ZiYuanKuFragment");
					if (frag == null) {
						frag = new ZiYuanKuFragment();
					}	
					if(frag != null) {
						MyFragmentManager.getInstance().removeFragmentByName(TAG);
						MyFragmentManager.getInstance().changeFragment(getActivity(), frag, 0);	
					}	
					break;
				default:
					break;
				}
			}
		});
		
		// Closes any progress overlay once the screen is wired.
		MyUIHelper.hideProgressView(getActivity());
	}
	
	@SuppressWarnings("unchecked")
	private void getMainList() {
		try {
			if(list.size() == 0) {
				JSONObject curUserInfo = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo", ""));
				Map<String, Object> result = TeachersDataMgr.MainGetList(curUserInfo);
				int res = (Integer) result.get("Result");
				if (res == 0) {
					list.addAll((List) result.get("List"));
					if (adapterGrid != null) {
						adapterGrid.notifyDataSetChanged();
					}
				}	
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
    
    /**
     * Shows the panel when no sign-in date is stored or the stored date is not today. SignedDays
     * defaults to 1 when it is absent.
     */
    protected void showIntegralView() {
    	int signedDays = MyUtils.getPrivatePreference(getActivity()).getInt("SignedDays", 1);
    	String lastSignedDate = MyUtils.getPrivatePreference(getActivity()).getString("LastSignedDate", "");
    	boolean bShowIntegralView = false;
    	if(MyUtils.isBlank(lastSignedDate)) {
    		bShowIntegralView = true;
    	} else {
    		if(!lastSignedDate.equals(MyTimeHelper.getCurDate()))
    			bShowIntegralView = true;
    	}
    	
    	if(bShowIntegralView) {			
    		View integralView = getView().findViewById(R.id.field_integral);
    		String welcomeTipTxt = "恭喜" + MyUtils.getSharedPreference(getActivity()).getString("UserName", "") + "：";
    		((TextView)integralView.findViewById(R.id.welcomeTipTxt)).setText(welcomeTipTxt);
    		
    		// The reward is signedDays+4 up to four days and a flat 10 from five days on, for
    		// example 1→5, 4→8, 5→10, 30→10.
    		String integralTxt = "\t您已连续登录" + signedDays + "天，\n\t" +
    										"系统送您" + (signedDays>=5?10:(signedDays+4)) + "块糖块！";
    		SpannableString integralTxtSpan = new SpannableString(integralTxt);
    		// Each range starts one character past a fixed marker and ends at the next marker, so
    		// it covers exactly the inserted number. With signedDays 12 the two digits "12" are
    		// enlarged and coloured, and the second pair of spans does the same for the reward
    		// amount.
    		integralTxtSpan.setSpan(new RelativeSizeSpan(1.5f), integralTxt.indexOf("录")+1, integralTxt.indexOf("天"), 
    				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		integralTxtSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#fffd00")), integralTxt.indexOf("录")+1, integralTxt.indexOf("天"), 
    				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		
    		integralTxtSpan.setSpan(new RelativeSizeSpan(1.5f), integralTxt.lastIndexOf("您")+1, integralTxt.indexOf("块"), 
    				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 	
    		integralTxtSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#fffd00")), integralTxt.lastIndexOf("您")+1, integralTxt.indexOf("块"), 
    				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 	
    		((TextView)integralView.findViewById(R.id.integralTxt)).setText(integralTxtSpan);
    		
    		integralView.setVisibility(View.VISIBLE);
    		// Closing only hides the panel with INVISIBLE. The panel is rebuilt on the next
    		// showIntegralView call.
    		integralView.findViewById(R.id.integral_btnClose).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getView().findViewById(R.id.field_integral).setVisibility(View.INVISIBLE);
				}
			});
    		integralView.findViewById(R.id.btnGetIntegral).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The progress view opened here is closed by the INTEGRAL_SEND branch of
					// refresh.
					MyUIHelper.showProgressView(getActivity(), "领取中...", getResources().getColor(android.R.color.white));
					List<ServiceTask> taskList = new ArrayList<ServiceTask>();
					ServiceTask task = new ServiceTask(ServiceTaskDefine.INTEGRAL_SEND, null);
					taskList.add(task);
					TaskService.AddToTaskQuene(false, taskList);
				}
			});
    	}
    }

	/**
	 * Requests the next page starting at alertList.size()-1. For example, the placeholder plus 10
	 * notices gives start index 10. refresh detaches this listener when a page has fewer than 10
	 * items or the result is 5.
	 */
	private MyPullRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new MyPullRefreshListView.OnLoadMoreListener() {
		
		@Override
		public void onLoadMore() {
			try {
				JSONObject curUserInfo = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo", ""));
				String noticeCategoryID = "0:" + curUserInfo.getString("SchoolCode") + ":0:0";
				getAlertListData(alertList.size()-1, noticeCategoryID, alertList);
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		}
	};
	
    /**
     * Packs the category key and start index into the task parameters. FirstNotice and LastNotice
     * are added only for a non-empty list, and for alertList the first one is the placeholder.
     */
    protected void getAlertListData(int startIndex, String dnoticeCategoryID, List<NoticeInfo> list_notice) {
    	List<ServiceTask> taskList = new ArrayList<ServiceTask>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("NoticeCategoryID", dnoticeCategoryID);
		params.put("StartIndex", startIndex);
		if(list_notice.size() > 0) {
			params.put("FirstNotice", list_notice.get(0));
			params.put("LastNotice", list_notice.get(list_notice.size()-1));
		}
        ServiceTask task_getAlertList = new ServiceTask(ServiceTaskDefine.NOTICE_GET_LIST, params);
        taskList.add(task_getAlertList);
        TaskService.AddToTaskQuene(false, taskList);
    }

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(int id, Object args) {
    	if(id == ServiceTaskDefine.INTEGRAL_QUERY_SIGNED_DAY) {
    		Map<String, Object> result = (Map<String, Object>) args;
			int res = (Integer) result.get("Result");
			if (res == 0) {
				showIntegralView();
			}
    	} else if(id == ServiceTaskDefine.INTEGRAL_SEND) {
    		// After a claim, the progress view is closed. On success the panel is hidden and
    		// INTEGRAL_QUERY is queued, and that branch writes the returned Integral into myScore.
    		// ErrMsg is toasted whatever the result.
    		MyUIHelper.hideProgressView(getActivity());
    		Map<String, Object> result = (Map<String, Object>) args;
			int res = (Integer) result.get("Result");
			if (res == 0) {
				getView().findViewById(R.id.field_integral).setVisibility(View.INVISIBLE);
				List<ServiceTask> taskList = new ArrayList<ServiceTask>();
				ServiceTask task = new ServiceTask(ServiceTaskDefine.INTEGRAL_QUERY, null);
				taskList.add(task);
				TaskService.AddToTaskQuene(false, taskList);	
			} 
			MyUIHelper.showShortToast(getActivity(), "" + result.get("ErrMsg"));
    	} else if(id == ServiceTaskDefine.INTEGRAL_QUERY) {
    		MyUIHelper.hideProgressView(getActivity());
    		Map<String, Object> result = (Map<String, Object>) args;
    		int res = (Integer) result.get("Result");
			if (res == 0) {
				int integral = (Integer)result.get("Integral");
				((TextView) getView().findViewById(R.id.myScore)).setText(integral + "");
			} 
    	} else if(id == ServiceTaskDefine.MAIN_GET_MODUEL_STATUS) {
    		Map<String, Object> result = (Map<String, Object>) args;
			int res = (Integer) result.get("Result");
			if (res == 0) {
				// The grid is refreshed in place with clear and addAll, so adapterGrid keeps
				// pointing at the same list object.
				list.clear();
				list.addAll((List) result.get("List"));
				if (adapterGrid != null) {
					adapterGrid.notifyDataSetChanged();
				}
			}
    	} else if(id == ServiceTaskDefine.NOTICE_GET_LIST) {
    		Map<String, Object> result = (Map<String, Object>) args;
			int res = (Integer) result.get("Result");
			MyPullRefreshListView alertListView = (MyPullRefreshListView) getView().findViewById(R.id.alertListView);
			// The server echoes StartIndex, which decides which spinner stops: 0 stops refresh,
			// and 1 or more stops load-more.
			int _startIndex = (Integer) result.get("StartIndex");
			if(_startIndex==0)
				alertListView.onRefreshComplete();
			else if(_startIndex>=1)
				alertListView.onLoadMoreComplete();
			if (res == 0) {
				List<NoticeInfo> tempList = (List<NoticeInfo>)result.get("List");
				// A page of fewer than 10 items is taken as the last one, so load-more is switched
				// off. A full page re-enables it.
				if(tempList.size() < 10) {
					alertListView.setOnLoadMoreListener(null);
				} else {
					alertListView.setOnLoadMoreListener(mOnLoadMoreListener);
				}
				// Index 0 or 1 marks a first page, so the list is reset to just the placeholder
				// before the new items are appended. Higher indexes append to what is already
				// there.
				if(_startIndex==0 || _startIndex==1) {
					alertList.clear();
					NoticeInfo item = new NoticeInfo();
					alertList.add(item);
				}
				alertList.addAll(tempList);
				if (mainAlertAdapter != null) {
					mainAlertAdapter.notifyDataSetChanged();
				}
				
				// A first page fetched at index 1 triggers a fetch at index 0, so on resume the
				// list is filled twice, and the second fill replaces the first.
				if(_startIndex==1) {
					try {
						JSONObject curUserInfo = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo", ""));
						String noticeCategoryID = "0:" + curUserInfo.getString("SchoolCode") + ":0:0";
						getAlertListData(0, noticeCategoryID, alertList);
					} catch (Exception e) {
						MyExceptionHelper.printStackTrace(e);
					}
				}
			} else if(res==5) {
				if(_startIndex==1) {
					alertListView.setOnLoadMoreListener(null);
				} else if(_startIndex>1) {
					alertListView.setOnLoadMoreListener(null);
					MyUIHelper.showShortToast(getActivity(), this.getString(R.string.errmsg_no_more_data));
				}
			} else {
				// Any other result code goes to the shared error display.
				MyUIHelper.showErrMsg(getActivity(), res);
			}
		} else if(id == ServiceTaskDefine.INTEGRAL_SEND) {
			Map<String, Object> result = (Map<String, Object>) args;
			int res = (Integer) result.get("Result");
			if (res == 0) {
				((TextView) getView().findViewById(R.id.myScore)).setText(""+result.get("Integral"));
			}
			MyUIHelper.showShortToast(getActivity(), "" + result.get("ErrMsg"));
		} else if(id == ServiceTaskDefine.CHATMSG_GET || id == ServiceTaskDefine.GROUPMSG_GET || id == ServiceTaskDefine.WATCHMSG_GET) {
			Map<String, Object> result = (Map<String, Object>) args;
			int res = (Integer) result.get("Result");
			if (res == 0) {
				// Message counts from chat, group and watch messages are written to grid entry 1
				// as totals, which assumes the grid holds at least two entries.
				list.get(1).setNewMsgCnt((Integer)result.get("TotalNewMsgCnt"));
				if (adapterGrid != null) {
					adapterGrid.notifyDataSetChanged();
				}
			}
		} else if(id == ServiceTaskDefine.PUSHMSG_GET) {
			Map<String, Object> result = (Map<String, Object>) args;
			int res = (Integer) result.get("Result");
			if (res == 0) {
				NoticeTypeInfo noticeTypeInfo = (NoticeTypeInfo)(result.get("NoticeTypeInfo"));
				int noticeTrunkType = noticeTypeInfo.getTrunkType();
				if(noticeTrunkType == Common_Define.NOTICE_TRUNKTYPE_NOTICE) {
					// Notice pushes add one to the unread count of grid entry 0.
					int oldNewMsgCnt = list.get(0).getNewMsgCnt();
					list.get(0).setNewMsgCnt(oldNewMsgCnt + 1);
					if (adapterGrid != null) {
						adapterGrid.notifyDataSetChanged();
					}
				} else if(noticeTrunkType == Common_Define.NOTICE_TRUNKTYPE_ALERT) {
					NoticeInfo noticeInfo = (NoticeInfo)result.get("NoticeInfo");
					// Alert pushes go to index 1, right after the placeholder, so the newest alert
					// shows at the top of the real notices.
					alertList.add(1, noticeInfo);
					if (mainAlertAdapter != null) {
						mainAlertAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onBackClick() {
		// Back handling works in priority order: close a visible progress overlay, then step back
		// in the web view, then send the app to the background.
		View view = getActivity().findViewById(R.id.progress);
		if (view.getVisibility() == View.VISIBLE) {
			MyUIHelper.hideProgressView(getActivity());
		} else if (getView().findViewById(R.id.field_webView).getVisibility() == View.VISIBLE) {
			// When the web view has no more history, checking btn_main on the bottom bar is the
			// fallback.
			if (webView.canGoBack()) {
				webView.goBack();
			}else {
				RadioGroup bottomBar = (RadioGroup) getView().findViewById(R.id.bottom_bar);
				bottomBar.check(R.id.btn_main);
			}
		} else {
			MyUIHelper.quitToBackground(getActivity());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_titleLeft:
			// This fragment is passed as the menu's click listener, so menu taps such as mask
			// arrive in this same onClick.
			MyUIHelper.showLeftSlideMenu(getView(), this);
			break;
		case R.id.btn_back:
			onBackClick();
			break;
		case R.id.btn_close:
			// Hides the web view, unloads the page and clears its history, which onBackClick
			// checks through canGoBack.
			getView().findViewById(R.id.field_webView).setVisibility(View.INVISIBLE);
			webView.loadUrl("about:blank");
			webView.clearHistory();
			break;
		case R.id.mask:
			MyUIHelper.hideLeftSlideMenu(getView());
			break;
		case R.id.btn_usercode:
			// The personal, password and setting screens use the same reuse-or-create pattern as
			// the tabs, but switch with mode 1 instead of 0.
			Fragment fragUserCode = MyFragmentManager.getInstance().getFragmentByName(".PersonalFragment");
			if (fragUserCode == null) {
				fragUserCode = new PersonalFragment();
			}	
			if(fragUserCode != null) {
				MyFragmentManager.getInstance().removeFragmentByName(TAG);
				MyFragmentManager.getInstance().changeFragment(getActivity(), fragUserCode, 1);	
			}		
			break;
		case R.id.btnChangePassword:
			Fragment fragPasswordChange = MyFragmentManager.getInstance().getFragmentByName(".PasswordChangeFragment");
			if (fragPasswordChange == null) {
				fragPasswordChange = new PasswordChangeFragment();
			}	
			if(fragPasswordChange != null) {
				MyFragmentManager.getInstance().removeFragmentByName(TAG);
				MyFragmentManager.getInstance().changeFragment(getActivity(), fragPasswordChange, 1);	
			}		
			break;
		case R.id.btnSetting:
			Fragment fragSetting = MyFragmentManager.getInstance().getFragmentByName(".SettingFragment");
			if (fragSetting == null) {
				fragSetting = new SettingFragment();
			}	
			if(fragSetting != null) {
				MyFragmentManager.getInstance().removeFragmentByName(TAG);
				MyFragmentManager.getInstance().changeFragment(getActivity(), fragSetting, 1);	
			}		
			break;
		default:
			break;
		}
	}
}
