/*
 * Shows an album as a pull-to-refresh list for the current child or class, with an edit view for
 * one entry's files and an add view that collects new attachments, while subclasses supply the
 * requests and media actions through abstract methods. onResume reads the user code and name from
 * shared preferences, binds every control to onClick and asks getListData for the first page when
 * the list is empty. Service results come back through refresh, which branches on taskId to change
 * list, the edit grid or addFileList and then notifies the adapters. The edit view keeps
 * curEditIndex, curEditResInfo, curEditSelectCnt and bSelectAll in step with the check flag on
 * each file. The add view's limit comes from the static fileType and MAX_FILE_COUNT, which
 * showFieldAdd sets.
 */
package com.ixvalia.common.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONObject;

public abstract class XiangCeFragmentBase_Personal extends MyResListFragmentBase implements IFragment,View.OnClickListener{
	
	/**
	 * Set on each onResume; toastHandler shows its toasts against this activity, so it must be set
	 * before any service result arrives.
	 */
	protected Activity activity;//当前activity
	/**
	 * Album entries behind the list adapter; refresh clears, appends, inserts at 0 or removes from
	 * it, and the edit view reaches its entry by curEditIndex.
	 */
	protected List<XiangCeResInfo> list = null;
	protected XiangCeListAdapter_Class adapter;
	
	/**
	 * Static, so one value is shared by every instance of every subclass; showFieldAdd writes it
	 * and the btnAddFile click reads it to choose which picker popup to show.
	 */
	protected static int fileType = 4;
	protected AddResListAdapter adapterAddFile;
	/**
	 * Attachments gathered in the add view; addToFileList appends to it, hideFieldAdd clears it,
	 * and adapterAddFile displays the same list object.
	 */
	protected List<ResFileInfo> addFileList;
	
	/**
	 * Position in list of the entry open in the edit view; the delete-sub and edit-content results
	 * use it to find the entry to change.
	 */
	protected int curEditIndex = 0;
	/**
	 * The same object as list.get(curEditIndex), set in showFieldEdit; edits to its file list are
	 * therefore visible through list too.
	 */
	protected XiangCeResInfo curEditResInfo = null;
	/**
	 * Number of checked files in curEditResInfo; the select-all icon turns on when this equals the
	 * file count.
	 */
	protected int curEditSelectCnt = 0;
	/**
	 * Select-all toggle state, reset to false whenever the edit view opens or a checked file is
	 * removed.
	 */
	protected boolean bSelectAll = false;
	
	/**
	 * Filled from saved JSON in onResume; if parsing fails the previous value, at first the empty
	 * string, stays.
	 */
	protected String curUserCode = "";
	protected String curUserName = "";
	/**
	 * Static upper bound on addFileList: 9 for photos and 1 for audio or video, set by
	 * showFieldAdd.
	 */
	protected static int MAX_FILE_COUNT = 9;
	
	/**
	 * Both lists are created here so onResume and initUI can call size() before any data arrives.
	 */
	public XiangCeFragmentBase_Personal(){
		list = new ArrayList<XiangCeResInfo>();
		addFileList = new ArrayList<ResFileInfo>();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MyLogger.d(MyLogger.DEBUG, TAG, "onResume");
		// Registers this fragment under FRAG_ID with MyFragmentManager on every resume.
		MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
		activity = getActivity();
		
		// FRAG_ID 34 takes ChildCode and ChildName from the CurChildInfo preference; any other id
		// takes ClassCode and ClassName from CurUserInfo.
		if(FRAG_ID == 34){
			try {
				// A missing or malformed preference throws here and is caught, so the title below
				// uses whatever name was set before.
				JSONObject curChildInfo = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurChildInfo", ""));
				curUserCode = curChildInfo.getString("ChildCode");
				curUserName = curChildInfo.getString("ChildName");
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		}else{
			try {
				JSONObject curUserInfo = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo", ""));
				curUserCode = curUserInfo.getString("ClassCode");
				curUserName = curUserInfo.getString("ClassName");
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		}
		
		((TextView)getView().findViewById(R.id.title)).setText(curUserName+"的相册");
		
		// Listeners are rebound on every resume; if the list already holds data, initUI also
		// builds a new list adapter.
		initUI(getView());
		
		// The first page is requested only while the list is empty; lastId "0" marks a first load,
		// which refresh answers by replacing the list and then issuing one "-1" refresh.
		if (list.size() == 0) {
			getListData("0",""); 
			MyUIHelper.showProgressView(getActivity(),"努力加载中...",getResources().getColor(android.R.color.black));
		}
	}
	
	/**
	 * Binds every button in the list, edit and add views and the three picker popups to onClick,
	 * and sets up both list views.
	 */
	protected void initUI(View rootView) {	
		//主页面
		View fieldList = rootView.findViewById(R.id.field_list);
		
		fieldList.findViewById(R.id.btn_titleLeft).setOnClickListener(this);
		fieldList.findViewById(R.id.btn_titleRight).setOnClickListener(this);
		fieldList.findViewById(R.id.panel_more).setOnClickListener(this);
		
		if(FRAG_ID == 34){
			fieldList.findViewById(R.id.childItems).setVisibility(View.VISIBLE);
			
			rootView.findViewById(R.id.btnClassAlbum).setOnClickListener(this);
		}else{
			fieldList.findViewById(R.id.childItems).setVisibility(View.GONE);
		}
		
		rootView.findViewById(R.id.btnAddPicture).setOnClickListener(this);
		
		View fieldEdit = rootView.findViewById(R.id.field_edit);
		fieldEdit.findViewById(R.id.edit_btnCancel).setOnClickListener(this);
		fieldEdit.findViewById(R.id.edit_btnEdit).setOnClickListener(this);
		EditText inputEt = (EditText)fieldEdit.findViewById(R.id.panel_edit_inputEt);
		// Enter only hides the keyboard and consumes the key, so no line break is typed into the
		// edit text.
		inputEt.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				switch(keyCode){
					case KeyEvent.KEYCODE_ENTER:
						MyUIHelper.hideKeyBoard(getActivity());
						result = true;
						break;
				 }
				return result;
	        }
		});
		fieldEdit.findViewById(R.id.panel_edit_btnOK).setOnClickListener(this);
		((Button)fieldEdit.findViewById(R.id.edit_button1)).setText("保存到本地");
		fieldEdit.findViewById(R.id.edit_button1).setOnClickListener(this);
		((Button)fieldEdit.findViewById(R.id.edit_button2)).setText("删除所选");
		fieldEdit.findViewById(R.id.edit_button2).setOnClickListener(this);
		
