/*
 * Drives an alert-notice screen with three panels: a pull-to-refresh notice list, a detail panel
 * with a web view, and a reply form with up to three picture attachments. Subclasses do the data
 * work through getListData, sendReply, onBackClick and updateStatus. Their results arrive later
 * through refresh, keyed by task ID, which merges pages into the list shared with NoticeAdapter,
 * reports reply outcomes and receives picked photos. Each onResume rebuilds listeners, adapter and
 * list and requests the first page again. Picture state lives in imageList, whose filled slots
 * stay packed at the front and drive the three image and delete-icon views.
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

/**
 * 網路緊急通報
 */
public abstract class AlertFragmentBase extends MyFragmentBase implements IFragment, View.OnClickListener, INoticeAdapter {
	private static boolean DEBUG = MyLogger.DEBUG;
	/**
	 * Called with 0 for pull-to-refresh, 1 for the first load from initUI, and the current list
	 * size for load-more; refresh branches on the StartIndex it gets back as 0, 1 or above 1.
	 */
	protected abstract void getListData(int startIndex, List<NoticeInfo> list);
	/**
	 * Receives the whole imageList, blank slots included; picCnt tells how many leading slots hold
	 * a picture, since filled slots are kept packed at the front.
	 */
	protected abstract void sendReply(
			String replyID, // 緊急通報ID
			String replyTitle,  // 回覆標題
			String replyContent, // 回覆內容
			List<PictureInfo> picList, // 回覆附件
			int picCnt // 回覆附件數目
			);
	@Override
	public abstract void onBackClick();
	@Override
	public abstract void updateStatus(String noticeStatus, JSONObject item);
	
	/**
	 * Shared by reference with NoticeAdapter and only mutated in place, each change followed by
	 * notifyDataSetChanged, so the adapter keeps seeing current data.
	 */
	private List<NoticeInfo> list;
	private NoticeAdapter adapter;
	
	/** 圖片資訊欄位列表，最多3筆 **/
	private List<PictureInfo> imageList;
	
	/**
	 * Sets imageList's size; getImageView and getDeleteIcon map only indices 0 to 2.
	 */
	private int maxPicCnt = 3;	// 最大可回覆圖片數目
	
	/**
	 * Slot that the next camera or gallery photo fills; set by the image-view clicks before the
	 * picker popup appears.
	 */
	private int curPictureIndex; // 目前修改的圖片Index
	/**
	 * Recomputed by updateImageViewStatus as the number of leading filled slots; sendReply uses it
	 * to reject an empty reply and passes it on as picCnt.
	 */
	private int curPictureCnt;	// 目前回覆圖片數目
	
