/*
 * Shows a logged-in teacher's management web page inside a fragment and turns URL query flags into
 * a native "send" button. Each resume registers the fragment with MyFragmentManager, wires the
 * back and close buttons, sets up the web view and loads the start page only when the view has no
 * title. checkBtnOperate parses each page URL's query string and passes the pairs to showRightBtn.
 * Pressing the button stores the category in shared preferences under "CurModelParams" and
 * switches to PublishFragment. Back steps through web history, and once that is exhausted the
 * fragment closes and MainFragment is shown.
 */
package com.dalvono.tsxt_teacher.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.ui.fragment.MyWebFragmentExtBase;
import com.zalmerio.framework.utils.MyUtils;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.TSXT_Define;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NoticeFragment2 extends MyWebFragmentExtBase implements IFragment,View.OnClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// TAG is also the name onCloseClick passes to removeFragmentByName, so it must match the
		// name this fragment is registered under.
		TAG = ".NoticeFragment2";
		FRAG_ID = TSXT_Define.FRAGID_NOTICE;
		MyLogger.d(MyLogger.DEBUG,TAG,"onCreateView");
		View rootView = inflater.inflate(R.layout.notice_fragment2, container, false);
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		MyLogger.d(MyLogger.DEBUG,TAG,"onResume");
		// Runs on every resume, so the fragment is re-registered under FRAG_ID each time it
		// returns to the foreground.
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
		initUI(getView());

		View field_webView = getView().findViewById(R.id.field_webView);
		field_webView.setOnClickListener(this);
		initWebView(field_webView.findViewById(R.id.webView),field_webView.findViewById(R.id.webTitle),
				field_webView.findViewById(R.id.btn_back),field_webView.findViewById(R.id.btn_close),
				field_webView.findViewById(R.id.btnSend),"",true);

		String curTitle = webView.getTitle();
		// A blank title means no page has been loaded yet, so a resume after the user has
		// navigated keeps the current page instead of reloading the start URL.
		if(MyUtils.isBlank(curTitle)){
			try{
				// If "CurUserInfo" is missing, the "" default fails to parse. The JSONException is
				// caught below and nothing is loaded.
				JSONObject curUserInfo = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo",""));

				String loadUrl = "http://www.kindergarten.example/KindergartensManage/manageIndex?schoolCode=" + curUserInfo.getString("SchoolCode") + "&teacherCode=" + curUserInfo.getString("UserCode") + "&role=" + curUserInfo.getString("Role") + "&pwd=" + MyUtils.getMd5Value(curUserInfo.getString("Password"));

				// the password hash is kept out of the log
				MyLogger.d(MyLogger.DEBUG,TAG,"loadUrl="+loadUrl.substring(0, loadUrl.indexOf("&pwd="))+"&pwd=***");
				webView.loadUrl(loadUrl);
			}catch(Exception e){
				MyExceptionHelper.printStackTrace(e);
			}
		}
	}

	 @SuppressLint("SetJavaScriptEnabled")
	 private void initUI(View rootView){
		 getView().findViewById(R.id.btn_back).setOnClickListener(this);
		 getView().findViewById(R.id.btn_close).setOnClickListener(this);
	 }

	 @Override
	 protected void checkBtnOperate(String url){
		 // With no "?", indexOf returns -1, so indexP becomes 0 and the whole URL is treated as
		 // the query string.
		 int indexP = url.indexOf("?") + 1;
		 String parametersStr = "";
		 if(indexP <= url.length()){ parametersStr = url.substring(indexP); }
		 final Map<String,Object> params = new HashMap<String,Object>();
		 if(!MyUtils.isBlank(parametersStr)){
			 String[] parameters = parametersStr.split("&");
			 boolean show = false;
			 if(parameters != null && parameters.length>0){
				 for(String p : parameters){
					 String[] obj = p.split("=");
					 // Only exact key=value pairs are kept. "a" or "a=b=c" is skipped, and a
					 // repeated key keeps its last value.
					 if(obj != null && obj.length == 2){
						 if("isSubmit".equals(obj[0])){
							 show = true;
						 }
						 params.put(obj[0],obj[1]);
					 }
				 }
			 }
			 // Reached only for a non-blank query, so a URL without parameters leaves the button
			 // as it was.
			 showRightBtn(show,"发送",1,params);
		 }
	 }


	 protected void showRightBtn(boolean show,String btnTxt,int btnFlag,final Map<String,Object> obj){
		 if(show){
			 webOperate.setVisibility(View.VISIBLE);
			 ((Button)webOperate).setText(btnTxt);
			 webOperate.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 // Flag 1 is the only action handled. Any other value makes the click do
					 // nothing.
					 int i = btnFlag;
					 try{
						 if(i == 1){
							 JSONObject curModelParam = new JSONObject();
							 String categoryName = ""+obj.get("categoryName");
							 if(MyUtils.isBlank(categoryName)){
								 curModelParam.put("CategoryName","信息发布");
							 }else {
								 // The query value is still URL-encoded, so it is decoded before
								 // it is stored as the display name.
								 curModelParam.put("CategoryName", Uri.decode(categoryName));
							 }
							 curModelParam.put("CategoryID",""+obj.get("categoryId"));
							 boolean isClass = false;
							 // IsClass is true only when the parameter is exactly "1".
							 if(obj.containsKey("isClass") && (""+obj.get("isClass")).equals("1")){
								 isClass = true;
							 }
							 curModelParam.put("IsClass",isClass);
							 // commit() writes synchronously, so the parameters are saved before
							 // the fragment switch below.
							 MyUtils.getSharedPreference(getActivity()).edit().putString("CurModelParams",curModelParam.toString()).commit();

							 // Reuses a registered PublishFragment if there is one, otherwise
							 // creates a new one.
							 Fragment nextFragment = MyFragmentManager.getInstance().getFragmentByName(".PublishFragment");
							 if (nextFragment == null) {
								 nextFragment = new PublishFragment();
							 }
							 if (nextFragment != null) {
								 MyFragmentManager.getInstance().changeFragment(getActivity(), nextFragment, 0);
							 }
						 }
					 }catch(Exception e){
						 MyExceptionHelper.printStackTrace(e);
					 }
				 }
			 });
		 }else{
			 // Removing the listener stops a hidden button from acting on parameters captured from
			 // an earlier page.
			 webOperate.setVisibility(View.INVISIBLE);
			 ((Button)webOperate).setText("");
			 webOperate.setOnClickListener(null);
		 }
	 }


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
				onBackClick();
				break;
			case R.id.btn_close:
				onCloseClick();
				break;
		}
	}
	@Override
	public void refresh(int taskId, Object arg2) {}

	@Override
	public void onBackClick() {
		// Back walks the web view's own history first and closes the fragment only when there is
		// nothing left to go back to.
		if (webView.canGoBack()) {
			webView.goBack();
		}else {
			onCloseClick();
		}
	}

	public void onCloseClick(){
		// The fragment unregisters itself before switching, so a later lookup by name will not
		// return this closed instance.
		MyFragmentManager.getInstance().removeFragmentByName(TAG);
		Fragment nextFragment = MyFragmentManager.getInstance().getFragmentByName(".MainFragment");
		if(nextFragment == null){ nextFragment = new MainFragment(); }
		MyFragmentManager.getInstance().changeFragment(getActivity(),nextFragment,2);
	}

}
