/*
 * Shows a resource web page inside a screen with a bottom tab bar. Each resume registers the
 * fragment with MyFragmentManager under FRAG_ID and wires the tab bar and the web view's back and
 * close buttons. While the web view has no title yet, it also loads a page built from the user and
 * school codes in shared preferences. Tab changes and closing both remove this fragment's entry by
 * TAG and switch to another fragment, reusing one registered under its name or creating it; back
 * walks the web history before falling through to close.
 */
package com.dalvono.tsxt_teacher.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.ui.fragment.MyWebFragmentBase;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.ui.CommunityFragment;
import com.ixvalia.common.ui.FaXianFragment;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.TSXT_Define;

import org.json.JSONObject;

public class ZiYuanKuFragment extends MyWebFragmentBase implements IFragment, View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// TAG and FRAG_ID are set here, before any other callback, because onResume registers
		// under FRAG_ID and every navigation path removes the entry by TAG.
		TAG = ".ZiYuanKuFragment";
		FRAG_ID = TSXT_Define.FRAGID_ZIYUANKU;
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		View rootView = inflater.inflate(
				R.layout.ziyuanku_fragment, container, false);

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume rather than once in onCreateView, so registration happens again
		// each time the fragment returns to the foreground.
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
		initUI(getView());
		
		View field_webView = getView().findViewById(R.id.field_webView);
		// Setting a click listener makes the container clickable; its own clicks reach onClick's
		// default branch and do nothing, so taps on empty areas stop at the container.
		field_webView.setOnClickListener(this);
		initWebView(
        		field_webView.findViewById(R.id.webView), 
        		field_webView.findViewById(R.id.webTitle), 
        		field_webView.findViewById(R.id.btn_back), 
        		field_webView.findViewById(R.id.btn_close),
        		"");
		
        // A blank title means nothing has loaded yet; a page left from an earlier resume has a
        // title, so it is not reloaded and the user's browsing position survives.
        String curTitle = webView.getTitle();
        if (MyUtils.isBlank(curTitle)) {
			// Any failure is caught below and leaves the web view empty: nothing stored,
			// unparsable JSON, or a missing SchoolCode or UserCode, for which getString throws.
			try {
				// A teacher has no CurChildInfo: the school is the teacher's own, with no student.
				JSONObject curChildInfo = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurChildInfo",
						MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo", "")));
				JSONObject curUserInfo = new JSONObject(
						MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo", ""));
				
				// ChildCode uses optString, so user info standing in yields an empty studentCode
				// instead of an exception; with SchoolCode S1, UserCode U1 and no ChildCode, the
				// query ends in schoolCode=S1&parentCode=U1&studentCode=.
				String targetUrl = 
						"http://www.kindergarten-portal.example/KindergartensManage/appPublicResource?"
						+"schoolCode="+curChildInfo.getString("SchoolCode")
						+"&parentCode="+curUserInfo.getString("UserCode")
						+"&studentCode="+curChildInfo.optString("ChildCode");

				webView.loadUrl(targetUrl);
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			} 
        }
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUI(View rootView) {
		getView().findViewById(R.id.btn_back).setOnClickListener(this);
		getView().findViewById(R.id.btn_close).setOnClickListener(this);
		
		// 底部导航栏切换
		RadioGroup bottom_bar = (RadioGroup) rootView.findViewById(R.id.bottom_bar);
		// On the first resume the tab is checked before the listener exists, and its id falls to
		// the default branch anyway, so marking this tab never navigates.
		bottom_bar.check(R.id.btn_ziyuanku);
		bottom_bar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Fragment fragment = null; 
				switch (checkedId) {
				case R.id.btn_main:
					fragment = MyFragmentManager.getInstance().getFragmentByName(".MainFragment");
					if (fragment == null) {
						fragment = new MainFragment();
					}
					if (fragment != null) {
						// The entry under TAG is removed before changeFragment, as in
						// onCloseClick; the other two tabs repeat the same lookup,
						// create-if-missing, remove and change steps, differing only in name and
						// class.
						MyFragmentManager.getInstance().removeFragmentByName(TAG);
						MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);
					}
					break;
				case R.id.btn_school:
					fragment = MyFragmentManager.getInstance().getFragmentByName(".FaXianFragment");
					if (fragment == null) {
						fragment = new FaXianFragment();
					}
					if (fragment != null) {
						MyFragmentManager.getInstance().removeFragmentByName(TAG);
						MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);
					}
					break;
				case R.id.btn_community:
					fragment = MyFragmentManager.getInstance().getFragmentByName(".CommunityFragment");
					if (fragment == null) {
						fragment = new CommunityFragment();
					}
					if (fragment != null) {
						MyFragmentManager.getInstance().removeFragmentByName(TAG);
						MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 0);
					}
					break;
				default:
					break;
		        }
			}
	    });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackClick();
			break;
		case R.id.btn_close:
			onCloseClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void refresh(int id, Object object) {}
	
	@Override
	public void onBackClick() {
		// Back pops one web history entry when there is one; with no history it behaves exactly
		// like the close button.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			onCloseClick();
		}
	}
	
	public void onCloseClick() {
		MyFragmentManager.getInstance().removeFragmentByName(TAG);
		Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".MainFragment");
		if (fragment == null) {
			fragment = new MainFragment();
		}
		// Closing passes 2 to changeFragment, where the tab switches pass 0.
		MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 2);
	}
}
