/*
 * Drives a notice screen with a pull-to-refresh list of notices, a detail panel with a WebView,
 * and a reply panel that takes text plus up to three attached pictures. On each resume, initUI
 * rebinds every view and requests the first page through the abstract getNoticeList. Subclasses
 * feed each result back through refresh, which dispatches on the task id. list_notice is shared by
 * reference with the adapter, and imageList keeps a fixed number of picture slots with the filled
 * ones packed to the left. A picture request starts with a tap on a slot, which records
 * curPictureIndex, and ends when a GET_PHOTO result fills that slot.
 */
package com.ixvalia.common.ui.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.MyImageUtils;
import com.zalmerio.framework.model.PictureInfo;
import com.zalmerio.framework.net.MyNetHelper;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.ui.MyPullRefreshListView;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.MyWebChromeClient;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentBase;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;
import com.ixvalia.common.adapter.INoticeAdapter;
import com.ixvalia.common.adapter.NoticeAdapter;
import com.ixvalia.common.models.NoticeInfo;
import com.ixvalia.common.models.NoticeTypeInfo;
import com.ixvalia.common.service.CommonServiceTaskDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class NoticeFragmentBase extends MyFragmentBase implements IFragment, View.OnClickListener, INoticeAdapter {
	/**
	 * Copied from MyLogger.DEBUG when the class loads; it gates the onResume log line.
	 */
	private static boolean DEBUG = MyLogger.DEBUG;

	/**
	 * Rebuilt in initUI on every resume, so refresh checks it for null before notifying.
	 */
	private NoticeAdapter adapter_notice;
	
	protected abstract void getTypeList();

	/**
	 * Always holds exactly maxPicCnt entries: resetImageList refills it to that size, and
	 * deletePicture appends a blank entry for each one it removes, so indexes 0..2 stay valid.
	 */
	private List<PictureInfo> imageList = null;
	/**
	 * Must match the three slots that getImageView and getDeleteIcon map; any index above 2 yields
	 * no view.
	 */
	private int maxPicCnt = 3;
	/**
	 * The slot last tapped; the next GET_PHOTO result is stored at this index.
	 */
	private int curPictureIndex = 0;
	/**
	 * Count of leading filled slots, set by updateImageViewStatus; sendReply uses it both to
	 * reject an empty reply and to tell the sender how many entries of imageList are real.
	 */
	private int curPictureCnt = 0;

	/**
	 * The list is allocated before resetImageList runs, because that method clears and refills it.
	 */
	public NoticeFragmentBase() {
		imageList = new ArrayList<PictureInfo>();
		resetImageList();
		maxPicCnt = 3;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inherited TAG and FRAG_ID are set here, before onResume uses them for logging and
		// registration.
		TAG = ".NoticeFragment";
		FRAG_ID = Common_Define.FRAGID_NOTICE;
		View rootView = inflater.inflate(R.layout.notice_fragment, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLogger.d(DEBUG, TAG, "onResume");
		// Registration happens on every resume, and initUI then runs against the view returned by
		// onCreateView.
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
		initUI(getView());
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
    @SuppressLint("SetJavaScriptEnabled")
	private void initUI(View rootView){
    	rootView.findViewById(R.id.btnBack_list).setOnClickListener(this);
    	rootView.findViewById(R.id.btnBack_detail).setOnClickListener(this);
    	rootView.findViewById(R.id.btnReply).setOnClickListener(this);
    	rootView.findViewById(R.id.btnBack_reply).setOnClickListener(this);
    	rootView.findViewById(R.id.btnOK_reply).setOnClickListener(this);
    	
    	getView().findViewById(R.id.imageView1).setOnClickListener(this);
    	getView().findViewById(R.id.imageView2).setOnClickListener(this);
    	getView().findViewById(R.id.imageView3).setOnClickListener(this);

    	getView().findViewById(R.id.deleteIcon1).setOnClickListener(this);
    	getView().findViewById(R.id.deleteIcon2).setOnClickListener(this);
    	getView().findViewById(R.id.deleteIcon3).setOnClickListener(this);
    	
    	rootView.findViewById(R.id.panel_popup_mask).setOnClickListener(this);
    	getView().findViewById(R.id.btn_pop_cancel).setOnClickListener(this);
    	getView().findViewById(R.id.btn_camera).setOnClickListener(this);
    	getView().findViewById(R.id.btn_picture).setOnClickListener(this);
    	
		MyPullRefreshListView partBParseView = (MyPullRefreshListView) getView().findViewById(R.id.list);
        adapter_notice = new NoticeAdapter(getActivity(), list_notice, this);
        partBParseView.setAdapter(adapter_notice);
        partBParseView.setOnRefreshListener(new MyPullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A stored UserType of 2 marks a parent account; when nothing is stored, the
				// default of 1 makes it a non-parent account.
				boolean bParent = (MyUtils.getSharedPreference(getActivity()).getInt("UserType", 1) == 2);

				// If the stored JSON is missing or lacks SchoolCode, the exception is logged and
				// the request still goes out with an empty school code.
				String schoolCode = "";
				if (bParent) {
					try {
						JSONObject jsonObj = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurChildInfo", ""));
						schoolCode = jsonObj.getString("SchoolCode");
					} catch (Exception e) {
						MyExceptionHelper.printStackTrace(e);
					}
				} else {
					try {
						JSONObject jsonObj = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo", ""));
						schoolCode = jsonObj.getString("SchoolCode");
					} catch (Exception e) {
						MyExceptionHelper.printStackTrace(e);
					}
				}
				// Role prefix, school code, then fixed 1 and 0; a parent whose school is A01 gets
				// "1:A01:1:0".
				String noticeCategoryID = (bParent ? "1:" : "0:") + schoolCode + ":" + 1 + ":" + 0;
				// Start index 0 marks a pull refresh, and refresh then replaces the whole list.
				getNoticeList(0, noticeCategoryID, list_notice);
			}
		});
        // Held in a field so refresh can detach it when the first page comes back short.
        partBParseView.setOnLoadMoreListener(mOnLoadMoreListener);
        
        WebView webView = (WebView) getView().findViewById(R.id.webView);  
        
        WebSettings webSettings = webView.getSettings();  
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setBlockNetworkImage(false);
        // Detail pages are fetched fresh each time instead of from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);	//网页缓存
        webView.setWebViewClient(new WebViewClient() {  
        	@Override  
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {  
        		super.onPageStarted(view, url, favicon);
        		// A blank URL or about:blank opens no loading dialog, so clearing the page does
        		// not flash one.
        		if(!MyUtils.isBlank(url) && !url.equals("about:blank")){
        			MyUIHelper.showProgressView(getActivity(), getString(R.string.msg_loading), 
        					getResources().getColor(android.R.color.black));
        		}
        	}  
        	
        	@Override  
        	public void onPageFinished(WebView view, String url) {  
        		super.onPageFinished(view, url);  
        		view.getSettings().setBlockNetworkImage(false);  
        		// The dialog is hidden both here and in onReceivedError, so a failed load does not
        		// leave it showing.
        		MyUIHelper.hideProgressView(getActivity());  
        	}  
        	
			@Override  
        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
        		super.onReceivedError(view, errorCode, description, failingUrl);  
        		MyUIHelper.hideProgressView(getActivity());
        	}  
        });
        webView.setWebChromeClient(new MyWebChromeClient());
        
		boolean bParent = (MyUtils.getSharedPreference(getActivity()).getInt("UserType", 1) == 2);
		String schoolCode = "";
		if (bParent) {
			try {
				JSONObject jsonObj = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurChildInfo", ""));
				schoolCode = jsonObj.getString("SchoolCode");
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		} else {
			try {
				JSONObject jsonObj = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo", ""));
				schoolCode = jsonObj.getString("SchoolCode");
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		}
		String noticeCategoryID = (bParent ? "1:" : "0:") + schoolCode + ":" + 1 + ":" + 0;
		// Clearing before the first-page request keeps repeated resumes from duplicating notices;
		// start index 1 marks this initial load.
		list_notice.clear();
		getNoticeList(1, noticeCategoryID, list_notice);
		
		EditText editContent = (EditText) rootView.findViewById(R.id.replyContent);
		editContent.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				// Enter is consumed for both key down and key up, so it only hides the keyboard
				// and inserts no newline.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					MyUIHelper.hideKeyBoard(getActivity());
					ret = true;
				}
				return ret;
			}
		});
		
		// The picture slots are not reset on resume, so their visibility is redrawn from the
		// current imageList.
		updateImageViewStatus();
    }

	/**
	 * Called after a successful reply; it empties the text, blanks all slots and redraws them.
	 */
	private void resetReplyView(){
		EditText editContent = (EditText) getView().findViewById(R.id.replyContent);
		editContent.setText("");
		resetImageList();
		updateImageViews();
	}
	
	private void resetImageList(){
		imageList.clear();
		for (int i = 0; i < maxPicCnt; i++) {
			PictureInfo picInfo = new PictureInfo();
			imageList.add(picInfo);
		}
	}

	/**
	 * Stores the picked picture in the given slot. If its bitmap can't be shown, the file at that
	 * location is deleted when it lies in the notice cache folder, and the slot is removed, which
	 * shifts later pictures left.
	 */
	private void updataPicture(int index, PictureInfo info) {
		imageList.get(index).setName(info.getName());
		imageList.get(index).setLocation(info.getLocation());
		ImageView imgView = getImageView(index);
		// For an index with no view, the name and location are still stored but nothing is drawn
		// or checked.
		if (imgView != null) {
			Bitmap b = MyImageViewHelper.showLocalImage(imgView, info.getLocation(), true);
			if (b != null) {
				updateImageViewStatus();
			} else {
				// Only files inside the notice cache folder, such as the camera's temp file, are
				// removed; a picture picked from elsewhere is left on disk.
				if (info.getLocation().startsWith(Common_Define.USER_DATA_CACHE_NOTICE + "/")) {
					MyFileHelper.deleteFile(info.getLocation());
				}
				deletePicture(index);
			}
		}
	}

	/**
	 * Removing a slot and appending a blank keeps the size fixed, and later pictures shift left:
	 * [A,B,C] with index 0 deleted becomes [B,C,blank].
	 */
	private void deletePicture(int index){
		imageList.remove(index);
		PictureInfo picInfo = new PictureInfo();
		imageList.add(picInfo);
		updateImageViews();
	}
	
	/**
	 * A filled slot shows its local image, and any other slot gets the add-picture background; the
	 * status pass then fixes visibility.
	 */
	private void updateImageViews(){
		for (int i = 0; i < imageList.size(); i++) {
			PictureInfo info = imageList.get(i);
			ImageView imgView = getImageView(i);
			if (imgView != null && !MyUtils.isBlank(info.getLocation())) {
				MyImageViewHelper.showLocalImage(imgView, info.getLocation(), true);
			} else {
				imgView.setBackgroundResource(R.drawable.addpicture);
			}
		}
		updateImageViewStatus();
	}

	/**
	 * Counts the leading filled slots, shows each one with its delete icon, shows the first empty
	 * slot as an add button without a delete icon, and hides the rest. For [A,blank,blank], i
	 * becomes 1, the label reads 1/3, slot 1 is visible with no delete icon, and slot 2 is hidden.
	 */
	private void updateImageViewStatus(){
		int i = 0;
		for (i = 0; i < imageList.size(); i++) {
			PictureInfo info = imageList.get(i);
			ImageView imgView = getImageView(i);
			ImageView imgViewDelete = getDeleteIcon(i);
			if (imgView != null) {
				if (MyUtils.isBlank(info.getLocation())) {
					// Stopping at the first blank relies on deletePicture keeping filled slots
					// packed to the left.
					break;
				} else {
					imgView.setVisibility(View.VISIBLE);
					imgViewDelete.setVisibility(View.VISIBLE);
				}
			}
		}
		
		curPictureCnt = i;
		
		TextView countView = (TextView)getView().findViewById(R.id.addCount);
		// Shows filled count over the maximum, for example 2/3.
		countView.setText("附加图片：" + i + "/" + maxPicCnt);
		
		// When all three slots are full, i equals the size and the method returns after the label,
		// so no add button is shown.
		if (i < imageList.size()) {
			ImageView imgView = getImageView(i);
			ImageView imgViewDelete = getDeleteIcon(i);
			if (imgView != null) {
				imgView.setVisibility(View.VISIBLE);
				imgViewDelete.setVisibility(View.INVISIBLE);
			}
			i++;
		} else {
			return;
		}
		
		if (i < imageList.size()) {
			for (int j = i; j < imageList.size(); j++) {
				ImageView imgView = getImageView(j);
				ImageView imgViewDelete = getDeleteIcon(j);
				if (imgView != null) {
					imgView.setVisibility(View.INVISIBLE);
					imgViewDelete.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Maps slot 0..2 to its image view and any other index to null; getDeleteIcon does the same
	 * for the delete icons.
	 */
	private ImageView getImageView(int index){
		ImageView imgView = null;
		switch(index){
			case 0:
				imgView = (ImageView)getView().findViewById(R.id.imageView1);
				break;
			case 1:
				imgView = (ImageView)getView().findViewById(R.id.imageView2);
				break;
			case 2:
				imgView = (ImageView)getView().findViewById(R.id.imageView3);
				break;
		}
		return imgView;
	}
	
	private ImageView getDeleteIcon(int index){
		ImageView imgView = null;
		switch(index){
			case 0:
				imgView = (ImageView)getView().findViewById(R.id.deleteIcon1);
				break;
			case 1:
				imgView = (ImageView)getView().findViewById(R.id.deleteIcon2);
				break;
			case 2:
				imgView = (ImageView)getView().findViewById(R.id.deleteIcon3);
				break;
		}
		return imgView;
	}
	
    /**
     * Keeps the result code path simple: the progress dialog opened here is closed only when the
     * NOTICE_REPLY result reaches refresh.
     */
    private void sendReply(){
    	MyUIHelper.hideKeyBoard(getActivity());
    	
    	EditText replyContentView = (EditText)getView().findViewById(R.id.replyContent);
    	// Appending "" turns the Editable into a String.
    	String replyContent = replyContentView.getText() + "";
    	if(MyUtils.isBlank(replyContent) && curPictureCnt == 0){
    		MyUIHelper.showShortToast(getActivity(), "回复内容为空, 请先填写内容或选择图片");
    		return;
    	}else{
    		MyUIHelper.showProgressView(getActivity(), getString(R.string.msg_processing), 
    				getResources().getColor(android.R.color.black));
			// The reply targets the notice the adapter holds as currently selected.
			NoticeInfo noticeInfo = (NoticeInfo)adapter_notice.getCurSelectItem();
    		// The whole fixed-size list is passed; only its first curPictureCnt entries are
    		// filled.
    		sendReply(noticeInfo.getID(), noticeInfo.getTitle(), replyContent, imageList, curPictureCnt);
    	}
    }

    /**
     * Shared with the adapter by reference, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<NoticeInfo> list_notice = new ArrayList<NoticeInfo>();
    
    @Override
	public abstract void updateStatus(String name, JSONObject params);

    @Override
	public void refresh(int taskId, Object object) {
    	if(CommonServiceTaskDefine.NOTICE_GET_LIST == taskId){
    		Map<String, Object> result = (Map<String, Object>)object;
        	int res = (Integer) result.get("Result");
        	
        	MyPullRefreshListView partBParseView = (MyPullRefreshListView) getView().findViewById(R.id.list);
    		// StartIndex echoes the request: 0 ends a pull refresh, 1 is the initial load and ends
    		// neither spinner, and larger values end a load-more.
    		int _startIndex = (Integer)result.get("StartIndex");
			if(_startIndex == 0){
				MyUIHelper.showShortToast(getActivity(), "已更新");
				partBParseView.onRefreshComplete();
			}else if(_startIndex > 1){
				partBParseView.onLoadMoreComplete();
			}
			
        	if (res == 0) {
        		List<NoticeInfo> tempList = (List<NoticeInfo>) result.get("List");
    			// An initial page of fewer than 10 items is taken to be the end of the data, so
    			// load-more is detached.
    			if(_startIndex == 1 && tempList.size() < 10){
    				partBParseView.setOnLoadMoreListener(null);
    			}
    			// A pull refresh replaces the list; the initial load and load-more append.
    			if(_startIndex == 0){
    				list_notice.clear();
    			}
    			list_notice.addAll(tempList);
    			
    			if (adapter_notice != null){
    				adapter_notice.notifyDataSetChanged();
    			}
        	} else if(res == 5){	//查询无数据
        		// For a refresh with no data, nothing is shown and the list stays as it was.
        		if(_startIndex == 1){
        			MyUIHelper.showShortToast(getActivity(), getString(R.string.errmsg_no_data));
        		}else if(_startIndex > 1){
        			MyUIHelper.showShortToast(getActivity(), getString(R.string.errmsg_no_more_data));
        		}
        	} else {
        		// Any other code is handed to showErrMsg for display.
        		MyUIHelper.showErrMsg(getActivity(), res);
        	}
    	}else if(CommonServiceTaskDefine.PUSHMSG_GET == taskId){
    		Map<String, Object> result = (Map<String, Object>)object;
        	int res = (Integer)result.get("Result");
        	if (res == 0) {
    			// A pushed message is inserted at the top of the list only when its trunk type is
    			// the notice type; any other push is ignored here.
    			NoticeTypeInfo noticeTypeInfo = (NoticeTypeInfo)result.get("NoticeTypeInfo");
    			int noticeTrunkType = noticeTypeInfo.getTrunkType();
    			if(noticeTrunkType == Common_Define.NOTICE_TRUNKTYPE_NOTICE){
	    			NoticeInfo noticeInfo = (NoticeInfo)result.get("NoticeInfo");
	    			list_notice.add(0, noticeInfo);
		    		if(adapter_notice != null){
		    			adapter_notice.notifyDataSetChanged();
		    		}
    			}
        	}
    	}else if(CommonServiceTaskDefine.NOTICE_TYPE_UPDATE_STATUS == taskId){
			Map<String, Object> result = (Map<String, Object>)object;
			int res = (Integer)result.get("Result");
    	}else if(CommonServiceTaskDefine.NOTICE_REPLY == taskId){
    		// The dialog from sendReply is hidden whatever the outcome.
    		MyUIHelper.hideProgressView(getActivity());
			Map<String, Object> result = (Map<String, Object>)object;
			int res = (Integer)result.get("Result");
			// On success the screen returns from the reply panel to the detail panel and the reply
			// form is cleared; the server's ErrMsg is shown as a toast in every case.
			if(res == 0){
				getView().findViewById(R.id.field_reply).setVisibility(View.INVISIBLE);
				getView().findViewById(R.id.field_detail).setVisibility(View.VISIBLE);
				resetReplyView();
			}
			MyUIHelper.showShortToast(getActivity(), result.get("ErrMsg") + "");
    	}else if(CommonServiceTaskDefine.GET_PHOTO == taskId){
    		try{
    			Map<String, Object> result = (Map<String, Object>)object;
    			// With Type 5001, Data is used as a file path string; with 5002, it is a content
    			// Uri that is resolved to a path.
    			int type = (Integer)result.get("Type");
    			Object data = result.get("Data");
    			if(data != null){
    				PictureInfo picInfo = new PictureInfo();
    				if(type == 5001){
    					String srcFile = data + "";
    					if(!MyUtils.isBlank(srcFile)){
    						// The name is the last path segment, so /a/b/c.jpg gives c.jpg.
    						picInfo.setName("" + srcFile.substring(srcFile.lastIndexOf("/") + 1));
    						picInfo.setLocation(srcFile);
    						updataPicture(curPictureIndex, picInfo);
    					}
    				}else if(type == 5002){
    					Uri uri = (Uri)data;
    					String srcFile = MyUtils.getRealPathByUri(getActivity(), uri) + "";
    					if(!MyUtils.isBlank(srcFile)){
    						// A picture from a Uri gets a generated name from the current time and
    						// the user code plus .jpg, while its location stays the resolved
    						// source path.
    						String sendTime = MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime());
    						String desFileName = MyUtils.makeDesFileName(sendTime, 0,
    								MyUtils.getSharedPreference(getActivity())
    								.getString("UserCode", ""));
    						picInfo.setName(desFileName + ".jpg");
    						picInfo.setLocation(srcFile);
    						updataPicture(curPictureIndex, picInfo);
    					}
    				}
    			}
    		}catch(Exception e){
    			// A missing key or wrong type is logged, and the slot stays unchanged.
    			MyExceptionHelper.printStackTrace(e);
    		}
    	}
    }

    @Override
	public void onClick(View v) {
		int id = v.getId();
		// Every back button routes to the subclass's onBackClick.
		if (id == R.id.btn_titleLeft || id == R.id.btnBack_list || id == R.id.btnBack_detail || id == R.id.btnBack_reply) {
			onBackClick();
		} else if(id == R.id.btnReply){
			getView().findViewById(R.id.field_detail).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.field_reply).setVisibility(View.VISIBLE);
		} else if(id == R.id.btnOK_reply){
			// With no network, error code 9 is shown through showErrMsg and nothing is sent.
			if(MyNetHelper.isNetworkAvailable(getActivity())){
				sendReply();
			} else {
				MyUIHelper.showErrMsg(getActivity(), 9);
			}
		} else if(id == R.id.imageView1){
			MyUIHelper.hideKeyBoard(getActivity());
			// Records the tapped slot, then opens the popup offering camera or gallery.
			curPictureIndex = 0;
    		getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
		} else if(id == R.id.imageView2){
			MyUIHelper.hideKeyBoard(getActivity());
			curPictureIndex = 1;
    		getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
		} else if(id == R.id.imageView3){
			MyUIHelper.hideKeyBoard(getActivity());
			curPictureIndex = 2;
    		getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
		} else if(id == R.id.deleteIcon1){
			deletePicture(0);
		} else if(id == R.id.deleteIcon2){
			deletePicture(1);
		} else if(id == R.id.deleteIcon3){
			deletePicture(2);
		} else if(id == R.id.btn_pop_cancel || id == R.id.panel_popup_mask){
			getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
		} else if(id == R.id.btn_camera){
			getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
			String sendTime = MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime());

			String desFileName = MyUtils.makeDesFileName(sendTime, 0,
					MyUtils.getSharedPreference(getActivity()).getString("UserCode", ""));

			// The camera writes a temp file into the notice cache folder, which is the folder
			// updataPicture deletes from when the image cannot be shown.
			String tempName = desFileName + "_temp.jpg";
			String cachePath = Common_Define.USER_DATA_CACHE_NOTICE;
			MyImageUtils.openCameraImage(getActivity(), cachePath + "/" + tempName);
		} else if(id == R.id.btn_picture){
			getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
			// Opens the image picker on external images filtered to image/jpeg.
			MyImageUtils.openLocalImage(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
		}
	}

	private MyPullRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new MyPullRefreshListView.OnLoadMoreListener(){
    	@Override
		public void onLoadMore() {
    		boolean bParent = (MyUtils.getSharedPreference(getActivity()).getInt("UserType", 1) == 2);
    		String schoolCode = "";
    		if (bParent) {
    			try {
    				JSONObject jsonObj = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurChildInfo", ""));
    				schoolCode = jsonObj.getString("SchoolCode");
    			} catch (Exception e) {
    				MyExceptionHelper.printStackTrace(e);
    			}
    		} else {
    			try {
    				JSONObject jsonObj = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo", ""));
    				schoolCode = jsonObj.getString("SchoolCode");
    			} catch (Exception e) {
    				MyExceptionHelper.printStackTrace(e);
    			}
    		}
    		String noticeCategoryID = (bParent ? "1:" : "0:") + schoolCode + ":" + 1 + ":" + 0;
			// The current list size is the start index, so the next page appends after the loaded
			// notices.
			getNoticeList(list_notice.size(), noticeCategoryID, list_notice);
    	}
    };
    
    /**
     * Implementations start the request; its result must come back through refresh as
     * NOTICE_GET_LIST with the same StartIndex.
     */
    protected abstract void getNoticeList(int _startIndex, String noticeCategoryID, List<NoticeInfo> list);
    /**
     * Receives the selected notice's id and title, the reply text, all picture slots and the count
     * of filled ones.
     */
    protected abstract void sendReply(String noticeId, String noticeContent, String replyContent, List<PictureInfo> PictureList, int imageCnt);
    @Override
    public abstract void onBackClick();
}
