/*
 * Runs an album screen with three panels: a pull-to-refresh list of album entries, an edit panel
 * that shows one entry with a three-per-row grid of selectable files, and an add panel that
 * collects local files before they are published. Clicks from the layout and the adapters go to
 * onClick or to anonymous listeners, which switch panel visibility and hand server work to
 * abstract hooks that subclasses implement. Server results return through refresh(taskId, args) as
 * maps and update the entry list, the adapters and the panels. The paths share the entry list, the
 * index and object of the entry being edited, the pending add-file list, and the static type and
 * cap set when the add panel opens. initCommonUI must run after the fragment view exists, because
 * it and the helpers find views through getView().
 */
package com.ixvalia.common.ui.base;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.MyImageUtils;
import com.zalmerio.framework.model.ResFileInfo;
import com.zalmerio.framework.ui.MyCircleImageView;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.ui.MyPullRefreshListView;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.ui.fragment.MyResListFragmentBase;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;
import com.ixvalia.common.adapter.AddResListAdapter;
import com.ixvalia.common.adapter.XiangCeListAdapter_Class;
import com.ixvalia.common.models.XiangCeResInfo;
import com.ixvalia.common.service.CommonServiceTaskDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 班级相册抽象基类控件：
 *  包括相册浏览图片界面；
 *      图片类的编辑界面；
 *      图片类的添加界面；
 **/
public abstract class XiangCeFragmentBase extends MyResListFragmentBase implements IFragment,View.OnClickListener {
	
	/**
	 * Album entries shown by the list adapter. refresh appends each page to it, or clears it first
	 * on a first-page load, and the row indexes stored in item content descriptions point into it.
	 */
	protected List<XiangCeResInfo> list = null;
	/**
	 * Stays null until initCommonUI finds entries or the first list result arrives, so every use
	 * checks for null and builds it through initListAdapter.
	 */
	protected XiangCeListAdapter_Class adapter = null;
	
	/**
	 * Position in list of the entry open in the edit panel, set by showFieldEdit. The
	 * delete-selected callback uses it to find the entry whose file list it rewrites.
	 */
	protected int curEditIndex = 0;
	/**
	 * Set together with curEditIndex to list.get(index). The check flags on its file list decide
	 * which files the save and delete buttons send.
	 */
	protected XiangCeResInfo curEditResInfo = null;
	/**
	 * Goes up by one when a grid file is selected and down by one when it is deselected.
	 */
	protected int curEditSelectCnt = 0;
	
	protected String curUserCode = "";
	protected String curUserName = "";
	
