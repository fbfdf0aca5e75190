/*
 * Drives a class photo-album screen for two kinds of user, chosen by the UserType value in shared
 * preferences. UserType 2 (parent) gets a read-and-collect view of one child's class. Any other
 * value gets a teacher view with class switching, posting and deleting. The screen swaps between
 * panels inside one inflated layout by changing their visibility: list, edit, add, request list
 * and several pop-up masks. Network, picker and media work is left to abstract methods, and their
 * results come back through refresh, keyed by task ID, which updates the shared lists and
 * adapters. Edit-mode selection lives in curEditIndex, curEditResInfo, curEditSelectCnt and
 * bSelectAll; showFieldEdit sets them, and the grid, select-all and delete handlers keep them in
 * step.
 */
package com.ixvalia.common.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.MyImageUtils;
import com.zalmerio.framework.model.ResFileInfo;
import com.zalmerio.framework.ui.MyCircleImageView;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.ui.MyPullRefreshListView;
import com.zalmerio.framework.ui.MyPullRefreshListView.OnLoadMoreListener;
import com.zalmerio.framework.ui.MyPullRefreshListView.OnRefreshListener;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.ui.fragment.MyResListFragmentBase;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;
import com.ixvalia.common.adapter.AddResListAdapter;
import com.ixvalia.common.adapter.RequestListAdapter;
import com.ixvalia.common.adapter.XiangCeListAdapter_Class;
import com.ixvalia.common.models.ClassInfo;
import com.ixvalia.common.models.RequestInfo;
import com.ixvalia.common.models.XiangCeResInfo;
import com.ixvalia.common.service.CommonServiceTaskDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply every server call, file picker and media action through the abstract methods;
 * this class only wires views and applies the results.
 */