		rootView.findViewById(R.id.btnAddFile).setOnClickListener(this);
		rootView.findViewById(R.id.panel_popup_mask_picture).setOnClickListener(this);
		rootView.findViewById(R.id.btn_pop_cancel_picture).setOnClickListener(this);
		rootView.findViewById(R.id.btn_camera).setOnClickListener(this);
		rootView.findViewById(R.id.btn_picture).setOnClickListener(this);
		
		rootView.findViewById(R.id.panel_popup_mask_audio).setOnClickListener(this);
		rootView.findViewById(R.id.btn_pop_cancel_audio).setOnClickListener(this);
		rootView.findViewById(R.id.btn_audio).setOnClickListener(this);
		
		rootView.findViewById(R.id.panel_popup_mask_video).setOnClickListener(this);
		rootView.findViewById(R.id.btn_pop_cancel_video).setOnClickListener(this);
		rootView.findViewById(R.id.btn_video).setOnClickListener(this);
		
		rootView.findViewById(R.id.add_btnCancel).setOnClickListener(this);
		rootView.findViewById(R.id.add_btnOK).setOnClickListener(this);
		
		MyPullRefreshListView listView = (MyPullRefreshListView) getView().findViewById(R.id.list);
		// Pull-to-refresh requests with lastId "-1", which refresh treats as a fresh load that
		// replaces the list.
		listView.setOnRefreshListener(new MyPullRefreshListView.OnRefreshListener() {
            public void onRefresh() {
            	getListData("-1","");
            }
        });
		listView.setOnLoadMoreListener(mOnLoadMoreListener);
		
		// With no data yet the list adapter is left null; refresh creates it on the first result
		// that fills the list.
		if(list.size()>0){
			initListAdapter();
		}
		