	/**
	 * Creating both lists here means they are non-null from construction, before any view or
	 * callback uses them. addFileList is declared further down but is initialized here.
	 */
	public XiangCeFragmentBase(){
		list = new ArrayList<XiangCeResInfo>();
		addFileList = new ArrayList<ResFileInfo>();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MyLogger.d(MyLogger.DEBUG, TAG, "onResume");
		// Registers this instance under FRAG_ID with the fragment manager again on every resume.
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID,this);
	}
	
	/**
	 * Sends all clicks from the three panels to this.onClick and creates both list adapters. Title
	 * buttons are looked up inside field_list and edit buttons inside field_edit, so each lookup
	 * stays within its own panel.
	 */
	protected void initCommonUI(View root){
		// 1.对于相册列表 主要是处理上下列表的相关事件的处理
		// 初始化标题栏事件
		View listFieldView = root.findViewById(R.id.field_list);
		listFieldView.findViewById(R.id.btn_titleLeft).setOnClickListener(this);
		listFieldView.findViewById(R.id.btn_titleRight).setOnClickListener(this);
		
		// 初始化ListView，并添加加载（刷新）监听事件
		MyPullRefreshListView listview = (MyPullRefreshListView)getView().findViewById(R.id.list);
		// Pull-down asks for the first page by passing an empty lastId. refresh then treats the
		// result as a restart and clears the list before adding to it.
		listview.setOnRefreshListener(new MyPullRefreshListView.OnRefreshListener(){
			@Override
			public void onRefresh(){
				getListData("");
			}
		});
		listview.setOnLoadMoreListener(mOnLoadMoreListener);
		
		// If the view is rebuilt while list already holds entries, the adapter is built now
		// instead of waiting for the next load result.
		if(list.size() > 0){
			initListAdapter();
		}
		
		// 2.对于相册编辑的事件处理
		// 初始化事件
		View editFieldView = root.findViewById(R.id.field_edit);
		editFieldView.findViewById(R.id.edit_btnCancel).setOnClickListener(this);
		editFieldView.findViewById(R.id.edit_btnEdit).setOnClickListener(this);
		EditText edit_inputEt = (EditText)editFieldView.findViewById(R.id.panel_edit_inputEt);
		// Enter only hides the keyboard and consumes the key, so no newline reaches the text.
		// Other keys return false and get the default handling.
		edit_inputEt.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 回车键
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					MyUIHelper.hideKeyBoard(getActivity());
					return true;
				}
				return false;
			}
		});		
		editFieldView.findViewById(R.id.panel_edit_btnOK).setOnClickListener(this);
		editFieldView.findViewById(R.id.edit_button1).setOnClickListener(this);
		editFieldView.findViewById(R.id.edit_button2).setOnClickListener(this);
		
		// 3.对于相册添加的事件处理
		// 初始化事件
		root.findViewById(R.id.btnAddFile).setOnClickListener(this);
		root.findViewById(R.id.panel_popup_mask_picture).setOnClickListener(this);
		root.findViewById(R.id.btn_pop_cancel_picture).setOnClickListener(this);
		root.findViewById(R.id.btn_camera).setOnClickListener(this);
		root.findViewById(R.id.btn_picture).setOnClickListener(this);
		
		root.findViewById(R.id.panel_popup_mask_audio).setOnClickListener(this);
		root.findViewById(R.id.btn_pop_cancel_audio).setOnClickListener(this);
		root.findViewById(R.id.btn_audio).setOnClickListener(this);
		root.findViewById(R.id.panel_popup_mask_video).setOnClickListener(this);
		root.findViewById(R.id.btn_pop_cancel_video).setOnClickListener(this);
		root.findViewById(R.id.btn_video).setOnClickListener(this);
		root.findViewById(R.id.add_btnCancel).setOnClickListener(this);
		root.findViewById(R.id.add_btnOK).setOnClickListener(this);
		
		// 初始化添加文件列表适配器
		ListView fileListView = (ListView)getView().findViewById(R.id.fileList);
		// The adapter gets this fragment as its click listener. The deleteFile branch of onClick
		// only refreshes the counter and the add button from the current size of addFileList.
		adapterAddFile = new AddResListAdapter(getActivity(),addFileList,this);
		fileListView.setAdapter(adapterAddFile);
	}
	
	
	/****** 相册列表显示 ************/
	
	@SuppressLint("InflateParams") private void initListAdapter(){
		// Builds one adapter over list with one click listener shared by every row view. Each
		// clickable view carries its row position as text in its content description, and the
		// listener parses that text back into an index.
		MyPullRefreshListView listview = (MyPullRefreshListView)getView().findViewById(R.id.list);
		adapter = new XiangCeListAdapter_Class(getActivity(), list, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int viewID = v.getId();
				if(viewID == R.id.listItem){
					// 打开详情页面
					ImageButton btnShare = (ImageButton)v.findViewById(R.id.btnShare);
					// A click on the whole row reads the row index from the share button inside it
					// and opens the edit panel for that entry.
					int index = Integer.parseInt(btnShare.getContentDescription().toString());
					showFieldEdit(index);
				}else if(viewID == R.id.btnShare){
					// 分享：只解析位置，不做其他处理
					ImageButton btnShare = (ImageButton)v;
					Integer.parseInt(btnShare.getContentDescription().toString());
				}else if(viewID == R.id.btnGood){
					// 赞
					ImageButton btnGood = (ImageButton)v;
					int position = Integer.parseInt(btnGood.getContentDescription().toString());
					onClick_btnGood(position);
				}else if(viewID == R.id.btnDelete){
					// 删除
					ImageButton btnDelete = (ImageButton)v;
					int position = Integer.parseInt(btnDelete.getContentDescription().toString());
					onClick_btnDelete(position);
				}else{
					// 查看一个资源
					ImageView fileView = (ImageView)v;
					// Thumbnails carry a tag such as "2:0:4". Parts 0 and 1 pick the entry and the
					// file, so this tag opens the viewer on the first file of entry 2.
					String[] tempStr = fileView.getContentDescription().toString().split(":");
					int index1 = Integer.parseInt(tempStr[0]);
					int index2 = Integer.parseInt(tempStr[1]);
					
					showPageViewer(getView().findViewById(R.id.panel_res_viewer), list.get(index1).getFileList(), index2);
				}
			}
		});
		listview.setAdapter(adapter);
	}
	
	/**
	 * Load-more sends the ID of the last entry as the paging cursor. With zero or one entry it
	 * sends nothing and only stops the loading indicator.
	 */
	protected MyPullRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new MyPullRefreshListView.OnLoadMoreListener(){
		@Override
		public void onLoadMore(){
			if(list.size() > 1){
				getListData(list.get(list.size()-1).getID());
			}else{
				MyPullRefreshListView listview = (MyPullRefreshListView)getView().findViewById(R.id.list);
				listview.onLoadMoreComplete();
			}
		}
	};
	
	/****** 相册编辑,显示 ************/
	// 查看信息包括详细内容，发表时间等
	private void showFieldEdit(int index){
		// The edit target is recorded before the panel is built, because the save, delete and
		// content-update actions read these fields later.
		curEditIndex = index;
		curEditResInfo = list.get(index);
		
		View editFieldView = getView().findViewById(R.id.field_edit);
		// 显示发布者信息
		MyImageViewHelper.showCircleHeadImage((MyCircleImageView)editFieldView.findViewById(R.id.edit_headView), curEditResInfo.getUserHead(), Common_Define.USER_DATA_HEAD);
		editFieldView.findViewById(R.id.edit_headView).setVisibility(View.VISIBLE);
		((TextView)editFieldView.findViewById(R.id.edit_sendUserName)).setText(curEditResInfo.getUserName());
		((TextView)editFieldView.findViewById(R.id.edit_sendTime)).setText("创建于  "+curEditResInfo.getCreateTime());
		((TextView)editFieldView.findViewById(R.id.edit_content)).setText(curEditResInfo.getContent());
		
		// 判断是否是自己发表的消息
		if(curEditResInfo.getUserName().equals(MyUtils.getSharedPreference(getActivity()).getString("UserName", ""))){
			editFieldView.findViewById(R.id.edit_btnEdit).setVisibility(View.VISIBLE);
			editFieldView.findViewById(R.id.edit_button2).setVisibility(View.VISIBLE);
		}else{
			editFieldView.findViewById(R.id.edit_btnEdit).setVisibility(View.INVISIBLE);
			editFieldView.findViewById(R.id.edit_button2).setVisibility(View.INVISIBLE);
		}
		
		// 加载、创建每个资源
		List<ResFileInfo> fileList = curEditResInfo.getFileList();
		// An entry with no files hides the grid with GONE, so the grid takes no space.
		if(fileList.size() == 0){
			editFieldView.findViewById(R.id.edit_gridView).setVisibility(View.GONE);
		}else{
			editFieldView.findViewById(R.id.edit_gridView).setVisibility(View.VISIBLE);
			updateEditGridView(editFieldView, index, fileList);
		}
		
		// Switches from the list to the edit panel. hideFieldEdit switches back.
		getView().findViewById(R.id.field_list).setVisibility(View.INVISIBLE);
		editFieldView.setVisibility(View.VISIBLE);
	}
	
	@SuppressLint("InflateParams") private void updateEditGridView(View editFieldView,int index,List<ResFileInfo> fileList){
		LinearLayout resFileList = (LinearLayout)editFieldView.findViewById(R.id.edit_gridView);
		// The grid is rebuilt from nothing every time. Old rows are removed first, because the
		// delete callback redraws into the same container.
		resFileList.removeAllViewsInLayout();
		
		int cnt = 3;
		int allItemCnt = fileList.size();
		int lineCnt = 0;
		// The row count is the file count divided by 3, rounded up. For 7 files, 7/3 is 2 with
		// remainder 1, so there are 3 rows and the last one holds one file.
		if(allItemCnt%cnt == 0){
			lineCnt = allItemCnt/cnt;
		}else{
			lineCnt = allItemCnt/cnt + 1;
		}
		
		for(int i=0; i<lineCnt; i++){
			// Each row is inflated without a parent and attached by addView after its slots are
			// filled.
			LinearLayout resLine = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.xiangce_edit_res_line, null);
			
			for(int j=0; j<cnt; j++){
				int fileIndex = i*cnt + j;
				// Stops filling a partial last row. Only filled slots are made VISIBLE below, so
				// the remaining slots keep the visibility the row layout gives them.
				if(fileIndex >= allItemCnt){
					break;
				}
				
				ResFileInfo fileInfo = fileList.get(fileIndex);
				// 初始化文件列表时，所有选中项设置为false
				curEditResInfo.getFileList().get(fileIndex).setCheck(false);
				
				// 每个资源只用一个ImageView显示，但是显示的图片和跳转的界面根据实际类型做对应的处理
				// 显示类型图
				ImageView resImage = getImageView(resLine,j);
				if(resImage != null){
					int fileType = fileInfo.getType();
					// The tag "entry:file:type" is read by the viewer click below. Only its first
					// two parts are parsed.
					resImage.setContentDescription(index+":"+fileIndex+":"+fileType);
					// Type 4 loads a network thumbnail. Every other type gets a fixed icon: types
					// 6 and 3 share the word icon, and unlisted types get the generic icon.
					if(fileType == 4){
						MyImageViewHelper.showNetImage(getActivity(),resImage, fileInfo.getThumbUrl(), fileInfo.getThumbFile());
					}else if(fileType == 2){
						resImage.setImageResource(R.drawable.file_audio);
					}else if(fileType == 1){
						resImage.setImageResource(R.drawable.file_video);
					}else if(fileType == 5){
						resImage.setImageResource(R.drawable.file_pdf);
					}else if(fileType == 6){
						resImage.setImageResource(R.drawable.file_word);
					}else if(fileType == 3){
						resImage.setImageResource(R.drawable.file_word);
					}else{
						resImage.setImageResource(R.drawable.file_qt);
					}
					
					resImage.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// 查看图片
							ImageView fileView = (ImageView)v;
							String[] tempStr = fileView.getContentDescription().toString().split(":");
							int index1 = Integer.parseInt(tempStr[0]);
							int index2 = Integer.parseInt(tempStr[1]);
							
							showPageViewer(getView().findViewById(R.id.panel_res_viewer), list.get(index1).getFileList(), index2);
						}
					});
				}
				
				// 显示选中状态
				ImageView checkView = getCheckView(resLine,j);
				if(checkView != null){
					// The check tag holds only "entry:file". The toggle reads the old flag through
					// list and writes the flipped flag through curEditResInfo. These are the same
					// entry when the panel was opened by showFieldEdit.
					checkView.setContentDescription(index+":"+fileIndex);
					checkView.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							ImageView resCheck = (ImageView)v;
							String temp = ""+resCheck.getContentDescription();
							String[] tempStr = temp.split(":");
							int index = Integer.parseInt(tempStr[0]);
							int resIndex = Integer.parseInt(tempStr[1]);
							ResFileInfo fileInfo = list.get(index).getFileList().get(resIndex);
							boolean oldCheck = fileInfo.isChecked();
							// The background is swapped in the same tap as the flag, so the
							// picture always matches the stored check state.
							if(oldCheck){
								// 取消选中
								curEditSelectCnt--;
								resCheck.setBackgroundResource(R.drawable.picture_unselected);
							}else{
								// 选中状态
								curEditSelectCnt++;
								resCheck.setBackgroundResource(R.drawable.pictures_selected);
							}
							curEditResInfo.getFileList().get(resIndex).setCheck(!oldCheck);
						}
					});
					
					if(fileInfo.isChecked()){
						checkView.setBackgroundResource(R.drawable.pictures_selected);
					}else{
						checkView.setBackgroundResource(R.drawable.picture_unselected);
					}
				}
				
				View resItem = getItemView(resLine,j);
				// j only runs from 0 to 2, so getItemView always gets a slot index it maps.
				resItem.setVisibility(View.VISIBLE);
			}
			
			resFileList.addView(resLine);
		}
	}
	
	/**
	 * Maps a slot number 0, 1 or 2 in a grid row to its container view. Any other number returns
	 * null.
	 */
	private View getItemView(View view, int index) {
		View item = null;
		switch(index){
		case 0:
			item = view.findViewById(R.id.res_item1);
			break;
		case 1:
			item = view.findViewById(R.id.res_item2);
			break;
		case 2:
			item = view.findViewById(R.id.res_item3);
			break;
		}
		return item;
	}

	/**
	 * Maps a slot number 0, 1 or 2 to that slot's image view. Any other number returns null, which
	 * the caller checks for.
	 */
	private ImageView getImageView(View view, int index) {
		ImageView image = null;
		switch(index){
		case 0:
			image = (ImageView)view.findViewById(R.id.res_image1);
			break;
		case 1:
			image = (ImageView)view.findViewById(R.id.res_image2);
			break;
		case 2:
			image = (ImageView)view.findViewById(R.id.res_image3);
			break;
		}
		return image;
	}
	
	/**
	 * Maps a slot number 0, 1 or 2 to that slot's check marker. Any other number returns null,
	 * which the caller checks for.
	 */
	private ImageView getCheckView(View view, int index) {
		ImageView check = null;
		switch(index){
		case 0:
			check = (ImageView)view.findViewById(R.id.res_check1);
			break;
		case 1:
			check = (ImageView)view.findViewById(R.id.res_check2);
			break;
		case 2:
			check = (ImageView)view.findViewById(R.id.res_check3);
			break;
		}
		return check;
	}
	
	/**
	 * Reverses showFieldEdit. It also hides the head image and clears the name and content, so the
	 * next entry opened does not show old values before it is filled.
	 */
	protected void hideFieldEdit(){
		View editFieldView = getView().findViewById(R.id.field_edit);
		editFieldView.setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.field_list).setVisibility(View.VISIBLE);
		
		editFieldView.findViewById(R.id.edit_headView).setVisibility(View.INVISIBLE);
		((TextView)editFieldView.findViewById(R.id.edit_sendUserName)).setText("");
		((TextView)editFieldView.findViewById(R.id.edit_content)).setText("");
	}


	/**** 相册添加 *****/
	// 添加文件列表显示
	protected List<ResFileInfo> addFileList;
	/**
	 * Created in initCommonUI, so it is null before that runs. This is why the add methods check
	 * it before notifying.
	 */
	protected AddResListAdapter adapterAddFile;
	
	/**
	 * Sets the shared type and cap before the add panel is shown. Type 4 allows 9 files, and types
	 * 2 and 1 allow one. Any other value keeps the previous type and cap and still opens the
	 * panel.
	 */
	private void showFieldAdd(int fileType){
		if(fileType == 4){
			XiangCeFragmentBase.fileType = fileType;
			MAX_FILE_COUNT = 9;
			((TextView)getView().findViewById(R.id.addTitle)).setText("添加照片");
			((TextView)getView().findViewById(R.id.addCount)).setText("当前附件："+"0"+"/"+MAX_FILE_COUNT);
		}else if(fileType == 2){
			XiangCeFragmentBase.fileType = fileType;
			MAX_FILE_COUNT = 1;
			((TextView)getView().findViewById(R.id.addTitle)).setText("添加音频");
			((TextView)getView().findViewById(R.id.addCount)).setText("当前附件："+"0"+"/"+MAX_FILE_COUNT);
		}else if(fileType == 1){
			XiangCeFragmentBase.fileType = fileType;
			MAX_FILE_COUNT = 1;
			((TextView)getView().findViewById(R.id.addTitle)).setText("添加视频");
			((TextView)getView().findViewById(R.id.addCount)).setText("当前附件："+"0"+"/"+MAX_FILE_COUNT);
		}
		// Closes the more panel in the same step that swaps the list for the add panel.
		getView().findViewById(R.id.panel_more).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.field_list).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.field_add).setVisibility(View.VISIBLE);
	}
	
	protected void hideFieldAdd(){
		// Clears the input and the pending files, and shows the add button again, so the next time
		// the add panel opens it starts empty.
		getView().findViewById(R.id.field_add).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.field_list).setVisibility(View.VISIBLE);
		((TextView)getView().findViewById(R.id.inputEt)).setText("");
		addFileList.clear();
		if(adapterAddFile != null){
			adapterAddFile.notifyDataSetChanged();
		}
		getView().findViewById(R.id.btnAddFile).setVisibility(View.VISIBLE);
	}
	
	// 当前添加的文件类型：4=图片，2=音频，1=视频
	protected static int fileType = 4;
	/**
	 * Static, so the type and cap are shared by every instance of every subclass, and the latest
	 * showFieldAdd call decides both. The defaults match the picture case.
	 */
	protected static int MAX_FILE_COUNT = 9;
	
	/**
	 * Called when OK in the add panel is pressed. The subclass publishes whatever is in
	 * addFileList.
	 */
	protected abstract void onAddClick();
	
	/**
	 * 添加文件到列表
	 * */
	private void addToFileList(String fileName,int fileType,String filePath){
		// Builds a pending file record. For audio and video the description is the last path
		// segment: "/a/b/c.mp3" gives "c.mp3", and a path with no '/' gives the whole path,
		// because lastIndexOf returns -1 and the substring starts at 0.
		ResFileInfo fileInfo = new ResFileInfo();
		fileInfo.setFileName(fileName);
		fileInfo.setType(fileType);
		fileInfo.setCacheFile(filePath);
		if(fileType == 2 || fileType == 1){
			fileInfo.setDescription(filePath.substring(filePath.lastIndexOf("/")+1));
		}
		addFileList.add(fileInfo);
		if(adapterAddFile != null)
			adapterAddFile.notifyDataSetChanged();
		
		((TextView)getView().findViewById(R.id.addCount)).setText("当前附件："+addFileList.size()+"/"+MAX_FILE_COUNT);
		// The add button is hidden only when the count equals the cap, and shown for any other
		// count.
		if(addFileList.size() == MAX_FILE_COUNT){
			getView().findViewById(R.id.btnAddFile).setVisibility(View.INVISIBLE);
		}else{
			getView().findViewById(R.id.btnAddFile).setVisibility(View.VISIBLE);
		}
	}
	
	
	// 列表、编辑、添加界面的点击事件
	@Override
	public void onClick(View v) {
		// Handles the ids wired in initCommonUI and the clicks passed on by the add adapter. Ids
		// with no branch do nothing.
		int viewID = v.getId();
		// All three cancel buttons call the subclass's onBackClick, which decides which panel to
		// close.
		if(viewID == R.id.btn_titleLeft || viewID == R.id.edit_btnCancel || viewID == R.id.add_btnCancel){
			// 1.1 返回按钮事件处理
			onBackClick();
		}else if(viewID == R.id.btn_titleRight){
			// 1.2 右侧上方的功能选择界面
			getView().findViewById(R.id.panel_more).setVisibility(View.VISIBLE);
		}else if(viewID == R.id.edit_btnEdit){
			// 1.3 显示内容编辑弹出框
			getView().findViewById(R.id.panel_popup_mask_inputEt).setVisibility(View.VISIBLE);
		}else if(viewID == R.id.panel_edit_btnOK){
			// Sends the typed text together with the entry's ID. The popup closes and the new text
			// appears only when the XIANGCE_EDIT_CONTENT result is 0.
			EditText edit_inputEt = (EditText)getView().findViewById(R.id.panel_edit_inputEt);
			String contentStr = ""+edit_inputEt.getText();
			onClick_btnUpdateContent(curEditResInfo.getID(),contentStr);
		}else if(viewID == R.id.edit_button1){
			// 选择资源类型，并保存到本地目录
			List<String> fileList = new ArrayList<String>();
			// Collects the URLs of checked files in grid order. If none are checked, it shows a
			// toast and sends nothing.
			List<ResFileInfo> allResList = curEditResInfo.getFileList();
			for(int i=0; i<allResList.size(); i++){
				ResFileInfo tempFileInfo = allResList.get(i);
				if(tempFileInfo.isChecked()){
					fileList.add(tempFileInfo.getFileUrl());
				}
			}
			if(fileList.size() == 0){
				MyUIHelper.showShortToast(getActivity(), "亲,请先选择哦~");
				return;
			}
			onClick_btnSaveToLocal(fileList);
		}else if(viewID == R.id.edit_button2){
			// 删除
			List<String> imageIDList = new ArrayList<String>();
			// Collects the IDs of checked files the same way. The delete callback later removes
			// the checked files locally.
			List<ResFileInfo> allResList = curEditResInfo.getFileList();
			for(int i=0; i<allResList.size(); i++){
				ResFileInfo tempFileInfo = allResList.get(i);
				if(tempFileInfo.isChecked()){
					imageIDList.add(tempFileInfo.getID());
				}
			}
			if(imageIDList.size() == 0){
				MyUIHelper.showShortToast(getActivity(), "亲,请先选择哦~");
				return;
			}
			onClick_btnDeleteSub(curEditResInfo.getID(),imageIDList);
		}else if(viewID == R.id.panel_more){
			// 点击区域弹框外取消按钮事件
			getView().findViewById(R.id.panel_more).setVisibility(View.INVISIBLE);
		}else if(viewID == R.id.btnClassAlbum){
			onClick_btnClassAlbum();
		}else if(viewID == R.id.btnAddPicture){
			// 跳转到添加图片界面
			showFieldAdd(4);
		}else if(viewID == R.id.btnAddFile){
			// 添加文件，根据不同类型弹出对应的弹框
			if(fileType == 4)
				getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(View.VISIBLE);
			else if(fileType == 2)
				getView().findViewById(R.id.panel_popup_mask_audio).setVisibility(View.VISIBLE);
			else if(fileType == 1)
				getView().findViewById(R.id.panel_popup_mask_video).setVisibility(View.VISIBLE);
		}else if(viewID == R.id.add_btnOK){
			// 发表事件处理
			onAddClick();
		}else if(viewID == R.id.deleteFile){
			//删除文件的时候处理
			((TextView)getView().findViewById(R.id.addCount)).setText("当前附件："+addFileList.size()+"/"+MAX_FILE_COUNT);
			// Uses the size of addFileList after an adapter delete. This branch can only show the
			// add button, never hide it.
			if(addFileList.size() < MAX_FILE_COUNT){
				getView().findViewById(R.id.btnAddFile).setVisibility(View.VISIBLE);
			}
		}else if(viewID == R.id.btn_pop_cancel_picture || viewID == R.id.panel_popup_mask_picture){
			getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(View.INVISIBLE);
		}else if(viewID == R.id.btn_camera){
			getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(View.INVISIBLE);
			// The camera target name is built from the current time, index 0 and the stored
			// "UserCode". It is saved with the "_temp.jpg" suffix under the album cache folder.
			String tempFileName = MyUtils.makeDesFileName(MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()),
					0,MyUtils.getSharedPreference(getActivity()).getString("UserCode",""));
			String filePath = Common_Define.USER_DATA_CACHE_XIANGCE+"/"+tempFileName+"_temp.jpg";
			MyImageUtils.openCameraImage(getActivity(),filePath);
		}else if(viewID == R.id.btn_picture){
			getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(View.INVISIBLE);
			// 跳转到系统相册
			startSelectPicture();
		}else if(viewID == R.id.btn_pop_cancel_audio || viewID == R.id.panel_popup_mask_audio){
			getView().findViewById(R.id.panel_popup_mask_audio).setVisibility(View.INVISIBLE);
		}else if(viewID == R.id.btn_audio){
			getView().findViewById(R.id.panel_popup_mask_audio).setVisibility(View.INVISIBLE);
			// 跳转到音频目录
			startSelectAudio();
		}else if(viewID == R.id.btn_pop_cancel_video || viewID == R.id.panel_popup_mask_video){
			getView().findViewById(R.id.panel_popup_mask_video).setVisibility(View.INVISIBLE);
		}else if(viewID == R.id.btn_video){
			getView().findViewById(R.id.panel_popup_mask_video).setVisibility(View.INVISIBLE);
			// 跳转到视频目录
			startSelectVideo();
		}
	}
	
	@Override
	public void refresh(final int taskId,final Object args){
		// Each task id has its own branch, and ids with no branch go to the superclass. In the
		// branches that check it, a "Result" value of 0 means success.
		if(taskId == CommonServiceTaskDefine.GET_PHOTO){
			// Only this branch is wrapped in try. A cast or parse exception here is printed and
			// the rest of the callback is skipped.
			try{
				@SuppressWarnings("unchecked")
				Map<String,Object> result = (Map<String, Object>)args;
				int resultCode = (Integer)result.get("Type");
				Object data = result.get("Data");
				
				if(data != null){
					if(resultCode == 5001){
						// The OK button stays hidden while files are added, so publishing cannot
						// start in the middle of a batch.
						getView().findViewById(R.id.add_btnOK).setVisibility(View.INVISIBLE);
						// 返回的文件路径
						String realPath = ""+data;
						if(!MyUtils.isBlank(realPath)){
							// For code 5001 the data is a path string, and the stored name is its
							// last segment.
							addToFileList(""+realPath.substring(realPath.lastIndexOf("/")+1), 4, realPath);
						}
						getView().findViewById(R.id.add_btnOK).setVisibility(View.VISIBLE);
					}else if(resultCode == 5002){
						getView().findViewById(R.id.add_btnOK).setVisibility(View.INVISIBLE);
						Uri uri = (Uri) data;
						// 回调的图片路径
						String realPath = ""+MyUtils.getRealPathByUri(getActivity(),uri);
						
						// For code 5002 the Uri is turned into a path. The stored name is
						// generated from the time and user code with ".jpg" instead of being taken
						// from the path.
						if(!MyUtils.isBlank(realPath)){
							String curTimeStr = MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime());
							String userCode = MyUtils.getSharedPreference(getActivity()).getString("UserCode","");
							String suffixName = MyUtils.makeDesFileName(curTimeStr,0,userCode)+".jpg";
							
							addToFileList(suffixName, 4, realPath);
						}
						getView().findViewById(R.id.add_btnOK).setVisibility(View.VISIBLE);
					}else if(resultCode == 6001 || resultCode == 6002 || resultCode == 6003){
						// 图片、音频、视频选择回调
						getView().findViewById(R.id.add_btnOK).setVisibility(View.INVISIBLE);
						@SuppressWarnings("unchecked")
						List<String> filePath = (List<String>)data;
						// The time string is computed once per batch, so names in one batch differ
						// only by the loop index i passed to makeDesFileName.
						String curTimeStr = MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime());
						String userCode = MyUtils.getSharedPreference(getActivity()).getString("UserCode","");
						for(int i=0; i<filePath.size(); i++){
							String tempFileName = MyUtils.makeDesFileName(curTimeStr,i,userCode);
							String tempFileURL = filePath.get(i);
							// The original extension is kept. For example, ".../clip.mp4" gives
							// tempFileName + ".mp4". A path with no '.' gets no extension.
							int index = tempFileURL.lastIndexOf(".");
							String suffixName = index >= 0 ? tempFileURL.substring(index) : "";
							
							suffixName = tempFileName+suffixName;
							// Codes 6001, 6002 and 6003 map to file types 4, 2 and 1.
							if(resultCode == 6001){
								//选择照片
								addToFileList(suffixName, 4, tempFileURL);
							}else if(resultCode == 6002){
								//选择音频
								addToFileList(suffixName, 2, tempFileURL);
							}else if(resultCode == 6003)
							{
								//视频
								addToFileList(suffixName, 1, tempFileURL);
							}
						}
						getView().findViewById(R.id.add_btnOK).setVisibility(View.VISIBLE);
					}
				}
			}catch(Exception e){
				MyExceptionHelper.printStackTrace(e);
			}
		}else if(taskId == CommonServiceTaskDefine.XIANGCE_GET_LIST){
			// 获取列表回调
			MyUIHelper.hideProgressView(getActivity());
			
			@SuppressWarnings("unchecked")
			Map<String,Object> result = (Map<String, Object>)args;
			// An empty LastAlbumItemID marks a first-page refresh rather than a load-more. It
			// decides which indicator stops and whether list is cleared before the new entries are
			// appended.
			int res = (Integer)result.get("Result");
			String lastId = ""+result.get("LastAlbumItemID");
			
			MyPullRefreshListView listview = (MyPullRefreshListView)getView().findViewById(R.id.list);
			if(MyUtils.isBlank(lastId)){
				listview.onRefreshComplete();
			}else{
				listview.onLoadMoreComplete();
			}
			if(res == 0){
				if(MyUtils.isBlank(lastId))
					list.clear();
				list.addAll((List<XiangCeResInfo>)result.get("List"));
				
				if(adapter != null)
					adapter.notifyDataSetChanged();
				else
					initListAdapter();
			}else{
				// 显示错误
				MyUIHelper.showShortToast(getActivity(),""+result.get("ErrMsg"));
				
				// Result 5 on a first-page refresh empties the list. On a load-more, the entries
				// already shown stay.
				if(res == 5){
					// 返回错误=5且为刷新时，清空列表
					if(MyUtils.isBlank(lastId)){	
						list.clear();
						
						if(adapter != null)
							adapter.notifyDataSetChanged();
						else
							initListAdapter();
				
					}
				}
			}
		}else if(taskId == CommonServiceTaskDefine.XIANGCE_SAVE_TO_LOCAL){
			// 显示提示信息
			@SuppressWarnings("unchecked")
			Map<String,Object> result = (Map<String, Object>)args;
			MyUIHelper.showShortToast(getActivity(),""+result.get("ErrMsg"));
		}else if(taskId == CommonServiceTaskDefine.XIANGCE_DELETE_SUB){
			// 删除选中资源回调
			MyUIHelper.hideProgressView(getActivity());
			
			@SuppressWarnings("unchecked")
			Map<String,Object> result = (Map<String, Object>)args;
			MyUIHelper.showShortToast(getActivity(),""+result.get("ErrMsg"));
			int res = (Integer)result.get("Result");
			if(res == 0){
				// On success, keeps only the unchecked files and refills the same list object in
				// place, so the entry and the adapter see the change. The grid is then redrawn,
				// which also clears all check flags.
				List<ResFileInfo> oldList = list.get(curEditIndex).getFileList();
				List<ResFileInfo> newList = new ArrayList<ResFileInfo>();
				for(ResFileInfo fileInfo : oldList){
					if(!fileInfo.isChecked()){
						// 未删除列表
						newList.add(fileInfo);
					}
				}
				list.get(curEditIndex).getFileList().clear();
				list.get(curEditIndex).getFileList().addAll(newList);
				
				updateEditGridView(getView().findViewById(R.id.field_edit), curEditIndex, list.get(curEditIndex).getFileList());
				
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}
		}else if(taskId == CommonServiceTaskDefine.XIANGCE_EDIT_CONTENT){
			// 修改内容回调
			MyUIHelper.hideProgressView(getActivity());
			
			@SuppressWarnings("unchecked")
			Map<String,Object> result = (Map<String, Object>)args;
			MyUIHelper.showShortToast(getActivity(),""+result.get("ErrMsg"));
			int res = (Integer)result.get("Result");
			if(res == 0){
				// 内容修改后成功
				getView().findViewById(R.id.panel_popup_mask_inputEt).setVisibility(View.INVISIBLE);
				// The text still in the popup input becomes the shown content, and then the input
				// is cleared for the next edit.
				EditText edit_inputEt = (EditText)getView().findViewById(R.id.panel_edit_inputEt);
				String contentStr = ""+edit_inputEt.getText();
				((TextView)getView().findViewById(R.id.edit_content)).setText(contentStr);
				edit_inputEt.setText("");
			}
		}else if(taskId == CommonServiceTaskDefine.XIANGCE_DELETE){
			// 删除某条列表回调
			@SuppressWarnings("unchecked")
			Map<String,Object> result = (Map<String, Object>)args;
			MyUIHelper.showShortToast(getActivity(),""+result.get("ErrMsg"));
			int res = (Integer)result.get("Result");
			if(res == 0){
				// The row to remove comes back in the result under "position".
				int index = (Integer)result.get("position");
				// 删除某条相册成功
				list.remove(index);
				
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}
		}else if(taskId == CommonServiceTaskDefine.XIANGCE_ADD_GOOD){
			// 赞或者取消赞回调
			@SuppressWarnings("unchecked")
			Map<String,Object> result = (Map<String, Object>)args;
			MyUIHelper.showShortToast(getActivity(),""+result.get("ErrMsg"));
			int res = (Integer)result.get("Result");
			if(res == 0){
				// 赞或者取消赞成功
				int index = (Integer)result.get("position");
				// The good count is replaced with the value from the server rather than changed
				// locally.
				list.get(index).setGoodCount((Integer)result.get("GoodCount"));
				
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}
		}else if(taskId == CommonServiceTaskDefine.XIANGCE_REQUEST_ADD){
			// 显示提示信息
			MyUIHelper.hideProgressView(getActivity());
			
			@SuppressWarnings("unchecked")
			Map<String,Object> result = (Map<String, Object>)args;
			MyUIHelper.showShortToast(getActivity(),""+result.get("ErrMsg"));
		}else if(taskId == CommonServiceTaskDefine.XIANGCE_ADD){
			// 成功后返回并刷新列表
			MyUIHelper.hideProgressView(getActivity());
			@SuppressWarnings("unchecked")
			Map<String,Object> result = (Map<String, Object>)args;
			MyUIHelper.showShortToast(getActivity(),""+result.get("ErrMsg"));
			int res = (Integer)result.get("Result");
			// On success, closes the add panel through onBackClick, starts the refresh animation
			// and reloads the first page.
			if(res == 0){
				// 1.隐藏编辑界面
				onBackClick();
				// 2.刷新列表界面
				MyPullRefreshListView listview = (MyPullRefreshListView)getView().findViewById(R.id.list);
				listview.doRefresh();
				getListData("");
			}
		}else if(taskId == CommonServiceTaskDefine.XIANGCE_ADD_PHOTO || taskId == CommonServiceTaskDefine.XIANGCE_ADD_AUDIO || taskId == CommonServiceTaskDefine.XIANGCE_ADD_VIDEO){
			// 成功后返回
			MyUIHelper.hideProgressView(getActivity());
			@SuppressWarnings("unchecked")
			Map<String,Object> result = (Map<String, Object>)args;
			MyUIHelper.showShortToast(getActivity(),""+result.get("ErrMsg"));
			int res = (Integer)result.get("Result");
			// Adding a photo, audio or video only closes the panel on success. Unlike XIANGCE_ADD
			// and XIANGCE_FILE_ADDING, it does not reload the list here.
			if(res == 0){
				// 1.隐藏编辑界面
				onBackClick();
			}
		}else if(taskId == CommonServiceTaskDefine.XIANGCE_FILE_ADDING){
			// 成功后刷新列表
			@SuppressWarnings("unchecked")
			Map<String,Object> result = (Map<String, Object>)args;
			MyUIHelper.showShortToast(getActivity(),""+result.get("ErrMsg"));
			int res = (Integer)result.get("Result");
			// On success, runs the same first-page reload as pull-to-refresh.
			if(res == 0){
				// 刷新列表界面
				MyPullRefreshListView listview = (MyPullRefreshListView)getView().findViewById(R.id.list);
				listview.doRefresh();
				getListData("");
			}
		}else
		{
			super.refresh(taskId,args);
		}
	}
	
	@Override
	public abstract void playVideo(ResFileInfo fileInfo);
	
	@Override
	public abstract void playAudio(ResFileInfo fileInfo);
	
	/**
	 * Does nothing here, so PDF files do nothing unless a subclass overrides this.
	 */
	@Override
	public void showPDF(ResFileInfo fileInfo) {
	}
	
	@Override
	public abstract void stopAudio(final MediaPlayer mediaPlayer);

	protected abstract void startSelectPicture();
	
	protected abstract void startSelectAudio();
	
	protected abstract void startSelectVideo();
	
	protected abstract void onClick_btnGood(int position);
	
	protected abstract void onClick_btnClassAlbum();
	
	protected abstract void onClick_btnDelete(int position);
	
	protected abstract void onClick_btnUpdateContent(String ID, String content);
	
	protected abstract void onClick_btnSaveToLocal(List<String> urlList);
	
	protected abstract void onClick_btnDeleteSub(String ID, List<String> selectImageIDList);
	
	/**
	 * Takes "" for the first page, or the ID of the last entry shown to load the next page. The
	 * result arrives in refresh as XIANGCE_GET_LIST.
	 */
	public abstract void getListData(String lastId);

	@Override
	public abstract void onBackClick();
}