public abstract class XiangCeFragmentBase_Class extends MyResListFragmentBase
		implements IFragment, OnClickListener {
	private static final boolean DEBUG = MyLogger.DEBUG;
	
	/**
	 * Static, so the current add type is shared by every instance of every subclass. showFieldAdd
	 * sets it, and the btnAddFile branch of onClick reads it to pick the picture, audio or video
	 * pop-up. The values 4, 2 and 1 mean picture, audio and video, as in updateEditGridView.
	 */
	protected static int fileType = 4; // 图片
	/**
	 * Also static and set together with fileType: 9 for pictures, 1 for audio or video.
	 * addToFileList hides the add button once addFileList reaches exactly this size.
	 */
	protected static int MAX_FILE_COUNT = 9;
	
	protected Activity activity;
	
	/**
	 * Created lazily by initListAdapter the first time there is data, so every place that notifies
	 * it checks for null first.
	 */
	protected XiangCeListAdapter_Class adapter; // 相册列表
	protected AddResListAdapter adapterAddFile; // 添加相册列表
	protected RequestListAdapter adapterRequest; // 拍照请求列表
	
	/**
	 * Index into classList of the class whose album is shown. It equals the checked radio button's
	 * ID because those IDs are set to list positions.
	 */
	private int curClassIndex = 0;

	/**
	 * Album entries, newest first. Load-more pages are appended, a first-page reply replaces the
	 * contents, and a new post is inserted at index 0.
	 */
	protected List<XiangCeResInfo> list; // xiangceList
	/**
	 * Position in list of the entry open in the edit panel. The DELETE_SUB and EDIT_CONTENT
	 * replies write back to list at this index, so list must not be reordered while the panel is
	 * open.
	 */
	protected int curEditIndex = 0;
	protected XiangCeResInfo curEditResInfo = null;
	/**
	 * Number of checked files in curEditResInfo. Comparing it with the file count drives the
	 * select-all icon.
	 */
	protected int curEditSelectCnt = 0;
	/**
	 * True when the select-all icon shows as selected. It can become true through the select-all
	 * button or by checking every file one at a time.
	 */
	protected boolean bSelectAll = false;
	
	/**
	 * Stays empty for a parent whose CurChildInfo cannot be parsed. For a teacher it holds the ID
	 * of the selected ClassInfo and is passed to getRequestList.
	 */
	protected String curClassCode = "";
	protected String curClassName = "";
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment, so each
	 * refresh branch that posts here shows its ErrMsg toast on that thread. The "" + turns a null
	 * msg.obj into the text "null".
	 */
	protected Handler toastHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			MyUIHelper.showShortToast(activity, "" + msg.obj);
		};
	};
	
	/**
	 * Asks for the page after the last loaded entry, passing its ID and create time. With one
	 * entry or none it makes no request and only ends the load-more indicator.
	 */
	protected OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
		
		@Override
		public void onLoadMore() {
			if (list.size() > 1) {
				getListData(list.get(list.size() - 1).getID(), list.get(list.size() - 1).getCreateTime());
			}else {
				MyPullRefreshListView listView = (MyPullRefreshListView) getView().findViewById(R.id.list);
				listView.onLoadMoreComplete();
			}
		}
	};
	
	/**
	 * Only the CLASS_GET_LIST reply fills this list, and onResume asks for classes only while it
	 * is empty.
	 */
	private List<ClassInfo> classList = new ArrayList<ClassInfo>();
	
	/**
	 * Files chosen for the post being composed; hideFieldAdd empties it.
	 */
	protected List<ResFileInfo> addFileList;
	protected List<RequestInfo> requestList;
	
	/**
	 * The lists are built here rather than in onCreateView, so their contents survive the view
	 * being torn down and rebuilt. onResume uses their sizes to skip reloading.
	 */
	public XiangCeFragmentBase_Class() {
		super();
		this.list = new ArrayList<XiangCeResInfo>();
		this.addFileList = new ArrayList<ResFileInfo>();
		this.requestList = new ArrayList<RequestInfo>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// TAG and FRAG_ID are set here because onResume registers the fragment under FRAG_ID, and
		// onCreateView runs before onResume.
		this.TAG= ".XiangCeFragment_Class";
		this.FRAG_ID = Common_Define.FRAGID_XIANGCE_CLASS;
		
		MyLogger.d(DEBUG, TAG, "onCreateView");
		
		View rootView = inflater.inflate(R.layout.xiangce_class_fragment, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
		
		this.activity = getActivity();
		
		// A missing UserType reads as 1, so the teacher path is the default here.
		int userType = MyUtils.getSharedPreference(getActivity()).getInt("UserType", 1);
		
		// initUI runs on every resume, so listeners and the add-file and request adapters are
		// rebuilt each time while their backing lists persist.
		initUI(getView(), userType);
		
		
		if (userType == 2) { // 家长
            try {
    			// The stored child is a JSON object carrying ClassCode and ClassName. If it is
    			// absent, the empty string fails to parse; the catch then leaves curClassCode
    			// empty and the title unchanged, and the load below still runs.
    			JSONObject curChildInfo = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurChildInfo", ""));
				this.curClassCode = "" + curChildInfo.getString("ClassCode");
				this.curClassName = "" + curChildInfo.getString("ClassName");
				((TextView) (getView().findViewById(R.id.title))).setText("" + this.curClassName + " 的 班级相册");
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
    		// Page "0" is loaded and the progress view shown only while list is empty; the
    		// XIANGCE_CLASS_GET_LIST branch of refresh hides the progress view.
    		if (this.list.size() == 0) {
    			getListData("0", "");
    			MyUIHelper.showProgressView(getActivity(), "努力加载中...", getResources().getColor(android.R.color.black));
			}
		}else { // 老师
			// Teachers load an album only after classes arrive, because the CLASS_GET_LIST branch
			// picks the first class and then requests its page.
			if (this.classList.size() == 0) {
				getClassList();
			}
		}
		
	}

	/**
	 * initUI
	 * @param view
	 */
	protected void initUI(final View view, int userType){
		// field_list holds the title bar and album list, and field_edit holds one entry's detail.
		// The show and hide methods keep only one of them visible.
		View fieldList = view.findViewById(R.id.field_list);
		
		fieldList.findViewById(R.id.btn_titleLeft).setOnClickListener(this);
		fieldList.findViewById(R.id.btn_titleRight).setOnClickListener(this);
		// Parents get the request-photo and child-album menu entries; teachers get add-picture and
		// request-list.
		if (userType == 2) { // 家长
			// 右上角按钮分组 更多-相册
			fieldList.findViewById(R.id.panel_more_teacher).setVisibility(View.GONE);
			fieldList.findViewById(R.id.panel_more_parent).setOnClickListener(this);
			fieldList.findViewById(R.id.btnRequestPhoto).setOnClickListener(this);
			fieldList.findViewById(R.id.btnChildAlbum).setOnClickListener(this);
		}else { // 老师
			// 右上角按钮分组 更多-相册
			fieldList.findViewById(R.id.panel_more_parent).setVisibility(View.GONE);
			fieldList.findViewById(R.id.panel_more_teacher).setOnClickListener(this);
			fieldList.findViewById(R.id.btnAddPicture).setOnClickListener(this);
			fieldList.findViewById(R.id.btnRequestList).setOnClickListener(this);
		}
		View fieldEdit = view.findViewById(R.id.field_edit);
		// onClick compares against the labels set here on edit_button2 to choose between delete
		// and collect, so a label changed here must be changed there too.
		if (userType == 2) { // 家长
			fieldEdit.findViewById(R.id.edit_btnCancel).setOnClickListener(this);
			fieldEdit.findViewById(R.id.edit_btnEdit).setVisibility(View.GONE);
			
			((Button) fieldEdit.findViewById(R.id.edit_button1)).setText("保存到本地");
			fieldEdit.findViewById(R.id.edit_button1).setOnClickListener(this);
			((Button) fieldEdit.findViewById(R.id.edit_button2)).setText("收藏到宝宝相册");
			fieldEdit.findViewById(R.id.edit_button2).setOnClickListener(this);
			((Button) fieldEdit.findViewById(R.id.edit_button2)).setVisibility(View.VISIBLE);
		}else { // 老师
			fieldEdit.findViewById(R.id.edit_btnCancel).setOnClickListener(this);
			fieldEdit.findViewById(R.id.edit_btnEdit).setOnClickListener(this);
			// Enter only hides the keyboard and consumes the key; the text is sent by
			// panel_edit_btnOK.
			final EditText inputEt = (EditText) fieldEdit.findViewById(R.id.panel_edit_inputEt);
			inputEt.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean result = false;
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						MyUIHelper.hideKeyBoard(getActivity());
						result = true;
					}
					return result;
				}
			});
			fieldEdit.findViewById(R.id.panel_edit_btnOK).setOnClickListener(this);
			
			((Button) fieldEdit.findViewById(R.id.edit_button1)).setText("保存到本地");
			fieldEdit.findViewById(R.id.edit_button1).setOnClickListener(this);
			((Button) fieldEdit.findViewById(R.id.edit_button2)).setText("删除所选");
			fieldEdit.findViewById(R.id.edit_button2).setOnClickListener(this);
		}
		// Only teachers get the add-post controls: three source pop-ups for picture, audio and
		// video, plus the add panel's OK and cancel.
		if (userType != 2) {
			// 添加包pop-up 图片
			view.findViewById(R.id.btnAddFile).setOnClickListener(this);
			view.findViewById(R.id.panel_popup_mask_picture).setOnClickListener(this);
			view.findViewById(R.id.btn_pop_cancel_picture).setOnClickListener(this);
			view.findViewById(R.id.btn_camera).setOnClickListener(this);
			view.findViewById(R.id.btn_picture).setOnClickListener(this);
			
			// 添加包pop-up 音频
			view.findViewById(R.id.panel_popup_mask_audio).setOnClickListener(this);
			view.findViewById(R.id.btn_pop_cancel_audio).setOnClickListener(this);
			view.findViewById(R.id.btn_audio).setOnClickListener(this);
			
			// 添加包pop-up 视频
			view.findViewById(R.id.panel_popup_mask_video).setOnClickListener(this);
			view.findViewById(R.id.btn_pop_cancel_video).setOnClickListener(this);
			view.findViewById(R.id.btn_video).setOnClickListener(this);
			
			// 添加包
			view.findViewById(R.id.add_btnCancel).setOnClickListener(this);
			view.findViewById(R.id.add_btnOK).setOnClickListener(this);
		}
		
		if (userType == 2) {
			view.findViewById(R.id.btnSwitchClass).setVisibility(View.GONE);
		}else {
			// 切换班级
			view.findViewById(R.id.btnSwitchClass).setOnClickListener(this);
			view.findViewById(R.id.panel_popup_mask_selectClass).setOnClickListener(this);
		}
		
		// 下拉刷新
		MyPullRefreshListView listView = (MyPullRefreshListView) getView().findViewById(R.id.list);
		listView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// "-1" marks a pull-to-refresh request. The list reply treats a LastAlbumItemID of
				// -1, 0 or blank as a first page that replaces list.
				getListData("-1", "");
			}
		});
		
		// 添加更多
		listView.setOnLoadMoreListener(mOnLoadMoreListener);
		
		// On a later resume with data already loaded, the adapter is rebuilt here; on the first
		// load the list reply builds it instead.
		if (this.list.size() > 0) {
			initListAdapter();
		}
		
		// 相册添加
		ListView fileListView = (ListView) getView().findViewById(R.id.fileList);
		// The adapter shares addFileList, so files added by addToFileList appear after its
		// notifyDataSetChanged call.
		adapterAddFile = new AddResListAdapter(getActivity(), addFileList, this);
		fileListView.setAdapter(adapterAddFile);
		
		view.findViewById(R.id.btnBack_request).setOnClickListener(this);
		view.findViewById(R.id.btnOK_request).setOnClickListener(this);
		ListView requestListView = (ListView) view.findViewById(R.id.requestList);
		adapterRequest = new RequestListAdapter(getActivity(), requestList, true);
		requestListView.setAdapter(adapterRequest);
		requestListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// A tap flips the row's check flag. The flag stays on the RequestInfo object for
				// the subclass to read when btnOK_request calls onClick_btnRequestFinish.
				if (requestList.get(position).getCheck()) {
					requestList.get(position).setCheck(false);
				}else {
					requestList.get(position).setCheck(true);
				}
				adapterRequest.notifyDataSetChanged();
			}
		});
	}
	
	@SuppressLint("InflateParams")
	private void initClassSelection() {
		int classCnt = classList.size();
		if (classCnt == 0) {
			getView().findViewById(R.id.btnSwitchClass).setVisibility(View.GONE);
			getView().findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
		}else if (classCnt == 1) {
			getView().findViewById(R.id.btnSwitchClass).setVisibility(View.GONE);
			getView().findViewById(R.id.emptyView).setVisibility(View.INVISIBLE);
		}else {
			getView().findViewById(R.id.emptyView).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.btnSwitchClass).setVisibility(View.VISIBLE);
			
			// 初始化tabmenu
			View rootView = getView().findViewById(R.id.panel_popup_mask_selectClass);
			RadioGroup tabClass = (RadioGroup) rootView.findViewById(R.id.tabClass);
			
			// Each radio button's ID is its index in classList, so checkedId can index classList
			// directly. Inflating with a null parent is why InflateParams is suppressed.
			for (int i = 0; i < classList.size(); i++) {
				RadioButton rdbtn = (RadioButton) (getActivity().getLayoutInflater().inflate(R.layout.tabmenu_class, null));
				rdbtn.setId(i);
				rdbtn.setText(classList.get(i).getName());
				tabClass.addView(rdbtn);
			}
			// The first button is checked before the listener is attached, so this does not start
			// a second load of the class the CLASS_GET_LIST branch already requested.
			tabClass.check(0);
			tabClass.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					curClassIndex = checkedId;
					curClassCode = classList.get(curClassIndex).getID();
					curClassName = classList.get(curClassIndex).getName();
					// The old class's entries are cleared and the adapter is notified before page
					// "0" of the new class is requested.
					list.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					((TextView) (getView().findViewById(R.id.title))).setText("" + curClassName + " 的 班级相册");
					getListData("0", "");
					getView().findViewById(R.id.panel_popup_mask_selectClass).setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	@SuppressLint("InflateParams")
	private void initListAdapter() {
		MyPullRefreshListView listView = (MyPullRefreshListView) getView().findViewById(R.id.list);
		adapter = new XiangCeListAdapter_Class(getActivity(), list, new OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewID = v.getId();
				// A tap on the row itself reads the position from the row's share button and opens
				// the edit panel for that entry.
				if (viewID == R.id.listItem) {
					ImageButton imageButton = (ImageButton) v.findViewById(R.id.btnShare);
					int position = Integer.parseInt(imageButton.getContentDescription().toString());
					showFieldEdit(position);
				}else if (viewID == R.id.btnShare) {
					ImageButton imageButton = (ImageButton) v;
					Integer.parseInt(imageButton.getContentDescription().toString());
				}else if (viewID == R.id.btnGood) {
					ImageButton imageButton = (ImageButton) v;
					int position = Integer.parseInt(imageButton.getContentDescription().toString());
					onClick_btnGood(position);
				}else if (viewID == R.id.btnDelete) {
					ImageButton imageButton = (ImageButton) v;
					int position = Integer.parseInt(imageButton.getContentDescription().toString());
					onClick_btnDelete(position);
				}else {
					ImageView imageView = (ImageView) v;
					String[] tempStr =  imageView.getContentDescription().toString().split(":");
					int position = Integer.parseInt(tempStr[0]);
					int subPosition = Integer.parseInt(tempStr[1]);
					showPageViewer(getView().findViewById(R.id.panel_res_viewer), list.get(position).getFileList(), subPosition);
				}
			}
		});
		listView.setAdapter(adapter);
	}
	
	
	/**
	 * Opens the edit panel for list[position] and makes it the current edit entry. Every file's
	 * check is cleared, so selection starts from zero.
	 */
	private void showFieldEdit(int position) {
		this.curEditIndex = position;
		this.curEditResInfo = list.get(position);
		// 清空edit选择
		for (int i = 0; i < this.curEditResInfo.getFileList().size(); i++) {
			this.curEditResInfo.getFileList().get(i).setCheck(false);
		}
		this.curEditSelectCnt = 0;
		this.bSelectAll = false;
		getView().findViewById(R.id.edit_btnSelectAll).setBackgroundResource(R.drawable.picture_unselected);
		
		
		View fieldEdit = getView().findViewById(R.id.field_edit);
		
		MyImageViewHelper.showCircleHeadImage((MyCircleImageView) fieldEdit.findViewById(R.id.edit_headView), this.curEditResInfo.getUserHead(), Common_Define.USER_DATA_HEAD);
		fieldEdit.findViewById(R.id.edit_headView).setVisibility(View.VISIBLE);
		((TextView)fieldEdit.findViewById(R.id.edit_sendUserName)).setText(this.curEditResInfo.getUserName());
		((TextView)fieldEdit.findViewById(R.id.edit_sendTime)).setText("创建于  " + this.curEditResInfo.getCreateTime());
		((TextView)fieldEdit.findViewById(R.id.edit_content)).setText(this.curEditResInfo.getContent());
		
		// 更新 TopRight BtnEdit
		if (MyUtils.getSharedPreference(getActivity()).getInt("UserType", 2) != 2) {
			if (curEditResInfo.getUserName().equals(MyUtils.getSharedPreference(getActivity()).getString("UserName", ""))) {
				fieldEdit.findViewById(R.id.edit_btnEdit).setVisibility(View.VISIBLE);
				fieldEdit.findViewById(R.id.edit_button2).setVisibility(View.VISIBLE);
			}else {
				fieldEdit.findViewById(R.id.edit_btnEdit).setVisibility(View.INVISIBLE);
				fieldEdit.findViewById(R.id.edit_button2).setVisibility(View.INVISIBLE);
			}
		}
		
		List<ResFileInfo> fileList = this.curEditResInfo.getFileList();
		// An entry with no files hides the grid instead of drawing empty rows.
		if (fileList.size() == 0) {
			fieldEdit.findViewById(R.id.edit_gridView).setVisibility(View.GONE);
		}else {
			fieldEdit.findViewById(R.id.edit_gridView).setVisibility(View.VISIBLE);
			updateEditGridView(fieldEdit, position, fileList);
		}
		
		// 编辑listItem中的全选按钮
		fieldEdit.findViewById(R.id.edit_btnSelectAll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView btnSelectAll = (ImageView) v;
				if (bSelectAll) {
					btnSelectAll.setBackgroundResource(R.drawable.picture_unselected);
					bSelectAll = false;
					List<ResFileInfo> fileList = curEditResInfo.getFileList();
					for (int i = 0; i < fileList.size(); i++) {
						fileList.get(i).setCheck(false);
					}
					curEditSelectCnt = 0;
					updateEditGridView(getView().findViewById(R.id.field_edit), curEditIndex, fileList);
				}else {
					btnSelectAll.setBackgroundResource(R.drawable.pictures_selected);
					bSelectAll = true;
					List<ResFileInfo> fileList = curEditResInfo.getFileList();
					for (int i = 0; i < fileList.size(); i++) {
						fileList.get(i).setCheck(true);
					}
					// Selecting all sets the count equal to the file count, which is the condition
					// the per-file handler uses to detect full selection.
					curEditSelectCnt = fileList.size();
					updateEditGridView(getView().findViewById(R.id.field_edit), curEditIndex, fileList);
				}
			}
		});

		// 切换 List 和  Edit
		getView().findViewById(R.id.field_list).setVisibility(View.INVISIBLE);
		fieldEdit.setVisibility(View.VISIBLE);
	}
	
	@SuppressLint("InflateParams")
	private void updateEditGridView(View fieldEdit, int position, List<ResFileInfo> fileList){
		LinearLayout resFileList = (LinearLayout) fieldEdit.findViewById(R.id.edit_gridView);
		resFileList.removeAllViewsInLayout();
		
		int fileCount = fileList.size();
		int line;
		// The row count is the file count divided by three, rounded up. For example, 7 files give
		// 7 / 3 + 1 = 3 rows, and the last row holds only index 6.
		if (fileCount % 3 == 0) {
			line = fileCount / 3;
		}else {
			line = fileCount / 3 + 1;
		}
		for (int i = 0; i < line; i++) {
			LinearLayout resLine = (LinearLayout) (getActivity().getLayoutInflater().inflate(R.layout.xiangce_edit_res_line, null));
			for (int j = 0; j < 3; j++) {
				int index =  i*3 + j;
				
				// Slots past the last file stay as the row layout inflates them; only filled slots
				// are made visible at the end of the loop.
				if (index >= fileCount) {
					break;
				}
				
				ResFileInfo fileInfo = fileList.get(index);
				
				ImageView imageView = getImageView(resLine, j);
				if (imageView != null) {
					int fileType = fileInfo.getType();
					// Stored as "entry:file:type", for example "0:4:2" for an audio file; the
					// click handler reads only the first two parts.
					imageView.setContentDescription("" + position + ":" + index + ":" + fileType);
					if (fileType == 4){ // 图片
						MyImageViewHelper.showNetImage(getActivity(), imageView, fileInfo.getThumbUrl(), fileInfo.getThumbFile());
					}else if (fileType == 2) { // 音频
						imageView.setImageResource(R.drawable.file_audio);
					}else if (fileType == 1) { // 视频
						imageView.setImageResource(R.drawable.file_video);
					}else if (fileType == 5) { // PDF
						imageView.setImageResource(R.drawable.file_pdf);
					}else if (fileType == 6) { // WORD
						imageView.setImageResource(R.drawable.file_word);
					}else if (fileType == 3) {
						imageView.setImageResource(R.drawable.file_word);
					}else { // 其他
						imageView.setImageResource(R.drawable.file_qt);
					}
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ImageView imageView = (ImageView) v;
							String[] tempStr =  imageView.getContentDescription().toString().split(":");
							int position = Integer.parseInt(tempStr[0]);
							int subPosition = Integer.parseInt(tempStr[1]);
							showPageViewer(getView().findViewById(R.id.panel_res_viewer), list.get(position).getFileList(), subPosition);
						}
					});
				}
				ImageView checkView = getCheckView(resLine, j);
				if (checkView != null) {
					// Stored as "entry:file", so the shared listener knows which file to toggle.
					checkView.setContentDescription(""+position + ":" + index);
					checkView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ImageView checkView = (ImageView) v;
							String[] temp = ("" + checkView.getContentDescription()).split(":");
							int position = Integer.parseInt(temp[0]);
							int index = Integer.parseInt(temp[1]);
							// Worked case with three files all checked (count 3): unchecking one
							// first finds the count equal to the size, so it turns select-all off,
							// then drops the count to 2. Checking it again raises the count to 3,
							// which matches the size and turns select-all back on.
							boolean oldCheck = list.get(position).getFileList().get(index).isChecked();
							// bSelectAll 记录有没有点击全选入口，没有点击之前选完全部资源，然后有可能取消单个选择，这样不是全选状态
							// 所以此处需要用curEditSelectCnt作为判断条件
							if (oldCheck) {
								if (curEditSelectCnt == curEditResInfo.getFileList().size()) {
									bSelectAll = false;
									getView().findViewById(R.id.edit_btnSelectAll).setBackgroundResource(R.drawable.picture_unselected);
								}
								curEditSelectCnt--;
								checkView.setBackgroundResource(R.drawable.picture_unselected);
							}else {
								curEditSelectCnt++;
								checkView.setBackgroundResource(R.drawable.pictures_selected);
							}
							// The check is flipped after the count and icon are updated, keeping
							// the count equal to the number of checked files.
							curEditResInfo.getFileList().get(index).setCheck(oldCheck?false:true);
							if (curEditSelectCnt == curEditResInfo.getFileList().size()) {
								bSelectAll = true;
								getView().findViewById(R.id.edit_btnSelectAll).setBackgroundResource(R.drawable.pictures_selected);
							}
						}
					});
					// The check icon is drawn from the stored flag, so a redraw after select-all
					// or a deletion shows the current selection.
					if (fileInfo.isChecked()) {
						checkView.setBackgroundResource(R.drawable.pictures_selected);
					}else {
						checkView.setBackgroundResource(R.drawable.picture_unselected);
					}
				}
				getItemView(resLine, j).setVisibility(View.VISIBLE);
			}
            resFileList.addView(resLine);
		}
	}
	
	/**
	 * Maps a column 0..2 of a grid row to its slot view; any other column gives null.
	 */
	private View getItemView(View view, int position){
		View itemView = null;
		switch (position) {
		case 0:
			itemView = view.findViewById(R.id.res_item1);
			break;
		case 1:
			itemView = view.findViewById(R.id.res_item2);
			break;
		case 2:
			itemView = view.findViewById(R.id.res_item3);
			break;
		default:
			break;
		}
		return itemView;
	}
	
	/**
	 * Maps a column 0..2 to that slot's thumbnail view, or null for any other column.
	 */
	private ImageView getImageView(View view, int position){
		ImageView imageView = null;
		switch (position) {
		case 0:
			imageView = (ImageView) view.findViewById(R.id.res_image1);
			break;
		case 1:
			imageView = (ImageView) view.findViewById(R.id.res_image2);
			break;
		case 2:
			imageView = (ImageView) view.findViewById(R.id.res_image3);
			break;
		default:
			break;
		}
		return imageView;
	}
	
	/**
	 * Maps a column 0..2 to that slot's check mark, or null for any other column.
	 */
	private ImageView getCheckView(View view, int position){
		ImageView checkView = null;
		switch (position) {
		case 0:
			checkView = (ImageView) view.findViewById(R.id.res_check1);
			break;
		case 1:
			checkView = (ImageView) view.findViewById(R.id.res_check2);
			break;
		case 2:
			checkView = (ImageView) view.findViewById(R.id.res_check3);
			break;
		default:
			break;
		}
		return checkView;
	}
	
	/**
	 * Returns from the edit panel to the list and blanks the author and content, so the next entry
	 * opened does not briefly show stale text.
	 */
	protected void hideFieldEdit(){
		View fieldEdit = getView().findViewById(R.id.field_edit);
		fieldEdit.setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.field_list).setVisibility(View.VISIBLE);
		fieldEdit.findViewById(R.id.edit_headView).setVisibility(View.INVISIBLE);
		((TextView)fieldEdit.findViewById(R.id.edit_sendUserName)).setText("");
		((TextView)fieldEdit.findViewById(R.id.edit_content)).setText("");
	}

	/**
	 * Sets the class-wide add type and limit, resets the counter text to 0 of the limit, and shows
	 * the add panel. Only 4, 2 and 1 change the type; any other value keeps the previous type and
	 * title. Within this class it is called only with 4.
	 */
	private void showFieldAdd(int addfileType) {
		getView().findViewById(R.id.panel_more_teacher).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.field_list).setVisibility(View.INVISIBLE);
		
		if (addfileType == 4) { // 图片
			XiangCeFragmentBase_Class.fileType = 4;
			XiangCeFragmentBase_Class.MAX_FILE_COUNT = 9;
			((TextView) (getView().findViewById(R.id.addTitle))).setText("添加照片");
			((TextView) (getView().findViewById(R.id.addCount))).setText("当前附件："+0+"/"+XiangCeFragmentBase_Class.MAX_FILE_COUNT);
		}else if (addfileType == 2) { // 音频
			XiangCeFragmentBase_Class.fileType = 2;
			XiangCeFragmentBase_Class.MAX_FILE_COUNT = 1;
			((TextView) (getView().findViewById(R.id.addTitle))).setText("添加音频");
			((TextView) (getView().findViewById(R.id.addCount))).setText("当前附件："+0+"/"+XiangCeFragmentBase_Class.MAX_FILE_COUNT);
		}else if (addfileType == 1) { // 视频
			XiangCeFragmentBase_Class.fileType = 1;
			XiangCeFragmentBase_Class.MAX_FILE_COUNT = 1;
			((TextView) (getView().findViewById(R.id.addTitle))).setText("添加视频");
			((TextView) (getView().findViewById(R.id.addCount))).setText("当前附件："+0+"/"+XiangCeFragmentBase_Class.MAX_FILE_COUNT);
		}
		
		getView().findViewById(R.id.panel_more_teacher).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.field_list).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.field_add).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clears addFileList along with the text input, so a cancelled or finished post leaves nothing
	 * behind for the next one.
	 */
	protected void hideFieldAdd() {
		getView().findViewById(R.id.field_add).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.field_list).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.btnAddFile).setVisibility(View.VISIBLE);
		((TextView) getView().findViewById(R.id.inputEt)).setText("");
		addFileList.clear();
		if (adapterAddFile != null) {
			adapterAddFile.notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends a picked file with its cache path, then refreshes the add list and the "current /
	 * max" counter. It hides the add button once the count equals MAX_FILE_COUNT.
	 */
	private void addToFileList(String fileName, int fileType, String filePath) {
		ResFileInfo fileInfo = new ResFileInfo();
		fileInfo.setFileName(fileName);
		fileInfo.setType(fileType);
		fileInfo.setCacheFile(filePath);
		// For audio and video, the description is the name after the last "/"; for example,
		// "/sdcard/rec/a.mp3" gives "a.mp3".
		if (fileType == 2 || fileType == 1) { // 音频、视频
			fileInfo.setDescription(filePath.substring(filePath.lastIndexOf("/") + 1));
		}
		addFileList.add(fileInfo);
		if (adapterAddFile != null) {
			adapterAddFile.notifyDataSetChanged();
		}
		((TextView) (getView().findViewById(R.id.addCount))).setText("当前附件："+addFileList.size()+"/"+XiangCeFragmentBase_Class.MAX_FILE_COUNT);
		if (addFileList.size() == XiangCeFragmentBase_Class.MAX_FILE_COUNT) {
			getView().findViewById(R.id.btnAddFile).setVisibility(View.INVISIBLE);
		}else {
			getView().findViewById(R.id.btnAddFile).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		// All four back and cancel controls go through the subclass's onBackClick, which decides
		// which panel to leave.
		if (viewID == R.id.btn_titleLeft || viewID == R.id.edit_btnCancel || viewID == R.id.add_btnCancel || viewID == R.id.btnBack_request){
			onBackClick();
		}else if (viewID == R.id.btn_titleRight) {
			// Only UserType 2 opens the parent menu. Any other value opens the teacher menu.
			if (MyUtils.getSharedPreference(getActivity()).getInt("UserType", 1) != 2) {
				getView().findViewById(R.id.panel_more_teacher).setVisibility(View.VISIBLE);
			}else {
				getView().findViewById(R.id.panel_more_parent).setVisibility(View.VISIBLE);
			}
		}else if (viewID == R.id.edit_btnEdit) {
			getView().findViewById(R.id.panel_popup_mask_inputEt).setVisibility(View.VISIBLE);
		}else if (viewID == R.id.panel_edit_btnOK) {
			MyUIHelper.hideKeyBoard(getActivity());
			// The typed text is sent together with the open entry's ID; the EDIT_CONTENT reply
			// later applies it locally.
			String contentStr = ""+((EditText) getView().findViewById(R.id.panel_edit_inputEt)).getText();
			onClick_btnUpdateContent(curEditResInfo.getID(), contentStr);
		}else if (viewID == R.id.edit_button1) {
			// Collects the download URLs of the checked files. With nothing checked, it shows a
			// toast and stops before calling the subclass.
			List<String> fileList = new ArrayList<String>();
			List<ResFileInfo> list = curEditResInfo.getFileList();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isChecked()) {
					fileList.add(list.get(i).getFileUrl());
				}
			}
			if (fileList.size() == 0) {
				MyUIHelper.showShortToast(getActivity(), "亲,请先选择哦~");
				return;
			}
			onClick_btnSaveToLocal(fileList);
		}else if (viewID == R.id.edit_button2) {
			Button button = (Button) v;
			String text = ""+button.getText();
			// The branch is picked by the label set in initUI. Teachers delete the checked file
			// IDs from the open entry; parents collect them into the child's album together with
			// the entry's text.
			if (text.equals("删除所选")) {
				List<String> imageIDList = new ArrayList<String>();
				List<ResFileInfo> list = curEditResInfo.getFileList();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isChecked()) {
						imageIDList.add(list.get(i).getID());
					}
				}
				if (imageIDList.size() == 0) {
					MyUIHelper.showShortToast(getActivity(), "亲,请先选择哦~");
					return;
				}
				onClick_btnDeleteSub(curEditResInfo.getID(), imageIDList);
			}else if (text.equals("收藏到宝宝相册")) {
				List<String> imageIDList = new ArrayList<String>();
				List<ResFileInfo> list = curEditResInfo.getFileList();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isChecked()) {
						imageIDList.add(list.get(i).getID());
					}
				}
				if (imageIDList.size() == 0) {
					MyUIHelper.showShortToast(getActivity(), "亲,请先选择哦~");
					return;
				}
				onClick_btnSaveToChildAlbum(curEditResInfo.getContent(), imageIDList);
			}
		}else if (viewID == R.id.panel_more_teacher) {
			getView().findViewById(R.id.panel_more_teacher).setVisibility(View.INVISIBLE);
		}else if (viewID == R.id.panel_more_parent) {
			getView().findViewById(R.id.panel_more_parent).setVisibility(View.INVISIBLE);
		}else if (viewID == R.id.btnRequestPhoto) {
			onClick_btnRequestPhoto();
		}else if (viewID == R.id.btnChildAlbum) {
			onClick_btnChildAlbum();
		}else if (viewID == R.id.btnAddPicture) {
			showFieldAdd(4);
		}else if (viewID == R.id.btnAddFile) {
			// The pop-up shown depends on the class-wide fileType last set by showFieldAdd.
			if (XiangCeFragmentBase_Class.fileType == 4) {
				getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(View.VISIBLE);
			}else if (XiangCeFragmentBase_Class.fileType == 2) {
				getView().findViewById(R.id.panel_popup_mask_audio).setVisibility(View.VISIBLE);
			}else if (XiangCeFragmentBase_Class.fileType == 1) {
				getView().findViewById(R.id.panel_popup_mask_video).setVisibility(View.VISIBLE);
			}
		}else if (viewID == R.id.btnRequestList) {
			getView().findViewById(R.id.panel_more_teacher).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.field_list).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.field_request_list).setVisibility(View.VISIBLE);
			// Opens the request-list panel and loads requests for the class currently shown.
			getRequestList(this.curClassCode);
		}else if (viewID == R.id.add_btnOK) {
			onAddClick();
		}else if (viewID == R.id.deleteFile) {
			((TextView) (getView().findViewById(R.id.addCount))).setText("当前附件："+addFileList.size()+"/"+XiangCeFragmentBase_Class.MAX_FILE_COUNT);
			// This branch removes nothing itself. The counter above and this check read
			// addFileList as it stands, and the add button comes back once the count is below the
			// limit.
			if (addFileList.size() < XiangCeFragmentBase_Class.MAX_FILE_COUNT) {
				getView().findViewById(R.id.btnAddFile).setVisibility(View.VISIBLE);
			}
		}else if (viewID == R.id.btn_pop_cancel_picture || viewID == R.id.panel_popup_mask_picture) {
			getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(View.INVISIBLE);
		}else if (viewID == R.id.btn_camera) {
			getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(View.INVISIBLE);
			// The camera writes to a new file in the album cache directory, named from the current
			// time, index 0 and UserCode and ending in "_temp.jpg".
			String curTimeStr = MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime());
			String desFileName = MyUtils.makeDesFileName(curTimeStr, 0, MyUtils.getSharedPreference(getActivity()).getString("UserCode", ""));
			String filePath = Common_Define.USER_DATA_CACHE_XIANGCE + "/" + desFileName + "_temp.jpg";
			MyImageUtils.openCameraImage(getActivity(), filePath);
		}else if (viewID == R.id.btn_picture) {
			getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(View.INVISIBLE);
			startSelectPicture();
		}else if (viewID == R.id.btn_pop_cancel_audio || viewID == R.id.panel_popup_mask_audio) {
			getView().findViewById(R.id.panel_popup_mask_audio).setVisibility(View.INVISIBLE);
		}else if (viewID == R.id.btn_audio) {
			getView().findViewById(R.id.panel_popup_mask_audio).setVisibility(View.INVISIBLE);
			startSelectAudio();
		}else if (viewID == R.id.btn_pop_cancel_video || viewID == R.id.panel_popup_mask_video) {
			getView().findViewById(R.id.panel_popup_mask_video).setVisibility(View.INVISIBLE);
		}else if (viewID == R.id.btn_video) {
			getView().findViewById(R.id.panel_popup_mask_video).setVisibility(View.INVISIBLE);
			startSelectVideo();
		}else if (viewID == R.id.btnSwitchClass) {
			getView().findViewById(R.id.panel_popup_mask_selectClass).setVisibility(View.VISIBLE);
		}else if (viewID == R.id.panel_popup_mask_selectClass) {
			getView().findViewById(R.id.panel_popup_mask_selectClass).setVisibility(View.INVISIBLE);
		}else if (viewID == R.id.btnOK_request) {
			onClick_btnRequestFinish();
		}
	}
	
	/**
	 * Called by every back or cancel control, and after a post succeeds.
	 */
	@Override
	public abstract void onBackClick();
	
	protected abstract void onAddClick();
	
	protected abstract void onClick_btnUpdateContent(String id, String content);
	
	protected abstract void onClick_btnSaveToLocal(List<String> fileList);
	
	protected abstract void onClick_btnDeleteSub(String resId, List<String> imageIDList);
	
	protected abstract void onClick_btnSaveToChildAlbum(String content, List<String> imageIDList);
	
	/**
	 * The position in list is passed; the ADD_GOOD branch of refresh reads a "position" value from
	 * its result map to find the entry to update.
	 */
	protected abstract void onClick_btnGood(int position);
	
	/**
	 * The position in list is passed; the DELETE branch of refresh reads a "position" value from
	 * its result map and removes that entry.
	 */
	protected abstract void onClick_btnDelete(int position);
	
	protected abstract void onClick_btnRequestPhoto();
	
	protected abstract void onClick_btnChildAlbum();
	
	protected abstract void startSelectPicture();
	
	protected abstract void startSelectAudio();
	
	protected abstract void startSelectVideo();
	
	/**
	 * Called only for teachers, and only while classList is empty; the CLASS_GET_LIST branch of
	 * refresh is the only place classList is filled.
	 */
	public abstract void getClassList();
	
	/**
	 * In this class, lastId "0" with an empty time asks for the first page (first load, class
	 * switch, after an upload). "-1" asks for a pull-to-refresh, and the last entry's ID with its
	 * create time asks for load more.
	 */
	public abstract void getListData(String lastId, String createTime);
	
	public abstract void getRequestList(String classCode);
	
	protected abstract void onClick_btnRequestFinish();
	
	@Override
	public abstract void playAudio(ResFileInfo fileInfo);
	
	@Override
	public abstract void playVideo(ResFileInfo fileInfo);
	
	
	@Override
	public void refresh(int taskId, Object args) {
		if (taskId == CommonServiceTaskDefine.GET_PHOTO) { // 拍照/选择文件返回
			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> result = (Map<String, Object>) args;
				int type = (Integer) result.get("Type");
				Object data = result.get("Data");
				if (data != null) {
					// Type 5001 carries a path string, and the file keeps its own base name. Type
					// 5002 carries a content Uri that is resolved to a path, and the file gets a
					// generated name ending in ".jpg". Types 6001, 6002 and 6003 carry lists of
					// paths for pictures, audio and video. The OK button is hidden while files are
					// added.
					if (type == 5001) {
						getView().findViewById(R.id.add_btnOK).setVisibility(View.INVISIBLE);
						String srcFile = "" + data;
						if (!MyUtils.isBlank(srcFile)) {
							addToFileList("" + srcFile.substring(srcFile.lastIndexOf("/") + 1), 4, srcFile);
						}
						getView().findViewById(R.id.add_btnOK).setVisibility(View.VISIBLE);
					}else if (type == 5002) {
						getView().findViewById(R.id.add_btnOK).setVisibility(View.INVISIBLE);
						Uri uri = (Uri)data;
						String srcFile = ""+MyUtils.getRealPathByUri(getActivity(), uri);
						if (!MyUtils.isBlank(srcFile)) {
							String curTimeStr = MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime());
							String desFileName = MyUtils.makeDesFileName(curTimeStr, 0, MyUtils.getSharedPreference(getActivity()).getString("UserCode", ""));
							addToFileList(desFileName + ".jpg", 4, srcFile);
						}
						getView().findViewById(R.id.add_btnOK).setVisibility(View.VISIBLE);
					}else if (type == 6001 || type == 6002 || type == 6003) {
						getView().findViewById(R.id.add_btnOK).setVisibility(View.INVISIBLE);
						@SuppressWarnings("unchecked")
						List<String> tempList = (List<String>) data;
						// One timestamp for the whole batch. The index i keeps the names distinct.
						// The extension is kept with its dot, e.g. "clip.mp4" gives ".mp4", and a
						// name without a dot gets no extension.
						String curTimeStr = MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime());
						String userCode = MyUtils.getSharedPreference(getActivity()).getString("UserCode", "");
						for (int i = 0; i < tempList.size(); i++) {
							String desFileName = MyUtils.makeDesFileName(curTimeStr, i, userCode);
							String fileName = tempList.get(i);
							String extName = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
							if (type == 6001) {
								addToFileList(desFileName + extName, 4, fileName);
							}else if (type == 6002) {
								addToFileList(desFileName + extName, 2, fileName);
							}else if (type == 6003) {
								addToFileList(desFileName + extName, 1, fileName);
							}
						}
						getView().findViewById(R.id.add_btnOK).setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		}else if (taskId == CommonServiceTaskDefine.CLASS_GET_LIST) { // 班级列表
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			// On success the classes are appended and, if there is any, the first one becomes
			// current and its first page is requested. The picker and empty view are updated
			// whatever the result.
			int res = (Integer) result.get("Result");
			if (res == 0) {
				classList.addAll((List<ClassInfo>) result.get("List"));
			}
			if (res == 0 && classList.size() > 0) {
				this.curClassIndex = 0;
				this.curClassCode = classList.get(curClassIndex).getID();
				this.curClassName = classList.get(curClassIndex).getName();
				((TextView) (getView().findViewById(R.id.title))).setText("" + this.curClassName + " 的 班级相册");
				getListData("0", "");
			}
			initClassSelection();
		}else if (taskId == CommonServiceTaskDefine.XIANGCE_CLASS_GET_LIST) { // 相册列表
			// Hides the progress view shown by onResume and shows ErrMsg as a toast on every
			// reply, success or not.
			MyUIHelper.hideProgressView(getActivity());
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0, resultMsg));
			int res = (Integer) result.get("Result");
			String lastAlbumItemID = ""+result.get("LastAlbumItemID");
			
			MyPullRefreshListView listView = (MyPullRefreshListView) getView().findViewById(R.id.list);
			// A blank, "-1" or "0" LastAlbumItemID is treated as a first-page reply: it ends the
			// pull indicator and, on success, replaces list. Any other value ends load more and
			// appends.
			if (MyUtils.isBlank(lastAlbumItemID) || lastAlbumItemID.equals("-1") || lastAlbumItemID.equals("0")) {
				listView.onRefreshComplete();
			}else {
				listView.onLoadMoreComplete();
			}
			if (res == 0) {
				if (MyUtils.isBlank(lastAlbumItemID) || lastAlbumItemID.equals("-1") || lastAlbumItemID.equals("0")) {
					list.clear();
				}
				list.addAll((List<XiangCeResInfo>) result.get("List"));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}else {
					initListAdapter();
				}
			}else {
				MyUIHelper.showErrMsg(getActivity(), res);
				// Result 5 means no data. list is emptied only when LastAlbumItemID is blank, so
				// an empty load-more page keeps what is already shown.
				if (res == 5) { // 无数据 5
					if (MyUtils.isBlank(lastAlbumItemID)) {
						list.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}else {
							initListAdapter();
						}
					}
				}
			}
			// The empty view follows the reply's message text, not the size of list.
			if(resultMsg.equals("无数据")){
				getView().findViewById(R.id.emptyView_list).setVisibility(View.VISIBLE);
			}else {
				getView().findViewById(R.id.emptyView_list).setVisibility(View.INVISIBLE);
			}
		}else if (taskId == CommonServiceTaskDefine.XIANGCE_REQUEST_GET_LIST) { // 拍照请求列表
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			int res = (Integer) result.get("Result");
			if (res == 0) {
				// The rows are replaced wholesale, so checks made on the old rows are dropped.
				requestList.clear();
				requestList.addAll((List<RequestInfo>) result.get("List"));
				if (adapterRequest != null) {
					adapterRequest.notifyDataSetChanged();
				}
			}else {
				MyUIHelper.showErrMsg(getActivity(), res);
			}
		}else if (taskId == CommonServiceTaskDefine.XIANGCE_REQUEST_CHANGE_STATUS) {
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0, resultMsg));
			
			int res = (Integer) result.get("Result");
			// After a status change, the request list is fetched again for the current class.
			if (res == 0) {
				// 刷新列表
				getRequestList(this.curClassCode);
			}
		}else if (taskId == CommonServiceTaskDefine.XIANGCE_SAVE_TO_LOCAL) {
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0, resultMsg));
		}else if (taskId == CommonServiceTaskDefine.XIANGCE_CLASS_DELETE_SUB) { // 删除所选
			MyUIHelper.hideProgressView(getActivity());
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0, resultMsg));
			
			int res = (Integer) result.get("Result");
			if (res == 0) {
				// Keeps only unchecked files. They are copied out, then the entry's own file list
				// is cleared and refilled in place, so curEditResInfo (the same object) and the
				// list adapter both see the result.
				List<ResFileInfo> oldResFileList = list.get(curEditIndex).getFileList();
				List<ResFileInfo> newResFileList = new ArrayList<ResFileInfo>();
				for (ResFileInfo resFileInfo : oldResFileList) {
					if (!resFileInfo.isChecked()) {
						newResFileList.add(resFileInfo);
					}
				}
				this.list.get(this.curEditIndex).getFileList().clear();
				this.list.get(this.curEditIndex).getFileList().addAll(newResFileList);
				// No file is checked after the deletion, so the count and select-all flag return
				// to zero and the grid is redrawn.
				this.curEditSelectCnt = 0;
				this.bSelectAll = false;
				getView().findViewById(R.id.edit_btnSelectAll).setBackgroundResource(R.drawable.picture_unselected);
				updateEditGridView(getView().findViewById(R.id.field_edit), this.curEditIndex, list.get(this.curEditIndex).getFileList());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}else if (taskId == CommonServiceTaskDefine.XIANGCE_CLASS_EDIT_CONTENT) { // 修改内容
			MyUIHelper.hideProgressView(getActivity());
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0, resultMsg));
			
			int res = (Integer) result.get("Result");
			if (res == 0) {
				getView().findViewById(R.id.panel_popup_mask_inputEt).setVisibility(View.INVISIBLE);
				EditText edit_inputEt = (EditText) getView().findViewById(R.id.panel_edit_inputEt);
				// The stored text is read back from the input field when the reply arrives, and
				// the field is then cleared for the next edit.
				String contentStr = ""+edit_inputEt.getText();
				((TextView)getView().findViewById(R.id.edit_content)).setText(contentStr);
				this.list.get(this.curEditIndex).setContent(contentStr);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				edit_inputEt.setText("");
			}
		}else if (taskId == CommonServiceTaskDefine.XIANGCE_CLASS_SAVE_TO_CHILD) {
			MyUIHelper.hideProgressView(getActivity());
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0, resultMsg));
		}else if (taskId == CommonServiceTaskDefine.XIANGCE_CLASS_DELETE) { // 删除相册
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0, resultMsg));
			
			int res = (Integer) result.get("Result");
			if (res == 0) {
				int position = (Integer) result.get("position");
				// position is an int, so remove(int) drops the entry at that index rather than
				// searching for a matching object.
				this.list.remove(position);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}else if (taskId == CommonServiceTaskDefine.XIANGCE_CLASS_ADD_GOOD) { // 点赞
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0, resultMsg));
			
			int res = (Integer) result.get("Result");
			if (res == 0) {
				int position = (Integer) result.get("position");
				// The new count comes from the reply rather than from adding one locally.
				this.list.get(position).setGoodCount((Integer) (result.get("GoodCount")));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}else if (taskId == CommonServiceTaskDefine.XIANGCE_REQUEST_ADD) {
			MyUIHelper.hideProgressView(getActivity());
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0, resultMsg));
		}else if (taskId == CommonServiceTaskDefine.XIANGCE_CLASS_ADD_TEXT || taskId == CommonServiceTaskDefine.XIANGCE_CLASS_ADD_PHOTO || taskId == CommonServiceTaskDefine.XIANGCE_CLASS_ADD_AUDIO || taskId == CommonServiceTaskDefine.XIANGCE_CLASS_ADD_VIDEO) { // 添加相册
			MyUIHelper.hideProgressView(getActivity());
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0, resultMsg));
			
			int res = (Integer) result.get("Result");
			if (res == 0) {
				// The new entry goes to the top to keep the newest-first order, and onBackClick
				// then leaves the add panel.
				this.list.add(0, (XiangCeResInfo) result.get("Data"));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// 返回，刷新列表
				onBackClick();
			}
		}else if (taskId == CommonServiceTaskDefine.XIANGCE_CLASS_FILE_ADDING) {
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0, resultMsg));
			
			int res = (Integer) result.get("Result");
			if (res == 0) {
				// 刷新列表
				MyPullRefreshListView listView = (MyPullRefreshListView) getView().findViewById(R.id.list);
				// After a file upload, the list shows its refresh indicator and page "0" is
				// requested again.
				listView.doRefresh();
				getListData("0", "");
			}
		}else {
			super.refresh(taskId, args);
		}
	}
	
	@Override
	public void showPDF(ResFileInfo fileInfo) {

	}

	/**
	 * Left to subclasses, as are playAudio and playVideo; this class only routes file taps to the
	 * viewer.
	 */
	@Override
	public abstract void stopAudio(MediaPlayer player);
}