		//附件列表
		ListView fileListView = (ListView) getView().findViewById(R.id.fileList);
		// A new adapter is made on each call but bound to the same addFileList, so attachments
		// already gathered stay shown.
		adapterAddFile = new AddResListAdapter(getActivity(),addFileList,this);
		fileListView.setAdapter(adapterAddFile);
	}
    
	@SuppressLint("InflateParams")
	private void initListAdapter(){
        MyPullRefreshListView listView = (MyPullRefreshListView) getView().findViewById(R.id.list);
        
        adapter = new XiangCeListAdapter_Class(getActivity(),list,new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int viewID = v.getId();
				if(viewID == R.id.listItem){
					//展开编辑功能
					ImageButton imageButton = (ImageButton)v.findViewById(R.id.btnShare);
					// A row click reads the row's index from its share button, then opens that
					// entry in the edit view.
					int position = Integer.parseInt(imageButton.getContentDescription().toString());//获取当前点击的编辑项索引 				
					
					showFieldEdit(position);
				}else if(viewID == R.id.btnShare){
					ImageButton imageButton = (ImageButton)v;
					int position = Integer.parseInt(imageButton.getContentDescription().toString());//获取当前点击的编辑项索引 	
				}else if(viewID == R.id.btnGood){
					ImageButton imageButton = (ImageButton)v;
					int position = Integer.parseInt(imageButton.getContentDescription().toString());//获取当前点击的编辑项索引 	
					
					onClick_btnGood(position);
				}else if(viewID == R.id.btnDelete){
					ImageButton imageButton = (ImageButton)v;
					int position = Integer.parseInt(imageButton.getContentDescription().toString());//获取当前点击的编辑项索引
					
					onClick_btnDelete(position);
				}else{//点击图片文件
					ImageView imageView = (ImageView)v;
					// Image views carry "position:subPosition", e.g. "3:1" opens the viewer at the
					// second file of entry 3.
					String[] tempStr = imageView.getContentDescription().toString().split(":");
					int position = Integer.parseInt(tempStr[0]);//获取当前点击的编辑项索引 	
					int subPosition = Integer.parseInt(tempStr[1]);//获取选择的index		
					showPageViewer(getView().findViewById(R.id.panel_res_viewer),list.get(position).getFileList(),subPosition);	
				}
			}
        });
        
        listView.setAdapter(adapter);
	}
	
	/**
	 * Every check flag on the entry's files is cleared first, so each opening of the edit view
	 * starts with nothing selected.
	 */
	private void showFieldEdit(int position){
		curEditIndex = position;
		curEditResInfo = list.get(position);
		
		for(int i=0;i<curEditResInfo.getFileList().size();i++){
			curEditResInfo.getFileList().get(i).setCheck(false);
		}
		curEditSelectCnt = 0;
		bSelectAll = false;
		
		View fieldEdit = getView().findViewById(R.id.field_edit);
		//发送人头像		
		MyImageViewHelper.showCircleHeadImage((MyCircleImageView)fieldEdit.findViewById(R.id.edit_headView),curEditResInfo.getUserHead(),Common_Define.USER_DATA_HEAD);
		fieldEdit.findViewById(R.id.edit_headView).setVisibility(View.VISIBLE);
    	//发送人姓名
		((TextView)fieldEdit.findViewById(R.id.edit_sendUserName)).setText(curEditResInfo.getUserName());
    	//发送时间
		((TextView)fieldEdit.findViewById(R.id.edit_sendTime)).setText("创建于  "+curEditResInfo.getCreateTime());
    	//内容
		((TextView)fieldEdit.findViewById(R.id.edit_content)).setText(curEditResInfo.getContent());
		// Edit and delete-selected are shown only when the entry's user name equals the saved
		// UserName; other entries can still be saved to local.
		if(curEditResInfo.getUserName().equals(MyUtils.getSharedPreference(getActivity()).getString("UserName", ""))){
			//自己发送的内容，可编辑、删除
			fieldEdit.findViewById(R.id.edit_btnEdit).setVisibility(View.VISIBLE);
			fieldEdit.findViewById(R.id.edit_button2).setVisibility(View.VISIBLE);
		}else{
			//其他人发送的内容，不可编辑、删除
			fieldEdit.findViewById(R.id.edit_btnEdit).setVisibility(View.INVISIBLE);
			fieldEdit.findViewById(R.id.edit_button2).setVisibility(View.INVISIBLE);
		}
		//附件图片列表
		List<ResFileInfo> fileList = curEditResInfo.getFileList();
		// An entry without files hides the grid instead of building an empty one.
		if(fileList.size() == 0){
			//没有附件图片，隐藏附件列表
			fieldEdit.findViewById(R.id.edit_gridView).setVisibility(View.GONE);
		}else{
			fieldEdit.findViewById(R.id.edit_gridView).setVisibility(View.VISIBLE);
			updateEditGridView(fieldEdit,position,fileList);
		}
		fieldEdit.findViewById(R.id.edit_btnSelectAll).setBackgroundResource(R.drawable.picture_unselected);
		// The listener is replaced on each opening; it sets every flag to the new state, sets the
		// count to 0 or to the file count, and rebuilds the grid.
		fieldEdit.findViewById(R.id.edit_btnSelectAll).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ImageView btnSelectAll = (ImageView)v;
				if(bSelectAll){
					btnSelectAll.setBackgroundResource(R.drawable.picture_unselected);
					bSelectAll = false;
					
					List<ResFileInfo> fileList = curEditResInfo.getFileList();
					for(int i=0;i<fileList.size();i++){
						fileList.get(i).setCheck(false);
					}
					
					curEditSelectCnt = 0;
					updateEditGridView(getView().findViewById(R.id.field_edit),curEditIndex,fileList);
				}else{
					btnSelectAll.setBackgroundResource(R.drawable.pictures_selected);
					bSelectAll = true;
					
					List<ResFileInfo> fileList = curEditResInfo.getFileList();
					for(int i=0;i<fileList.size();i++){
						fileList.get(i).setCheck(true);
					}
					
					curEditSelectCnt = fileList.size();
					updateEditGridView(getView().findViewById(R.id.field_edit),curEditIndex,fileList);
				}		
			}
		});
		
		// The list view is hidden rather than removed, so its scroll position survives going back.
		getView().findViewById(R.id.field_list).setVisibility(View.INVISIBLE);
		fieldEdit.setVisibility(View.VISIBLE);	
	}
	
	@SuppressLint("InflateParams")
	private void updateEditGridView(View fieldEdit,final int position,List<ResFileInfo> fileList){
		LinearLayout resFileList = (LinearLayout)fieldEdit.findViewById(R.id.edit_gridView);
		// Old rows are dropped first, so repeated calls after a toggle or delete don't stack rows.
		resFileList.removeAllViewsInLayout();
		int fileCount = fileList.size();
	
		//重新创建行，并设置对应的图片内容
		int line = 0;
		// Rows are rounded up: 7 files give 7/3 = 2 with remainder 1, so 3 rows, the last holding
		// one item.
		if(fileCount%3 == 0){
			line = fileCount/3;
		}else{
			line = fileCount/3+1;
		}
		for(int i=0;i<line;i++){
			LinearLayout resLine = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.xiangce_edit_res_line, null);//加载单个View
	        for(int j=0;j<3;j++){
	        	int index = i*3+j;
	        	// Slots past the last file are left as the layout inflates them; only filled slots
	        	// are made visible below.
	        	if(index>=fileCount) break;
	        	
	        	ResFileInfo fileInfo = fileList.get(index);
	        	
	        	ImageView imageView = getImageView(resLine,j);
	        	if(imageView!=null){
	        		// This local shadows the static fileType, so reading a cell's type leaves the
	        		// add view's state alone.
	        		final int fileType = fileInfo.getType();
	        		// Stored as "position:index:type"; the click listener below reads only the
	        		// first two parts.
	        		imageView.setContentDescription(position+":"+index+":"+fileType);//标记所选的index
		    		// Type 4 loads a thumbnail from the network; the other types show fixed icons,
		    		// with types 6 and 3 both using the word icon.
		    		if(fileType == 4){
		    			MyImageViewHelper.showNetImage(getActivity(),imageView,fileInfo.getThumbUrl(),fileInfo.getThumbFile());
		    		}else if(fileType == 2){
		    			imageView.setImageResource(R.drawable.file_audio);
		    		}else if(fileType == 1){
		    			imageView.setImageResource(R.drawable.file_video);
		    		}else if(fileType == 5){
		    			imageView.setImageResource(R.drawable.file_pdf);
		    		}else if(fileType == 6){
		    			imageView.setImageResource(R.drawable.file_word);
		    		}else if(fileType == 3){
		    			imageView.setImageResource(R.drawable.file_word);
		    		}else{
		    			imageView.setImageResource(R.drawable.file_qt);
		    		}
		    		imageView.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							ImageView imageView = (ImageView)v;
							String[] tempStr = imageView.getContentDescription().toString().split(":");
							int position = Integer.parseInt(tempStr[0]);//获取当前点击的编辑项索引 	
							int subPosition = Integer.parseInt(tempStr[1]);		
							showPageViewer(getView().findViewById(R.id.panel_res_viewer),list.get(position).getFileList(),subPosition);	
						}
		    		});
	        	}
	        	
	        	ImageView checkView = getCheckView(resLine,j);
	        	if(checkView!=null){
	        		// Stored as "position:index", which the check listener splits to find the
	        		// file.
	        		checkView.setContentDescription(position+":"+index);
	        		checkView.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							ImageView checkView = (ImageView)v;
							
							String[] temp = ((""+checkView.getContentDescription()).split(":"));
							int position = Integer.parseInt(temp[0]);
							int index = Integer.parseInt(temp[1]);
							boolean oldCheck = false;
							
							// The old state is read through list.get(position) but written through
							// curEditResInfo, so position is expected to equal curEditIndex.
							oldCheck = list.get(position).getFileList().get(index).isChecked();
							if(oldCheck){
								// Unchecking while all were checked turns the select-all icon off,
								// e.g. 3 of 3 checked, uncheck one: count 2, bSelectAll false.
								if(curEditSelectCnt == curEditResInfo.getFileList().size()){
									getView().findViewById(R.id.edit_btnSelectAll).setBackgroundResource(R.drawable.picture_unselected);
								}
								curEditSelectCnt--;
								bSelectAll = false;
								checkView.setBackgroundResource(R.drawable.picture_unselected);
							} else {
								curEditSelectCnt++;
								checkView.setBackgroundResource(R.drawable.pictures_selected);
							}
							curEditResInfo.getFileList().get(index).setCheck(!oldCheck);
							// Checked after the count changes: with 2 of 3 checked, checking the
							// third makes 3 equal 3 and turns select-all on.
							if(curEditSelectCnt == curEditResInfo.getFileList().size()){
								getView().findViewById(R.id.edit_btnSelectAll).setBackgroundResource(R.drawable.pictures_selected);
								bSelectAll = true;
							}
						}
	        		});
	        		if(fileInfo.isChecked()){
	        			checkView.setBackgroundResource(R.drawable.pictures_selected);
	        		}else{
	        			checkView.setBackgroundResource(R.drawable.picture_unselected);
	        		}
	        	}
	        	
	        	//显示该项View
	        	View item = getItemView(resLine,j);
	        	item.setVisibility(View.VISIBLE);
	        }
	        //增加一行View
	        resFileList.addView(resLine);
		}
	}
	
	/**
	 * Maps a slot 0 to 2 in a row to its item view; any other slot gives null, and
	 * updateEditGridView only passes 0 to 2.
	 */
	private View getItemView(View view,int position){
		View itemView = null;
		switch(position){
		case 0:
			itemView = view.findViewById(R.id.res_item1);
			break;
		case 1:
			itemView = view.findViewById(R.id.res_item2);
			break;
		case 2:
			itemView = view.findViewById(R.id.res_item3);
			break;
		}
		return itemView;
	}
	
	/**
	 * Same slot mapping for the image view in a row.
	 */
	private ImageView getImageView(View view,int position){
		ImageView imageView = null;
		switch(position){
		case 0:
			imageView = (ImageView)view.findViewById(R.id.res_image1);
			break;
		case 1:
			imageView = (ImageView)view.findViewById(R.id.res_image2);
			break;
		case 2:
			imageView = (ImageView)view.findViewById(R.id.res_image3);
			break;
		}
		return imageView;
	}
	
	/**
	 * Same slot mapping for the check overlay in a row.
	 */
	private ImageView getCheckView(View view,int position){
		ImageView checkView = null;
		switch(position){
		case 0:
			checkView = (ImageView)view.findViewById(R.id.res_check1);
			break;
		case 1:
			checkView = (ImageView)view.findViewById(R.id.res_check2);
			break;
		case 2:
			checkView = (ImageView)view.findViewById(R.id.res_check3);
			break;
		}
		return checkView;
	}

	/**
	 * Leaves the check flags and counters as they are; showFieldEdit resets them on the next
	 * opening.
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
	 * Sets the shared type and limit for the add view; a value other than 4, 2 or 1 leaves both
	 * and the labels unchanged, and this file only passes 4.
	 */
	private void showFieldAdd(int addfileType){
		if(addfileType == 4){
			fileType = 4;
			MAX_FILE_COUNT = 9;
			((TextView)getView().findViewById(R.id.addTitle)).setText("添加照片");
			((TextView)getView().findViewById(R.id.addCount)).setText("当前附件："+0+"/"+MAX_FILE_COUNT);	
		}else if(addfileType == 2){
			fileType = 2;
			MAX_FILE_COUNT = 1;
			((TextView)getView().findViewById(R.id.addTitle)).setText("添加音频");
			((TextView)getView().findViewById(R.id.addCount)).setText("当前附件："+0+"/"+MAX_FILE_COUNT);	
		}else if(addfileType == 1){
			fileType = 1;
			MAX_FILE_COUNT = 1;
			((TextView)getView().findViewById(R.id.addTitle)).setText("添加视频");
			((TextView)getView().findViewById(R.id.addCount)).setText("当前附件："+0+"/"+MAX_FILE_COUNT);	
		}
		
		// The more-menu panel is closed before switching, so it isn't left over the add view.
		getView().findViewById(R.id.panel_more).setVisibility(View.INVISIBLE);

		getView().findViewById(R.id.field_list).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.field_add).setVisibility(View.VISIBLE);	
	}
	
	/**
	 * Clears the text input and the gathered attachments, so the next add view starts empty.
	 */
	protected void hideFieldAdd(){
		getView().findViewById(R.id.field_add).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.field_list).setVisibility(View.VISIBLE);
		
		getView().findViewById(R.id.btnAddFile).setVisibility(View.VISIBLE);
		
		((TextView)getView().findViewById(R.id.inputEt)).setText("");
		addFileList.clear();
		// adapterAddFile is null until initUI has run, hence the check.
		if(adapterAddFile!=null){
			adapterAddFile.notifyDataSetChanged();
		}
	}
	
	@Override
	public abstract void onBackClick();
	
	/**
	 * Empty here, so tapping a PDF does nothing unless a subclass overrides it.
	 */
	@Override
	public void showPDF(ResFileInfo fileInfo){}
	
	@Override
	public abstract void playAudio(ResFileInfo fileInfo);
	
	@Override
	public abstract void playVideo(ResFileInfo fileInfo);
	
	@Override
	public abstract void stopAudio(MediaPlayer player);
	
	/**
	 * lastId "0" marks the first load, "-1" a refresh, and any other value the last item's ID for
	 * paging; the answer arrives in refresh as XIANGCE_CHILD_GET_LIST.
	 */
	public abstract void getListData(String lastId,String lastCreateTime);
	
	protected abstract void onClick_btnUpdateContent(String resId,String content);
	protected abstract void onClick_btnClassAlbum();
	protected abstract void onClick_btnSaveToLocal(List<String> resFileNames);
	protected abstract void onClick_btnDeleteSub(String resId,List<String> imageIDList);
	protected abstract void onClick_btnGood(int index);
	protected abstract void onClick_btnDelete(int index);
	
	protected abstract void startSelectPicture();
	protected abstract void startSelectAudio();
	protected abstract void startSelectVideo();
	protected abstract void onAddClick();
	
	/**
	 * args is always cast to a map; only the GET_PHOTO branch catches exceptions, so elsewhere a
	 * missing Result key fails on unboxing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(int taskId, Object args) {
		if(taskId == CommonServiceTaskDefine.GET_PHOTO){//选择文件
			try {
				Map<String, Object> result = (Map<String, Object>)args;
				int type = (Integer)result.get("Type");
				Object data = result.get("Data");
				if(data != null){
					// The OK button is hidden while attachments are added and shown again
					// afterwards.
					if(type == 5001){
						//拍照回调
						getView().findViewById(R.id.add_btnOK).setVisibility(View.INVISIBLE);
						
        				String srcFile = ""+data;
        				if(!MyUtils.isBlank(srcFile)){
        					// Camera result is a file path; the name is the text after the last
        					// '/', e.g. "/a/b/x_temp.jpg" gives "x_temp.jpg".
        					addToFileList(""+srcFile.substring(srcFile.lastIndexOf("/")+1),4,srcFile);
	        			}
        				
        				getView().findViewById(R.id.add_btnOK).setVisibility(View.VISIBLE);
					}else if(type == 5002){
						//相册回调
						getView().findViewById(R.id.add_btnOK).setVisibility(View.INVISIBLE);
						
						Uri uri = (Uri)data;
						// Gallery result is a Uri turned into a path; its name is built from the
						// current time, index 0 and UserCode, plus ".jpg".
						String srcFile = ""+MyUtils.getRealPathByUri(getActivity(),uri);
						if(!MyUtils.isBlank(srcFile)){
							String curTimeStr = MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime());
							String userCode = MyUtils.getSharedPreference(getActivity()).getString("UserCode", "");
							String desFileName = MyUtils.makeDesFileName(curTimeStr,0,userCode);
        					addToFileList(desFileName+".jpg",4,srcFile);
	        			}
        				getView().findViewById(R.id.add_btnOK).setVisibility(View.VISIBLE);
					}else if(type == 6001){	
						//图片选择
						getView().findViewById(R.id.add_btnOK).setVisibility(View.INVISIBLE);
						
						List<String> tempList = (List<String>)data;
					
						String curTimeStr = MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime());
						String userCode = MyUtils.getSharedPreference(getActivity()).getString("UserCode", "");		
						// Every returned path is added in order with its index i passed to
						// makeDesFileName; the limit acts only through btnAddFile visibility in
						// addToFileList.
						for(int i=0;i<tempList.size();i++){
							String desFileName = MyUtils.makeDesFileName(curTimeStr,i,userCode);
							String fileName = tempList.get(i);
	    					// The extension is taken from the last '.', including the dot, e.g.
	    					// "a/b.png" gives ".png". A name with no dot gets no extension.
	    					String extName = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
	    					addToFileList(desFileName+extName,4,fileName);
						}
						getView().findViewById(R.id.add_btnOK).setVisibility(View.VISIBLE);
					}else if(type == 6002){	
						//音频选择
						getView().findViewById(R.id.add_btnOK).setVisibility(View.INVISIBLE);
						
						List<String> tempList = (List<String>)data;
						
						String curTimeStr = MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime());
						String userCode = MyUtils.getSharedPreference(getActivity()).getString("UserCode", "");				
						
						// Same naming as photos, but each file is stored with type 2 for audio.
						for(int i=0;i<tempList.size();i++){
							String desFileName = MyUtils.makeDesFileName(curTimeStr,i,userCode);
							String fileName = tempList.get(i);
	    					String extName = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
	    					addToFileList(desFileName+extName,2,fileName);
						}
						getView().findViewById(R.id.add_btnOK).setVisibility(View.VISIBLE);
					}else if(type == 6003){	
						//视频选择
						getView().findViewById(R.id.add_btnOK).setVisibility(View.INVISIBLE);
						
						List<String> tempList = (List<String>)data;
						
						String curTimeStr = MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime());
						String userCode = MyUtils.getSharedPreference(getActivity()).getString("UserCode", "");				
						
						// Same naming again, with type 1 for video.
						for(int i=0;i<tempList.size();i++){
							String desFileName = MyUtils.makeDesFileName(curTimeStr,i,userCode);
							String fileName = tempList.get(i);
	    					String extName = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
	    					addToFileList(desFileName+extName,1,fileName);
						}
						getView().findViewById(R.id.add_btnOK).setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		}else if(CommonServiceTaskDefine.XIANGCE_CHILD_GET_LIST == taskId){
			//获取相册列表		
			MyUIHelper.hideProgressView(getActivity());
			
			Map<String, Object> result = (Map<String, Object>)args;
			String resultMsg = ""+result.get("ErrMsg");
			// The server message is always toasted, whatever the result code.
			toastHandler.sendMessage(toastHandler.obtainMessage(0,resultMsg));
			
			int res = (Integer)result.get("Result");	
			String lastAlbumItemID = ""+result.get("LastAlbumItemID");
			MyPullRefreshListView listView = (MyPullRefreshListView) getView().findViewById(R.id.list);
			// A blank, "-1" or "0" LastAlbumItemID means a fresh load, which ends the pull
			// spinner; any other id ends the load-more spinner.
			if(MyUtils.isBlank(lastAlbumItemID)||lastAlbumItemID.equals("-1")||lastAlbumItemID.equals("0")){
				listView.onRefreshComplete();
			}else{
				listView.onLoadMoreComplete();
			}

			if(res == 0){
				// Only a fresh load replaces the list; a page result is appended after the
				// existing entries.
				if(MyUtils.isBlank(lastAlbumItemID)||lastAlbumItemID.equals("-1")||lastAlbumItemID.equals("0")){
					list.clear();
				}
				
				list.addAll((List<XiangCeResInfo>)result.get("List"));
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}else{
					initListAdapter();
				}
				// After the first load a "-1" refresh is started; that refresh does not match "0",
				// so it runs once.
				if(lastAlbumItemID.equals("0")){
					//首次刷新，追加刷新
					listView.doRefresh();
					getListData("-1","");
				}
			}else if(res == 5){
				if(MyUtils.isBlank(lastAlbumItemID)){
					list.clear();
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}else{
						initListAdapter();
					}
				}
			}
			
			// The empty view is chosen by matching the message text, not by the result code or
			// list size.
			if(resultMsg.equals("无数据")){
				getView().findViewById(R.id.emptyView_list).setVisibility(View.VISIBLE);
			}else{
				getView().findViewById(R.id.emptyView_list).setVisibility(View.INVISIBLE);
			}
		}else if(CommonServiceTaskDefine.XIANGCE_SAVE_TO_LOCAL == taskId){
			Map<String, Object> result = (Map<String, Object>)args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0,resultMsg));
		}else if(CommonServiceTaskDefine.XIANGCE_CHILD_DELETE_SUB == taskId){
			//删除子项内容
			MyUIHelper.hideProgressView(getActivity());
			
			Map<String, Object> result = (Map<String, Object>)args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0,resultMsg));
			
			int res = (Integer)result.get("Result");	
			if(res == 0){
				// Files still unchecked are kept, in order, and the entry's own list is refilled
				// in place, so curEditResInfo and the adapter see the change.
				List<ResFileInfo> oldResFileList = list.get(curEditIndex).getFileList();
				List<ResFileInfo> newResFileList = new ArrayList<ResFileInfo>();
				for(ResFileInfo resFileInfo : oldResFileList){
					if(!resFileInfo.isChecked()){
						newResFileList.add(resFileInfo);
					}
				}
				
				list.get(curEditIndex).getFileList().clear();
				list.get(curEditIndex).getFileList().addAll(newResFileList);
				// The grid is rebuilt with select-all off and a count of 0, since every checked
				// file is gone.
				curEditSelectCnt = 0;
				bSelectAll = false;
				getView().findViewById(R.id.edit_btnSelectAll).setBackgroundResource(R.drawable.picture_unselected);
				updateEditGridView(getView().findViewById(R.id.field_edit),curEditIndex,list.get(curEditIndex).getFileList());
				
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
		}else if(CommonServiceTaskDefine.XIANGCE_CHILD_EDIT_CONTENT == taskId){
			//内容编辑
			MyUIHelper.hideProgressView(getActivity());
			
			Map<String, Object> result = (Map<String, Object>)args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0,resultMsg));
			
			int res = (Integer)result.get("Result");
			if(res == 0){
				// On success the typed text is copied into the edit view's content and the item,
				// and the input is cleared. A failure leaves the popup open with the text.
				getView().findViewById(R.id.panel_popup_mask_inputEt).setVisibility(View.INVISIBLE);
				EditText edit_inputEt = ((EditText)getView().findViewById(R.id.panel_edit_inputEt));
				String contentStr = ""+edit_inputEt.getText();
				((TextView)getView().findViewById(R.id.edit_content)).setText(contentStr);
				list.get(curEditIndex).setContent(contentStr);
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				edit_inputEt.setText("");
			}
		}else if(CommonServiceTaskDefine.XIANGCE_CHILD_DELETE == taskId){
			//删除主项内容
			Map<String, Object> result = (Map<String, Object>)args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0,resultMsg));
			
			int res = (Integer)result.get("Result");
			if(res == 0){
				// The entry index comes back in the result map, not from curEditIndex.
				int position = (Integer)result.get("position");
				list.remove(position);
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
		}else if(CommonServiceTaskDefine.XIANGCE_CHILD_ADD_GOOD == taskId){
			//点赞
			Map<String, Object> result = (Map<String, Object>)args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0,resultMsg));
			
			int res = (Integer)result.get("Result");
			if(res == 0){
				int position = (Integer)result.get("position");
				// The new like count from the server replaces the entry's count.
				list.get(position).setGoodCount((Integer)result.get("GoodCount"));
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
		}else if(CommonServiceTaskDefine.XIANGCE_REQUEST_ADD == taskId){
			MyUIHelper.hideProgressView(getActivity());

			Map<String, Object> data = (Map<String, Object>)args;
			String resultMsg = ""+data.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0, resultMsg));
		}else if(CommonServiceTaskDefine.XIANGCE_CHILD_ADD_TEXT == taskId || 
				CommonServiceTaskDefine.XIANGCE_CHILD_ADD_PHOTO == taskId ||
				CommonServiceTaskDefine.XIANGCE_CHILD_ADD_AUDIO == taskId ||
				CommonServiceTaskDefine.XIANGCE_CHILD_ADD_VIDEO == taskId){	
			//新增条目，插入列表头部
			MyUIHelper.hideProgressView(getActivity());
			
			Map<String, Object> result = (Map<String, Object>)args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0,resultMsg));
			
			int res = (Integer)result.get("Result");
			if(res == 0){
				// The new entry goes to the top of the list, then onBackClick lets the subclass
				// leave the add view.
				list.add(0,(XiangCeResInfo)result.get("Data"));		
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				
				onBackClick();
			}
		}else if(CommonServiceTaskDefine.XIANGCE_CHILD_FILE_ADDING == taskId){
			Map<String, Object> result = (Map<String, Object>)args;
			String resultMsg = ""+result.get("ErrMsg");
			toastHandler.sendMessage(toastHandler.obtainMessage(0,resultMsg));
			
			int res = (Integer)result.get("Result");
		}else{		
			// Any other task id goes to the base class.
			super.refresh(taskId, args);		
		}
	}
	
	/**
	 * Posts toasts through a Handler tied to the looper of the thread that builds the fragment, so
	 * results from other threads can be shown.
	 */
	protected Handler toastHandler = new Handler(){
		public void handleMessage(Message msg){
			MyUIHelper.showShortToast(activity,""+msg.obj);
		}
	};
	
	protected MyPullRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new MyPullRefreshListView.OnLoadMoreListener(){  
        public void onLoadMore(){
        	// Paging asks for items after the last entry's ID and create time; with 0 or 1 entries
        	// it just ends the load-more spinner.
        	if(list.size()>1){
            	getListData(list.get(list.size()-1).getID(),list.get(list.size()-1).getCreateTime()); 
			}else{
				MyPullRefreshListView listView = (MyPullRefreshListView) getView().findViewById(R.id.list);
				listView.onLoadMoreComplete();
			}
        }
    };
	
    /**
     * Wraps a picked file for upload: fileName is the name to send, filePath the local file.
     */
    private void addToFileList(String fileName,int fileType,String filePath){
		ResFileInfo fileInfo = new ResFileInfo();
		fileInfo.setFileName(fileName);
		fileInfo.setType(fileType);
		fileInfo.setCacheFile(filePath);
		
		// Audio and video keep the original file name as the description shown in the attachment
		// list.
		if(fileType == 2 || fileType == 1){
			fileInfo.setDescription(filePath.substring(filePath.lastIndexOf("/")+1));
		}
		
		addFileList.add(fileInfo);
		
		if(adapterAddFile!=null){
			adapterAddFile.notifyDataSetChanged();
		}
		
		((TextView)getView().findViewById(R.id.addCount)).setText("当前附件："+addFileList.size()+"/"+MAX_FILE_COUNT);	
		
		// The add button hides exactly when the count equals the limit, e.g. the 9th photo or the
		// first audio file, and shows otherwise.
		if(addFileList.size() == MAX_FILE_COUNT){
			getView().findViewById(R.id.btnAddFile).setVisibility(View.INVISIBLE);
		}else{
			getView().findViewById(R.id.btnAddFile).setVisibility(View.VISIBLE);
		}
    }
    
	@Override
	public void onClick(View v) {	
		int viewID = v.getId();
		// The three cancel buttons share onBackClick, so the subclass decides which view to close.
		if(viewID == R.id.btn_titleLeft || viewID == R.id.edit_btnCancel || viewID == R.id.add_btnCancel){
			onBackClick();
		}else if(viewID == R.id.btn_titleRight){
			getView().findViewById(R.id.panel_more).setVisibility(View.VISIBLE);
		}else if(viewID == R.id.edit_btnEdit){
			getView().findViewById(R.id.panel_popup_mask_inputEt).setVisibility(View.VISIBLE);
		}else if(viewID == R.id.panel_edit_btnOK){
			String contentStr = ""+((EditText)getView().findViewById(R.id.panel_edit_inputEt)).getText();
			// Sends the open entry's ID and the typed text; the popup is closed and the entry
			// updated only when the edit-content result succeeds.
			onClick_btnUpdateContent(curEditResInfo.getID(),contentStr);
		}else if(viewID == R.id.edit_button1){
			// Collects the URLs of checked files; with none checked a toast is shown and nothing
			// is sent.
			List<String> fileList = new ArrayList<String>();
			List<ResFileInfo> list = curEditResInfo.getFileList();
			for(int i=0;i<list.size();i++){
				if(list.get(i).isChecked()){
					fileList.add(list.get(i).getFileUrl());
				}
			}
			
			if(fileList.size() == 0){
				MyUIHelper.showShortToast(getActivity(),"亲,请先选择哦~");
				return;
			}
			
			onClick_btnSaveToLocal(fileList);
		}else if(viewID == R.id.edit_button2){
			// Collects the IDs of checked files; the refresh for this request drops the checked
			// files from the entry.
			List<String> imageIDList = new ArrayList<String>();
			List<ResFileInfo> list = curEditResInfo.getFileList();
			for(int i=0;i<list.size();i++){
				if(list.get(i).isChecked()){
					imageIDList.add(list.get(i).getID());
				}
			}
			
			if(imageIDList.size() == 0){
				MyUIHelper.showShortToast(getActivity(),"亲,请先选择哦~");
				return;
			}
			
			onClick_btnDeleteSub(curEditResInfo.getID(),imageIDList);
		}else if(viewID == R.id.panel_more){
			getView().findViewById(R.id.panel_more).setVisibility(View.INVISIBLE);
		}else if(viewID == R.id.btnClassAlbum){
			onClick_btnClassAlbum();
		}else if(viewID == R.id.btnAddPicture){
			showFieldAdd(4);
		}else if(viewID == R.id.btnAddFile){
			// The popup follows the static fileType set by showFieldAdd.
			if(fileType == 4){
				getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(View.VISIBLE);
			}else if(fileType == 2){
				getView().findViewById(R.id.panel_popup_mask_audio).setVisibility(View.VISIBLE);
			}else if(fileType == 1){
				getView().findViewById(R.id.panel_popup_mask_video).setVisibility(View.VISIBLE);
			}
		}else if(viewID == R.id.add_btnOK){
			onAddClick();
		}else if(viewID==R.id.deleteFile){			
			((TextView)getView().findViewById(R.id.addCount)).setText("当前附件："+addFileList.size()+"/"+MAX_FILE_COUNT);
			
			if(addFileList.size() < MAX_FILE_COUNT){
				getView().findViewById(R.id.btnAddFile).setVisibility(View.VISIBLE);
			}
		}else if(viewID == R.id.btn_pop_cancel_picture || viewID == R.id.panel_popup_mask_picture){
			getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(View.INVISIBLE);
		}else if(viewID == R.id.btn_camera){		
			getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(View.INVISIBLE);
			String curTimeStr = MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime());
			String userCode = MyUtils.getSharedPreference(getActivity()).getString("UserCode", "");	
			String desFileName = MyUtils.makeDesFileName(curTimeStr,0,userCode);
			String filePath = Common_Define.USER_DATA_CACHE_XIANGCE+"/"+desFileName+"_temp.jpg";
			MyImageUtils.openCameraImage(getActivity(),filePath);
		}else if(viewID == R.id.btn_picture){
			getView().findViewById(R.id.panel_popup_mask_picture).setVisibility(View.INVISIBLE);
			startSelectPicture();
		}else if(viewID == R.id.btn_pop_cancel_audio || viewID == R.id.panel_popup_mask_audio){
			getView().findViewById(R.id.panel_popup_mask_audio).setVisibility(View.INVISIBLE);
		}else if(viewID == R.id.btn_audio){
			getView().findViewById(R.id.panel_popup_mask_audio).setVisibility(View.INVISIBLE);
			startSelectAudio();
		}else if(viewID == R.id.btn_pop_cancel_video || viewID == R.id.panel_popup_mask_video){
			getView().findViewById(R.id.panel_popup_mask_video).setVisibility(View.INVISIBLE);
		}else if(viewID == R.id.btn_video){
			getView().findViewById(R.id.panel_popup_mask_video).setVisibility(View.INVISIBLE);
			startSelectVideo();
		}
	}
}