	/** 載入更多資訊監聽  **/
	private MyPullRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new MyPullRefreshListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Passing the current size as the start index asks for the items after those already
			// held.
			getListData(list.size(), list);
		}
	};
	

	public AlertFragmentBase() {
		list = new ArrayList<NoticeInfo>();
		imageList = new ArrayList<PictureInfo>();
		
		// Field initializers run before this body, so maxPicCnt is already 3 here and three blank
		// slots are created.
		resetImageList();
		
		maxPicCnt = 3;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// TAG and FRAG_ID are set before onResume, which uses both for logging and for
		// registration with the fragment manager.
		TAG = ".AlertFragment";
		FRAG_ID = Common_Define.FRAGID_ALERT;
		View rootView = inflater.inflate(R.layout.alert_fragment, container, false);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MyLogger.d(DEBUG, TAG, "onResume");
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this); // 登記自己到Fragment管理器
		initUI(getView());
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initUI(View rootView) {
		rootView.findViewById(R.id.btn_titleLeft).setOnClickListener(this);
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

		// 拍照/開啟圖庫上傳
		rootView.findViewById(R.id.panel_popup_mask).setOnClickListener(this);
		getView().findViewById(R.id.btn_pop_cancel).setOnClickListener(this);
		getView().findViewById(R.id.btn_camera).setOnClickListener(this);
		getView().findViewById(R.id.btn_picture).setOnClickListener(this);
		
		// Clearing and notifying the old adapter before replacing it drops items left from a
		// previous resume; the first page is requested again below.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		MyPullRefreshListView lvNotice = (MyPullRefreshListView) getView().findViewById(R.id.list);
		adapter = new NoticeAdapter(getActivity(), list, this);
		lvNotice.setAdapter(adapter);
		lvNotice.setOnRefreshListener(new MyPullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A start index of 0 makes refresh end the pull animation and replace the list
				// instead of appending.
				getListData(0, list); // 0代表從頭開始找
			}
		});
		lvNotice.setOnLoadMoreListener(mOnLoadMoreListener);
		
		WebView webView = (WebView) getView().findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// An empty URL or about:blank shows no spinner, while onPageFinished and
				// onReceivedError always hide it.
				if(! MyUtils.isBlank(url) && ! url.equals("about:blank")) {
					MyUIHelper.showProgressView(getActivity(), getString(R.string.msg_loading), getResources().getColor(android.R.color.black));
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.getSettings().setBlockNetworkImage(false);
				MyUIHelper.hideProgressView(getActivity());
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				MyUIHelper.hideProgressView(getActivity());
			}
		});
		
		// 立即取得緊急通報列表
		getListData(1, list); // 1代表取得第一页
		
		EditText editContent = (EditText) rootView.findViewById(R.id.replyContent);
		editContent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				// Returning true consumes Enter, so in this field the key only hides the keyboard.
				if(keyCode == KeyEvent.KEYCODE_ENTER) {
					MyUIHelper.hideKeyBoard(getActivity());
					ret = true;
				}
				return ret;
			}
		});
		
		// With all slots blank this shows the first slot as the add button, hides the other two
		// and sets the counter to 0/3.
		updateImageViewStatus();
	}
	
	/** 重置回覆表單 **/
	private void resetReplyView() {
		((EditText) getView().findViewById(R.id.replyContent)).setText("");
		
		// Emptying the slots before updateImageViews makes every view fall back to the add-picture
		// background and resets the counter.
		resetImageList();
		updateImageViews();
	}
	
	/** 重置圖片欄位資訊清單 **/
	private void resetImageList() {
		// Refills to exactly maxPicCnt blank entries; the slot logic indexes imageList by view
		// position and expects that many entries.
		imageList.clear();
		// 重置所有圖片資訊
		for (int i = 0; i < maxPicCnt; ++i) {
			PictureInfo picInfo = new PictureInfo();
			imageList.add(picInfo);
		}
	}

	/** 更新回覆圖片 **/
	private void updataPicture(int index, PictureInfo picInfo) {
		// 更新資料
		imageList.get(index).setName(picInfo.getName());
		// Writing into the existing entry fills the add slot, or replaces the picture when the
		// user tapped a slot that was already filled.
		imageList.get(index).setLocation(picInfo.getLocation());
		
		// 更新圖片顯示
		ImageView imageView = getImageView(index);
		if (imageView != null) {
			// A null result from showLocalImage is treated as a load failure; on success only
			// visibility and the counter need recomputing.
			if (MyImageViewHelper.showLocalImage(imageView, picInfo.getLocation(), true) != null) {
				updateImageViewStatus();
			}
			else {
				// 圖片讀取失敗的話, 通知快取中的檔案要刪除, 圖庫原檔保留
				if (picInfo.getLocation().startsWith(Common_Define.USER_DATA_CACHE_NOTICE + "/")) {
					MyFileHelper.deleteFile(picInfo.getLocation());
				}
				deletePicture(index);
			}
		}
	}
	
	/** 刪除附件圖片 **/
	private void deletePicture(int index) {
		// Removing and appending a blank entry shifts later pictures left and keeps the size at
		// maxPicCnt, e.g. deleting slot 0 of [a, b, blank] gives [b, blank, blank] and a 1/3
		// counter.
		imageList.remove(index);
		
		// 加入一個新的圖片欄位
		PictureInfo picInfo = new PictureInfo();
		imageList.add(picInfo);
		
		updateImageViews();
	}
	
	/** 更新回覆圖片 **/
	private void updateImageViews() {
		// Filled slots show their local image and blank slots get the add-picture background;
		// visibility is then settled by updateImageViewStatus.
		for (int i = 0; i < imageList.size(); ++i) {
			PictureInfo info = imageList.get(i);
			ImageView imageView = getImageView(i);
			if (imageView != null && ! MyUtils.isBlank(info.getLocation())) {
				MyImageViewHelper.showLocalImage(imageView, info.getLocation(), true);
			}
			else {
				imageView.setBackgroundResource(R.drawable.addpicture);
			}
		}
		
		updateImageViewStatus();
	}
	
	/** 更新附件圖片狀態 **/
	private void updateImageViewStatus() {
		// 找出已填滿資料的圖片位置
		int i, max = -1;
		// Scans from slot 0 and stops at the first blank slot, so max ends as the last filled
		// index of the packed prefix, or -1 if none; [a, b, blank] gives max 1 and a 2/3 counter.
		for (i = 0; i < imageList.size(); ++i) {
			PictureInfo info = imageList.get(i);
			ImageView imageView = getImageView(i);
			ImageView deleteIcon = getDeleteIcon(i);
			if (imageView != null) {
				if (MyUtils.isBlank(info.getLocation())) {
					break;
				}
				else {
					max = i;
					imageView.setVisibility(View.VISIBLE);
					deleteIcon.setVisibility(View.VISIBLE);
				}
			}
		}

		// 依照目前已填滿資料的圖片位置，將下一個圖片位置替換為空白圖
		curPictureCnt = max + 1;
		((TextView) getView().findViewById(R.id.addCount)).setText("" + curPictureCnt + "/" + maxPicCnt);
		// The slot right after the filled ones is shown without a delete icon and acts as the add
		// button; with all three filled, max is 2 and this step and the next are skipped.
		if (max + 1 < imageList.size()) {
			ImageView imageView = getImageView(max + 1);
			ImageView deleteIcon = getDeleteIcon(max + 1);
			if (imageView != null) {
				imageView.setVisibility(View.VISIBLE);
				deleteIcon.setVisibility(View.INVISIBLE);
			}
			++max;
		}
		
		// 下一個圖片之後的圖片位置全部設定為隱藏						
		if (max + 1 < imageList.size()) {
			for (int j = max + 1; j < imageList.size(); ++j) {
				ImageView imageView = getImageView(j);
				ImageView deleteIcon = getDeleteIcon(j);
				if (imageView != null) {
					imageView.setVisibility(View.INVISIBLE);
					deleteIcon.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Maps slot indices 0 to 2 to the three image views; any other index yields null.
	 */
	private ImageView getImageView(int index) {
		ImageView imageView = null;
		switch (index) {
		case 0:
			imageView = (ImageView) getView().findViewById(R.id.imageView1);
			break;
		case 1:
			imageView = (ImageView) getView().findViewById(R.id.imageView2);
			break;
		case 2:
			imageView = (ImageView) getView().findViewById(R.id.imageView3);
			break;
		}
		return imageView;
	}
	
	/**
	 * Same index mapping as getImageView, for the delete icons paired with each slot.
	 */
	private ImageView getDeleteIcon(int index) {
		ImageView imageView = null;
		switch (index) {
		case 0:
			imageView = (ImageView) getView().findViewById(R.id.deleteIcon1);
			break;
		case 1:
			imageView = (ImageView) getView().findViewById(R.id.deleteIcon2);
			break;
		case 2:
			imageView = (ImageView) getView().findViewById(R.id.deleteIcon3);
			break;
		}
		return imageView;
	}
	
	/** 發送回覆 **/
	private void sendReply() {
		// A reply needs text or at least one picture; with neither, only a toast is shown and
		// nothing is sent.
		MyUIHelper.hideKeyBoard(getActivity());
		
		EditText replyContentView = (EditText) getView().findViewById(R.id.replyContent);
		String replyContent = "" + replyContentView.getText(); // 取得回覆內容
		
		if(MyUtils.isBlank(replyContent) && curPictureCnt == 0) {
			MyUIHelper.showShortToast(getActivity(), "");
		}
		else {
			// The progress view stays up until refresh handles NOTICE_REPLY, which hides it
			// whatever the result.
			MyUIHelper.showProgressView(getActivity(), getString(R.string.msg_processing), getResources().getColor(android.R.color.black));
			sendReply(
					"" + ((TextView) getView().findViewById(R.id.replyID)).getText(),	// 取得緊急通報ID
					"" + ((TextView) getView().findViewById(R.id.replyTitle)).getText(), // 取得回覆標題
					replyContent,
					imageList,
					curPictureCnt
			);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(int taskId, Object args) {
		// StartIndex 0 ends a pull-to-refresh and values above 1 end a load-more; the initial
		// request with 1 needs neither.
		if (taskId == CommonServiceTaskDefine.NOTICE_GET_LIST) { // 緊急通報列表
			Map<String, Object> result = (Map<String, Object>) args;
			int res = (Integer) result.get("Result");
			MyPullRefreshListView lvNotice = (MyPullRefreshListView) getView().findViewById(R.id.list);
			int _startIndex = (Integer) result.get("StartIndex");
			if (_startIndex == 0) {
				MyUIHelper.showShortToast(getActivity(), "");
				lvNotice.onRefreshComplete();
			}
			else if (_startIndex > 1) {
				lvNotice.onLoadMoreComplete();
			}
			
			if (res == 0) {
				List<NoticeInfo> tempList = (List<NoticeInfo>) result.get("List");
				// A page shorter than 10 items is taken as the last one, so load-more stays off
				// until a later full page turns it back on.
				if (tempList.size() < 10) {
					lvNotice.setOnLoadMoreListener(null);
				}
				else {
					lvNotice.setOnLoadMoreListener(mOnLoadMoreListener); // 恢復載入更多
				}
				
				// A refresh replaces the list contents, while first and load-more pages are
				// appended.
				if (_startIndex == 0) {
					list.clear(); // 重新刷新先清空清單
				}
				list.addAll(tempList);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			else if (res == 5) {
				// For result 5, a first load reports no data, and a later page reports the end of
				// the list and also turns load-more off.
				if (_startIndex == 1) { // 無資料
					MyUIHelper.showShortToast(getActivity(), getString(R.string.errmsg_no_data));
				}
				else if (_startIndex > 1) { // 已達最尾页
					lvNotice.setOnLoadMoreListener(null);						
					MyUIHelper.showShortToast(getActivity(), getString(R.string.errmsg_no_more_data));
				}
			}
			else {
				// Any other result code is shown through the shared error message helper.
				MyUIHelper.showErrMsg(getActivity(), res);
			}
		}
		else if (taskId == CommonServiceTaskDefine.PUSHMSG_GET) { // 新通報
			Map<String, Object> result = (Map<String, Object>) args;
			int res = (Integer) result.get("Result");
			if (res == 0) {
				NoticeTypeInfo noticeTypeInfo = (NoticeTypeInfo) result.get("NoticeTypeInfo");
				int noticeTrunkType = noticeTypeInfo.getTrunkType();
				
				// Only pushed notices of the alert trunk type are inserted, at the top, so the
				// newest shows first without reloading.
				if (noticeTrunkType == Common_Define.NOTICE_TRUNKTYPE_ALERT) {
					NoticeInfo noticeInfo = (NoticeInfo) result.get("NoticeInfo");
					list.add(0, noticeInfo); // 新紧急通报插入列表第一笔
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
		else if (taskId == CommonServiceTaskDefine.NOTICE_REPLY) { // 發送回覆結果
			// Hidden before the result is checked, matching the progress view shown by sendReply.
			MyUIHelper.hideProgressView(getActivity());
			
			Map<String, Object> result = (Map<String, Object>) args;
			int res = (Integer) result.get("Result");
			// On success the form closes back to the detail panel and is cleared; the ErrMsg text
			// is toasted in every case.
			if (res == 0) {
				getView().findViewById(R.id.field_reply).setVisibility(View.INVISIBLE);
				getView().findViewById(R.id.field_detail).setVisibility(View.VISIBLE);
				
				resetReplyView();
			}
			
			MyUIHelper.showShortToast(getActivity(), "" + result.get("ErrMsg"));
		}
		else if (taskId == CommonServiceTaskDefine.GET_PHOTO) { // 使用者選取圖片
			// Any exception from the casts or path handling is logged and the photo dropped,
			// leaving the slots unchanged.
			try {
				Map<String, Object> result = (Map<String, Object>) args;
				int type = (Integer) result.get("Type");
				Object data = result.get("Data");
				if (data != null) {
					PictureInfo picInfo = new PictureInfo();
					// The camera branch gets a file path and keeps its last segment as the name,
					// e.g. cache/x_temp.jpg gives x_temp.jpg.
					if (type == 5001) { // 相機
						String srcFile = "" + data;
						if (! MyUtils.isBlank(srcFile)) {
							picInfo.setName("" + srcFile.substring(srcFile.lastIndexOf("/") + 1)); // 設定檔名
							picInfo.setLocation(srcFile);
							updataPicture(curPictureIndex, picInfo);
						}
					}
					else if (type == 5002) { // 圖庫
						// The gallery branch resolves the Uri to a file path but names the
						// attachment from the current time and the stored UserCode plus .jpg, not
						// from the source name.
						Uri uri = (Uri) data;
						String srcFile = "" + MyUtils.getRealPathByUri(getActivity(), uri);
						if (! MyUtils.isBlank(srcFile)) {
							String desFileName = MyUtils.makeDesFileName(MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()), 0,
									MyUtils.getSharedPreference(getActivity()).getString("UserCode", ""));
							picInfo.setName(desFileName + ".jpg"); // 設定檔名
							picInfo.setLocation(srcFile);
							updataPicture(curPictureIndex, picInfo);
						}
					}
				}
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_titleLeft
			|| id == R.id.btnBack_detail
			|| id == R.id.btnBack_reply
		) {			
			onBackClick();
		}
		else if (id == R.id.btnReply) {
			// The reply form keeps its earlier content when reopened; it is cleared only after a
			// successful reply.
			getView().findViewById(R.id.field_detail).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.field_reply).setVisibility(View.VISIBLE);
		}
		else if (id == R.id.btnOK_reply) {
			// Without a network the reply is not sent and error code 9 is shown through the shared
			// helper.
			if (MyNetHelper.isNetworkAvailable(getActivity())) {
				// 執行發送回覆
				sendReply();
			}
			else {
				MyUIHelper.showErrMsg(getActivity(), 9);
			}
		}
		else if (id == R.id.imageView1) {
			MyUIHelper.hideKeyBoard(getActivity());
			// Records which slot the picked photo should fill before opening the camera/gallery
			// popup; refresh reads it when GET_PHOTO arrives.
			curPictureIndex = 0;
			getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
		}
		else if (id == R.id.imageView2) {
			MyUIHelper.hideKeyBoard(getActivity());
			curPictureIndex = 1;
			getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
		}
		else if (id == R.id.imageView3) {
			MyUIHelper.hideKeyBoard(getActivity());
			curPictureIndex = 2;
			getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
		}
		else if (id == R.id.deleteIcon1) {
			// Deleting shifts the later pictures left, so the slot indices of the remaining
			// pictures change.
			deletePicture(0);
		}
		else if (id == R.id.deleteIcon2) {
			deletePicture(1);
		}
		else if (id == R.id.deleteIcon3) {
			deletePicture(2);
		}
		else if (id == R.id.btn_pop_cancel
				|| id == R.id.panel_popup_mask) {
			// Tapping the mask outside the popup closes it the same way as the cancel button.
			getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
		}
		else if (id == R.id.btn_camera) {
			getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
			
			// 開啟相機拍照
			String desFileName = MyUtils.makeDesFileName(MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()), 0,
					MyUtils.getSharedPreference(getActivity()).getString("UserCode", ""));
			// The temp file goes under the notice cache directory, which lets updataPicture delete
			// it if it cannot be displayed.
			String filePath = Common_Define.USER_DATA_CACHE_NOTICE + "/" + desFileName + "_temp.jpg"; //使用暂时图从相机
			MyImageUtils.openCameraImage(getActivity(), filePath);
		}
		else if (id == R.id.btn_picture) {
			getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
			// The picked image returns through refresh as GET_PHOTO with a Uri, handled by the
			// gallery branch.
			MyImageUtils.openLocalImage(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
		}
	}

}
