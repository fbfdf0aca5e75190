/*
 * Runs one chat conversation screen. onResume reads the current user code and a JSON chat record
 * from shared preferences, rebuilds the input controls and list adapter, and asks subclasses to
 * load the partner's status and message history. Text, picture and voice sends are wrapped in a
 * map tagged with MsgType and handed to the abstract sendMessage. Service results come back
 * through refresh(taskId, obj), which prepends history pages, appends new messages through a
 * Handler, updates message flags and sets the online suffix in the title. dataList is the same
 * list the adapter displays, so each change to it is followed by notifyDataSetChanged.
 */
package com.ixvalia.common.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmerio.chat.ChatDetailInfo;
import com.zalmerio.chat.ChatInfo;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.MyImageUtils;
import com.zalmerio.framework.media.audio.MyMediaRecorder;
import com.zalmerio.framework.net.MyNetHelper;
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
import com.ixvalia.common.SmileUtils;
import com.ixvalia.common.adapter.ChatDetailAdapter;
import com.ixvalia.common.adapter.ExpressionGridAdapter;
import com.ixvalia.common.adapter.ExpressionPagerAdapter;
import com.ixvalia.common.adapter.IChatDetailAdapter;
import com.ixvalia.common.service.CommonServiceTaskDefine;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话详情，类似聊天内容，以ListView呈现
 *
 */
public abstract class ChatDetailFragmentBase extends MyFragmentBase implements IFragment,
	View.OnClickListener,AdapterView.OnItemLongClickListener,IChatDetailAdapter {
	private static boolean DEBUG = MyLogger.DEBUG;
	/**
	 * Filled from the "UserCode" preference in onResume and passed to each new ChatDetailAdapter.
	 */
	protected String curUserID = "";
	
	/**
	 * Parsed in onResume from the "CurChatInfo" preference; the keys read are ChatUserType,
	 * ChatStudent, ChatParent, ChatUserName and ChatUserCode.
	 */
	protected JSONObject curChatInfo = null;//当前聊天基本信息
	
	/**
	 * Values 1, 2 and 7 pick a title prefix in onResume, and only 1 and 2 trigger a status query;
	 * any other value shows the bare name.
	 */
	protected int curChatUserType = 1;
	
	/**
	 * Base title without status; refresh appends the "-在线" or "-离线" suffix to this value, so the
	 * suffix never stacks.
	 */
	protected String title = "";
	
	protected MyPullRefreshListView mListView = null;
	
	/**
	 * Oldest message at index 0: history pages are inserted at the front and live messages are
	 * appended at the end.
	 */
	protected List<ChatDetailInfo> dataList = null;//显示的消息内容列表
	protected ChatDetailAdapter adapter = null;
	
	/**
	 * Starts at 0 and is set by pull-to-refresh to the MsgID of the oldest loaded row, then passed
	 * to getListData; onResume also passes whatever value it holds.
	 */
	protected int lastMsgID = 0;
	
	/**
	 * An index into dataList, not a list position: onItemLongClick stores it and mTextOperation
	 * reads it after the dialog closes.
	 */
	protected int curSelectIndex = 0;//当前选中的条目的序号
	
	/**
	 * Panel holding the camera and picture buttons, hidden at start and toggled by btn_add.
	 */
	protected View fieldAdd = null;
	
	/**
	 * When 1, the send button stays visible and is only enabled or disabled, instead of swapping
	 * places with btn_add.
	 */
	protected int checkStudent = 0;//是否只能与学生对话，0否，1是
	protected int checkParent = 0;//是否只能与家长对话，0否，1是
	
	protected View fieldExpression = null;//表情详情区
	/**
	 * Checked means voice mode: the text field is hidden and taps in the emoji grid are ignored.
	 */
	protected CheckBox checkSpeaker = null;//语音消息按钮选中状态
	protected EditText inputEt = null;

	/**
	 * Built once in onCreateView with 63 names and split across three grid pages.
	 */
	private List<String> mEmojiIconList;//表情图片名称列表
	
	/**
	 * The list is created once per fragment instance, not per view, so history survives a view
	 * rebuild; each adapter created in initCommonUI receives this same list.
	 */
	public ChatDetailFragmentBase() {
		TAG = ".ChatDetailFragment";
		FRAG_ID = Common_Define.FRAGID_CHAT_DETAIL;
		dataList = new ArrayList<ChatDetailInfo>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyLogger.d(DEBUG, TAG, "onCreateView");
		// Both optional panels start GONE and are only shown through onClick.
		View rootView = inflater.inflate(R.layout.chatdetail_fragment, container, false);
		
		fieldAdd = rootView.findViewById(R.id.field_add);
		if(fieldAdd != null) {
			((TextView) fieldAdd.findViewById(R.id.btn_camera)).setOnClickListener(this);
			((TextView) fieldAdd.findViewById(R.id.btn_picture)).setOnClickListener(this);
			fieldAdd.setVisibility(View.GONE);
		}
		
		fieldExpression = rootView.findViewById(R.id.field_biaoqing);
		if (fieldExpression != null) {
			ViewPager mEmojiIconPager = (ViewPager)rootView.findViewById(R.id.vPager);  
			// An argument of 62 gives 63 names, because the loop in getExpressionRes includes its
			// bound.
			mEmojiIconList = getExpressionRes(62);  
	          
	        List<View> views = new ArrayList<View>();  
	          
	        View gv1 = getGridChildView(1);  
	        View gv2 = getGridChildView(2);  
	        View gv3 = getGridChildView(3);  
	          
	        views.add(gv1);  
	        views.add(gv2);  
	        views.add(gv3);  
	        mEmojiIconPager.setAdapter(new ExpressionPagerAdapter(views));  
	        fieldExpression.setVisibility(View.GONE);
		}
		return rootView;
	}
	
	  /** 
     * * 获取表情的名称 * 
     *  * @param getSum * @return 
     * */  
    public List<String> getExpressionRes(int getSum) {  
        List<String> reslist = new ArrayList<String>();  
        // Inclusive loop, so getSum + 1 names come back; the "0" is literal text, giving
        // "f_static_05" for x = 5 and "f_static_012" for x = 12.
        for (int x = 0; x <= getSum; x++) {  
            String filename = "f_static_0" + x;  
            reslist.add(filename);  
  
        }  
        return reslist;  
  
    }  
  
    /** 
     * 生成第i页表情对应的GridView 
     */  
    private View getGridChildView(int i) {  
        View view = View.inflate(getActivity(), R.layout.expression_page, null);  
        GridView gv = (GridView) view.findViewById(R.id.expression_gridView);  
        List<String> list = new ArrayList<String>();  
        if (i == 1) {
            list.addAll(mEmojiIconList.subList(0, 21));
        } else if (i == 2) {
            list.addAll(mEmojiIconList.subList(21, 42));
        } else if (i == 3) {
            list.addAll(mEmojiIconList.subList(42, mEmojiIconList.size()));
        }
        // The delete entry always comes last, so each of the three pages has 22 cells.
        list.add("delete_expression");  
        final ExpressionGridAdapter expressionAdapter = new ExpressionGridAdapter(getActivity(), 1, list);  
        gv.setAdapter(expressionAdapter);  
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
  
                String filename = expressionAdapter.getItem(position);  
  
                try{  
                    // Emoji input works only while the text field, not the hold-to-talk button, is
                    // showing.
                    if (!checkSpeaker.isChecked()) {
                        if (filename != "delete_expression") {   
                            // 文字输入框可见时，才可输入表情  
                            // 按住说话可见，不让输入表情
                            Class<?> clz = Class.forName("com.ixvalia.common.SmileUtils"); 
                            Field field = clz.getField(filename);                           
                            inputEt.append(SmileUtils.getSmiledText(getActivity(), (String) field.get(null)));  
                        } else {  // 删除文字或者表情   
                        	// Deletion works backward from the cursor. If the text from the last
                        	// "[" up to the cursor is a key SmileUtils knows, that whole span is
                        	// removed. Otherwise one character is removed. For "hi[x]" with the
                        	// cursor at 5, "[x]" is tested, and only the final character goes if
                        	// it is not a key.
                        	if(!MyUtils.isBlank(""+inputEt.getText())) {
                        		int selectionStart;  
                        		selectionStart = inputEt.getSelectionStart();  
                           
                        		// With the cursor at position 0 there is nothing before it, so
                        		// nothing is deleted.
                        		if (selectionStart > 0) {    
                        			String tempStr = inputEt.getText().toString().substring(0, selectionStart);   
                        			int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置     
                        			if (i != -1) {   
                        				CharSequence cs = tempStr.substring(i, selectionStart);   
                        				if (SmileUtils.containsKey(cs.toString()))   
                        					inputEt.getEditableText().delete(i, selectionStart);   
                                        else  
                                              inputEt.getEditableText().delete(selectionStart - 1, selectionStart);  
                            	    } else {  
                            		    inputEt.getEditableText().delete(selectionStart - 1, selectionStart);  
                            	    }   
                        	    }  
                            }     
                        }
                    }
                }catch (Exception e) {
					MyExceptionHelper.printStackTrace(e);
				}
            }  
        });  
        return view;  
          
    }  
    
	@Override
	public void onResume() {
		super.onResume();
		TAG = ".ChatDetailFragment";
		FRAG_ID = Common_Define.FRAGID_CHAT_DETAIL;
		try{
			// Registers this instance under FRAG_ID on every resume, after TAG and FRAG_ID are
			// reset above.
			MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
			
			SharedPreferences preference = MyUtils.getSharedPreference(getActivity());
			curUserID = preference.getString("UserCode", "");
			
			// An empty or malformed preference throws JSONException here, and the catch below then
			// skips the UI setup and the data load.
			curChatInfo = new JSONObject(preference.getString("CurChatInfo", ""));
			curChatUserType = curChatInfo.getInt("ChatUserType");
			
			checkStudent = curChatInfo.getInt("ChatStudent");
			checkParent = curChatInfo.getInt("ChatParent");
			
			// This must run after curUserID and curChatUserType are read, because it creates the
			// adapter with those values. It runs on every resume, so the listeners and the adapter
			// are rebuilt each time.
			initCommonUI(getView());
			
			if(curChatUserType == 1) {
				title = "【教师】"+curChatInfo.getString("ChatUserName");
			} else if(curChatUserType == 2) {
				title = "【家长】"+curChatInfo.getString("ChatUserName");
			} else if (curChatUserType == 7) {
				title = "【学生】"+curChatInfo.getString("ChatUserName");
			} else{
				title = curChatInfo.getString("ChatUserName");
			}
			((TextView)getView().findViewById(R.id.title)).setText(title);
			
			// The answer arrives in refresh as CHAT_GET_TARGET_STATUS, which sets the title
			// suffix.
			if(curChatUserType==1 || curChatUserType==2) {
				getTargetUserStatus(curChatInfo.get("ChatUserCode"), curChatInfo.get("ChatUserType"));
			}
			// Load mode 0 makes refresh clear the list before inserting and then scroll to the
			// last row.
			getListData(0,lastMsgID);
		}catch (JSONException e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen closes the add panel and the keyboard, so neither is showing on
		// return.
		if(fieldAdd!=null && fieldAdd.getVisibility()==View.VISIBLE) {
			fieldAdd.setVisibility(View.GONE);
		}
		MyUIHelper.hideKeyBoard(getActivity());
	}
	
	/**
	 * 初始化通用UI，适用于教师、家长或学生端
	 * @param rootView 界面View
	 */
	protected void initCommonUI(View rootView) {
		// Each group of view setup has its own try, so a missing view in one group does not stop
		// the others; the list setup at the end has no try.
		try {
			rootView.findViewById(R.id.btn_titleLeft).setOnClickListener(this);
			if(rootView.findViewById(R.id.btn_send) != null) {
				rootView.findViewById(R.id.btn_send).setOnClickListener(this);
			}
			if(rootView.findViewById(R.id.btn_add) != null) {
				rootView.findViewById(R.id.btn_add).setOnClickListener(this);
			}
			if(rootView.findViewById(R.id.btn_expression) != null) {
				rootView.findViewById(R.id.btn_expression).setOnClickListener(this);
			}
		}catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		
		View panelBottom = rootView.findViewById(R.id.panel_bottom);
		// Without panel_bottom, the recorder, the speaker checkbox and the input field are never
		// wired, and checkSpeaker and inputEt keep their earlier values.
		if(panelBottom != null) {
			try {
				checkSpeaker = (CheckBox) rootView.findViewById(R.id.btn_speak);
				checkSpeaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
						MyUIHelper.hideKeyBoard(getActivity());
						if(fieldAdd!=null && fieldAdd.getVisibility()==View.VISIBLE) {
							fieldAdd.setVisibility(View.GONE);
						}
						// Swaps the text field for the hold-to-talk button. INVISIBLE, unlike
						// GONE, keeps the bottom bar's layout size.
						if(isCheck) {
							getView().findViewById(R.id.field_inputEt).setVisibility(View.INVISIBLE);
							getView().findViewById(R.id.btn_recorder).setVisibility(View.VISIBLE);
						} else {
							getView().findViewById(R.id.btn_recorder).setVisibility(View.INVISIBLE);
							getView().findViewById(R.id.field_inputEt).setVisibility(View.VISIBLE);
						}
					}
				});
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
			
			/*
			 * 按住说话，放开发送
			 */
			try {
				rootView.findViewById(R.id.btn_recorder).setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if(action==MotionEvent.ACTION_DOWN) {
							((Button)v).setText("放　开　发　送");
							
							// The recording name is built from the current time and the user code,
							// stored as an .aac file in the chat cache folder. recordFileName and
							// startRecordTime carry this press over to ACTION_UP or ACTION_CANCEL.
							String desFileName = MyUtils.makeDesFileName(
									MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()),
									0,
									MyUtils.getSharedPreference(getActivity()).getString("UserCode", ""));
							
							recordFileName = Common_Define.USER_DATA_CACHE_CHAT
									+ "/" + desFileName + ".aac";
							mediaRecorder = MyMediaRecorder.startRecord_AAC(recordFileName);
							
							getView().findViewById(R.id.tip_recorder).setVisibility(View.VISIBLE);
							startRecordTime = MyTimeHelper.getCurTime();
						} else if(action==MotionEvent.ACTION_UP) {
							((Button)v).setText("按　住　说　话");
							
							MyMediaRecorder.stopRecord(mediaRecorder);
							mediaRecorder = null;
							
							getView().findViewById(R.id.tip_recorder).setVisibility(View.INVISIBLE);
							// An offset below 2, in whatever unit DateTimeCompare returns, counts
							// as too short: the file is deleted and nothing is sent.
							long timeOffset = MyTimeHelper.DateTimeCompare(MyTimeHelper.getCurTime(), startRecordTime);
							MyLogger.e(DEBUG, TAG, "recordtime="+timeOffset);
							if(timeOffset<2) {//录音时长不能太短
								MyUIHelper.showShortToast(getActivity(), "时间太短啦,没录到~~~T-T");
								MyFileHelper.deleteFile(recordFileName);
							} else {
								if(!MyUtils.isBlank(recordFileName))
								{
                                    // A voice message is sent only for a non-blank path whose file
                                    // exists on disk.
                                    if(MyFileHelper.isFileExist(recordFileName)) //录音文件存在才发送
									    sendVoice(recordFileName);
								}
							}
						} else if(action==MotionEvent.ACTION_CANCEL) {
							((Button)v).setText("按　住　说　话");
							
							MyMediaRecorder.stopRecord(mediaRecorder);
							mediaRecorder = null;
							
							getView().findViewById(R.id.tip_recorder).setVisibility(View.INVISIBLE);
							// A cancelled gesture discards the recording without sending it.
							MyFileHelper.deleteFile(recordFileName);
						}
						// Returning false leaves the button's own press handling in place.
						return false;
					}
				});
			}catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
			try {
				if(checkStudent==1) {
					rootView.findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.btn_add).setVisibility(View.INVISIBLE);
				}
				
				inputEt = (EditText) rootView.findViewById(R.id.inputEt);
				inputEt.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean result = false;
						// Enter is consumed for both key down and key up, so it only closes the
						// keyboard and never inserts a newline.
						if(keyCode==KeyEvent.KEYCODE_ENTER) {
							MyUIHelper.hideKeyBoard(getActivity());
							result = true;
						}
						return result;
					}
				});
				inputEt.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_UP) {
							if(fieldAdd!=null && fieldAdd.getVisibility()==View.VISIBLE) {
								fieldAdd.setVisibility(View.GONE);
							}
							if(dataList.size() > 0) {
								// ALWAYS_SCROLL makes the list jump to the bottom on later data
								// changes. It is set only when there are messages to show.
								mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
							}
						}
						// Returns false so the EditText still takes focus and places the cursor.
						return false;
					}
				});
				// Sets the initial button state with the same rules that afterTextChanged applies
				// on each edit.
				if(MyUtils.isBlank(inputEt.getText().toString())) {
					if(checkStudent==0) {
						rootView.findViewById(R.id.btn_send).setVisibility(View.INVISIBLE);
						rootView.findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
					} else {
						rootView.findViewById(R.id.btn_send).setEnabled(false);
					}
				} else {
					if(checkStudent==0) {
						rootView.findViewById(R.id.btn_add).setVisibility(View.INVISIBLE);
						rootView.findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
					} else {
						rootView.findViewById(R.id.btn_send).setEnabled(true);
					}
				}
				inputEt.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2,
							int arg3) {
					}
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
							int arg3) {
					}
					@Override
					public void afterTextChanged(Editable arg0) {
						EditText inputEt = (EditText) rootView.findViewById(R.id.inputEt);
						if(MyUtils.isBlank(inputEt.getText().toString())) {
							if(checkStudent==0) {
								rootView.findViewById(R.id.btn_send).setVisibility(View.INVISIBLE);
								rootView.findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
							} else {
								rootView.findViewById(R.id.btn_send).setEnabled(false);
							}
						} else {
							if(checkStudent==0) {
								rootView.findViewById(R.id.btn_add).setVisibility(View.INVISIBLE);
								rootView.findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
							} else {
								rootView.findViewById(R.id.btn_send).setEnabled(true);
							}
						}
					}
				});
			}catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		}
		
		// Read from getView() rather than rootView; both are the same view when called from
		// onResume.
		mListView = (MyPullRefreshListView) getView().findViewById(R.id.listView1);
		adapter = new ChatDetailAdapter(getActivity(), curUserID, curChatUserType, dataList,this);
		mListView.setAdapter(adapter);
		// Pull-to-refresh asks for messages older than the first row, using mode -1.
		// CHAT_GET_DETAIL then ends the spinner. A first MsgID of 1 or less means there is nothing
		// older, so the spinner ends at once with a toast.
		mListView.setOnRefreshListener(new MyPullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(dataList.size() > 0) {
					lastMsgID = dataList.get(0).getMsgID();
					if(lastMsgID>1) {
						getListData(-1, lastMsgID);
					} else {
						mListView.onRefreshComplete();
						MyUIHelper.showShortToast(getActivity(), getString(R.string.errmsg_no_more_data));
					}
				}
			}
		});
		mListView.setOnItemLongClickListener(this);
	}
	
	/**
	 * Recording state shared between the ACTION_DOWN, ACTION_UP and ACTION_CANCEL branches of the
	 * hold-to-talk listener.
	 */
	private MediaRecorder mediaRecorder = null;
	private String recordFileName = "";
	private String startRecordTime = "";
	
	/**
	 * 获取对应的数据请求协议
	 * @param loadMode 获取数据请求模式，-1表示下拉获取更多
	 * @param msgID 消息ID，当有了更早的消息记录后，可由此获取更早的消息记录
	 */
	protected abstract void getListData(int loadMode,int msgID);
	/**
	 * 获取当前用户与目标用户的状态信息，如在线状态
	 * @param userCode 目标用户编号
	 * @param userType 目标用户对应的身份，如教师、家长
	 */
	protected abstract void getTargetUserStatus(Object userCode,Object userType);
	/**
	 * 返回上一步
	 */
	@Override
	public abstract void onBackClick();
	
	@Override
	public abstract void onMediaPlay(int position, String srcFile, String desFileName,
			MediaPlayer.OnErrorListener onErrorListener, MediaPlayer.OnInfoListener onInfoListener,
			MediaPlayer.OnCompletionListener onCompletionListener);
	
	@Override
	public abstract void onMediaStop(int position, MediaPlayer mediaPlayer);
	/**
	 * 根据消息体，将之以对应的格式发送出去
	 * @param reqJsonData 消息体
	 */
	protected abstract void sendMessage(Map<String,Object> reqJsonData);
	/**
	 *  发送文本消息
	 */
	private void sendTextMessage() {
		// Blank text is refused and so is text over 2000 characters; 2001 characters shows the
		// limit toast. Accepted text is sent as MsgType 1 and the field is cleared only after the
		// hand-off.
		EditText inputEt = (EditText) getView().findViewById(R.id.inputEt);
		String contentStr = inputEt.getText()+"";
		if(MyUtils.isBlank(contentStr)) {
			MyUIHelper.showShortToast(getActivity(), "内容不能为空");
		} else if(contentStr.length() > 2000) {
			MyUIHelper.showShortToast(getActivity(), "内容不能超过2000字");
		} else {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("MsgType", 1);
			params.put("Content", contentStr);
			sendMessage(params);
			
			inputEt.setText("");
		}
	}
	/**
	 * 发送图片
	 */
	private void sendPicture(Map<String,Object> picItem) {
		// Pictures are MsgType 4, carrying the SrcFile/DesFileName map built in refresh for
		// GET_PHOTO.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("MsgType", 4);
		params.put("PicItem", picItem);
		sendMessage(params);
	}
	/**
	 * 发送语音
	 * @param filePath 音频文件路径
	 */
	private void sendVoice(String filePath) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("MsgType", 3);

		// The upload name is the last path segment, so ".../abc.aac" becomes "abc.aac".
		String desFileName = filePath.substring(filePath.lastIndexOf("/")+1);
		
		params.put("SrcFile", filePath);
		params.put("DesFileName", desFileName);
		sendMessage(params);
	}
	/**
	 * Option 0, the only item offered, copies the long-pressed text message using curSelectIndex.
	 */
	private DialogInterface.OnClickListener mTextOperation = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			String msgContent = dataList.get(curSelectIndex).getMsgContent();
			switch (which) {
			case 0:
				MyUtils.copyTextToClipboard(getActivity(), msgContent);
				MyUIHelper.showShortToast(getActivity(), "已复制到剪贴板");
				break;
			default:
				break;
			}
		}
	};
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		MyLogger.d(DEBUG, TAG, "onItemLongClick, position="+arg2);
		// The list has a header row, so adapter position 1 maps to dataList index 0. A long press
		// on the header itself is ignored.
		if(arg2 < 1) {
			return false;
		}
		curSelectIndex = arg2 - 1;//列表有一个头部
		ChatDetailInfo item = dataList.get(curSelectIndex);
		int msgType = item.getMsgType();
		// Only text messages (MsgType 1) get a menu. The method returns false in every case.
		if(msgType==1) {
			new AlertDialog.Builder(getActivity())
			.setTitle("请选择")
			.setItems(new String[] { "复制文本" }, mTextOperation)
			.setNegativeButton("返回", null).show();
		}
		
		return false;
	}
	
	/**
	 * Appends one message and scrolls to it. The row is added to dataList even when no adapter
	 * exists yet.
	 */
	private Handler chatMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				ChatDetailInfo chatItem = (ChatDetailInfo) msg.obj;
				
				dataList.add(chatItem);
				if(adapter != null) {
					adapter.notifyDataSetChanged();
		            mListView.setSelection(dataList.size() - 1);
				}
			}catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
			
		}
	};
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(int taskId, Object obj) {
		if(taskId==CommonServiceTaskDefine.FRIEND_ONLINE) {
			//目标用户状态在线推送
			String friendId = obj+"";
			try{
				if(friendId.equals(""+curChatInfo.get("ChatUserCode"))) {
					((TextView)getView().findViewById(R.id.title)).setText(title + "-在线");
				}
			}catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		} else if(taskId==CommonServiceTaskDefine.FRIEND_OFFLINE) {
			//目标用户状态变化，重新获取状态
			String friendId = obj+"";
			try{
				if(friendId.equals(""+curChatInfo.get("ChatUserCode"))) {
					getTargetUserStatus(curChatInfo.get("ChatUserCode"), curChatInfo.get("ChatUserType"));
				}
			}catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		} else if(taskId==CommonServiceTaskDefine.CHAT_GET_TARGET_STATUS) {
			Map<String,Object> result = (Map<String, Object>) obj;
			int res = (int)result.get("Result");
			if(res==0) {
				int isOnline = (int) result.get("IsOnline");
				if(isOnline==1) {
					((TextView)getView().findViewById(R.id.title)).setText(title + "-在线");
				} else {
					((TextView)getView().findViewById(R.id.title)).setText(title + "-离线");
				}
			}
		} else if(taskId==CommonServiceTaskDefine.CHAT_GET_DETAIL) {
			Map<String,Object> result = (Map<String, Object>) obj;
			int res = (int)result.get("Result");
			// LoadMode is read before Result is checked, so a failed older-page request still ends
			// the pull spinner below.
			int loadMode = (int) result.get("LoadMode");
			if(res==0) {
				MyLogger.d(DEBUG, TAG, "dataList.size()="+dataList.size());
				if(loadMode == 0) {
					dataList.clear();
				}
				List<ChatDetailInfo> tempList = (List<ChatDetailInfo>) result.get("List");
				
				// Inserting at index 0 puts an older page ahead of the loaded rows. In mode 0 the
				// list was just cleared, so the page becomes the whole list.
				dataList.addAll(0, tempList);
				if(adapter != null) {
					adapter.notifyDataSetChanged();
				}
				/*
				 * 获取新消息，需要滚动到底部显示之
				 */
				if(loadMode == 0) {
					// Only a fresh load jumps to the newest message; loading older pages does not
					// scroll to the bottom.
					mListView.setSelection(dataList.size() - 1);
				}
			}
			
			if(loadMode == -1) {
				mListView.onRefreshComplete();
			}
		} else if(taskId==CommonServiceTaskDefine.CHATMSG_SEND) {
			Map<String,Object> result = (Map<String, Object>) obj;
			int res = (int)result.get("Result");
			if(res==0) {
				ChatDetailInfo msgInfo = (ChatDetailInfo) result.get("ChatDetail");
				//类型为-1的消息不显示
				if(msgInfo.getMsgType() != -1) {
					Message chatMsg = chatMsgHandler.obtainMessage();
					chatMsg.obj = msgInfo;
					// ahead of an already queued result 34, which clears this row's spinner
					chatMsgHandler.sendMessageAtFrontOfQueue(chatMsg);
				}
			} else {
				// A non-zero Result is passed to showErrMsg as an error code.
				MyUIHelper.showErrMsg(getActivity(), res);
			}
		} else if(taskId==CommonServiceTaskDefine.CHATMSG_SENDING) {
			Map<String,Object> result = (Map<String, Object>)obj;
			int res = (int)result.get("Result");
			if(res==0) {
				String chatUserCode = (String) result.get("ChatUserCode");
				try {
					if(chatUserCode.equals(""+curChatInfo.get("ChatUserCode"))) {
						int chatMsgID = (int) result.get("ChatMsgID");
						
						//从后往前查找对应的消息并更新其状态
						for(int i=dataList.size()-1;i>=0;i--) {
							ChatDetailInfo chatDetailInfo = dataList.get(i);
							
							if(chatMsgID == chatDetailInfo.getMsgID()) {
								dataList.get(i).setFlag((int) result.get("Flag"));
								
								if(adapter != null) {
									adapter.notifyDataSetChanged();
								}
								
								break;
							}
						}
					}
				}catch (Exception e) {
					MyExceptionHelper.printStackTrace(e);
				}
			}
		} else if(taskId==CommonServiceTaskDefine.CHATMSG_GET ||
				taskId==CommonServiceTaskDefine.GROUPMSG_GET ||
				taskId==CommonServiceTaskDefine.WATCHMSG_GET) {
			Map<String,Object> result = (Map<String, Object>) obj;
			int res = (int)result.get("Result");
			if(res==0) {
				ChatDetailInfo msgInfo = (ChatDetailInfo) result.get("ChatDetail");
				String chatUserCode = msgInfo.getChatUserCode();
				try {
					// A message for the open chat goes through the Handler. A message for another
					// chat only raises a toast, and only when Common_Define.RUN_IN_BACKGROUND is
					// false.
					if(chatUserCode.equals(""+curChatInfo.get("ChatUserCode"))) {
						Message chatMsg = chatMsgHandler.obtainMessage();
						chatMsg.obj = msgInfo;
						chatMsgHandler.sendMessage(chatMsg);
					} else {
						if(!Common_Define.RUN_IN_BACKGROUND) {
							ChatInfo chatInfo = (ChatInfo) result.get("ChatInfo");
							MyUIHelper.showShortToast(getActivity(), chatInfo.getChatUserName()+" 有新消息");
						}
					}
				}catch (Exception e) {
					MyExceptionHelper.printStackTrace(e);
				}
			}
		} else if(taskId == CommonServiceTaskDefine.GET_PHOTO) {
			try {
				Map<String,Object> result = (Map<String, Object>)obj;
				int type = (int) result.get("Type");
				Object data = result.get("Data");
				if(data != null) {
					Map<String,Object> picItem = new HashMap<String, Object>();
					// Type 5001 carries a file path, and its upload name is the last segment, so
					// "/a/b_temp.jpg" gives "b_temp.jpg". Type 5002 carries a Uri, which is
					// resolved to a path and given a new time-based name ending in ".jpg". Any
					// other type sends an empty map.
					if(type==5001) {//拍照
						String srcFile = data+"";
						picItem.put("SrcFile", srcFile);
						picItem.put("DesFileName", ""+srcFile.substring(srcFile.lastIndexOf("/")+1));
					} else if(type==5002) {//相册
						Uri uri = (Uri) data;
						String srcFile = ""+MyUtils.getRealPathByUri(getActivity(), uri);
						
						picItem.put("SrcFile", srcFile);
						
						String desFileName = MyUtils.makeDesFileName(
								MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()),
								0,
								MyUtils.getSharedPreference(getActivity()).getString("UserCode", ""));
						picItem.put("DesFileName", desFileName+".jpg");
					}
					
					sendPicture(picItem);
				}
			}catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		} else if(taskId == CommonServiceTaskDefine.MEDIA_PLAY){
			Map<String,Object> result = (Map<String, Object>)obj;
			int res = (int)result.get("Result");
			if(res==0) {
				// The player reported by MEDIA_PLAY is kept in the adapter, and MEDIA_STOP clears
				// it.
				adapter.saveMediaPlayer((MediaPlayer) result.get("MediaPlayer"));
			}
		} else if(taskId == CommonServiceTaskDefine.MEDIA_STOP) {
			Map<String,Object> result = (Map<String, Object>)obj;
			int res = (int)result.get("Result");
			if(res==0) {
				adapter.saveMediaPlayer(null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_titleLeft) {
			onBackClick();
		} else if(id == R.id.btn_add) {
			MyUIHelper.hideKeyBoard(getActivity());
			// The add and expression panels exclude each other: opening one hides the other and
			// resets that button's icon.
			if(fieldExpression.getVisibility()==View.VISIBLE) {	
				fieldExpression.setVisibility(View.GONE);
				((ImageButton)getView().findViewById(R.id.btn_expression)).setImageResource(R.drawable.expression_btn_normal);
			}
			if(fieldAdd != null) {
				if(fieldAdd.getVisibility() == View.GONE) {
					fieldAdd.setVisibility(View.VISIBLE);
					((ImageButton)v).setImageResource(R.drawable.chat_type_select_btn_pressed);
				} else {
					fieldAdd.setVisibility(View.GONE);
					((ImageButton)v).setImageResource(R.drawable.chat_type_select_btn_nor);
				}
			}
		}else if(id == R.id.btn_expression) {
			MyUIHelper.hideKeyBoard(getActivity());
			if(fieldAdd.getVisibility()==View.VISIBLE){
				fieldAdd.setVisibility(View.GONE);
				
				((ImageButton)getView().findViewById(R.id.btn_add)).setImageResource(R.drawable.chat_type_select_btn_nor);
			}
			if(fieldExpression != null) {
				if(fieldExpression.getVisibility() == View.GONE) {
					fieldExpression.setVisibility(View.VISIBLE);
					((ImageButton)v).setImageResource(R.drawable.expression_btn_enable);
				} else {
					fieldExpression.setVisibility(View.GONE);
					((ImageButton)v).setImageResource(R.drawable.expression_btn_normal);
				}
			}
		} else if(id == R.id.btn_send) {
			// Sending needs a network; otherwise error code 9 is shown and the text stays in the
			// field.
			if(MyNetHelper.isNetworkAvailable(getActivity())) {
				sendTextMessage();
			} else {
				MyUIHelper.showErrMsg(getActivity(), 9);
			}
		} else if(id == R.id.btn_camera) {
			if(fieldAdd != null) {
				if(fieldAdd.getVisibility() == View.VISIBLE) {
					fieldAdd.setVisibility(View.GONE);
				}
			}
			if(MyNetHelper.isNetworkAvailable(getActivity())) {
				// The camera file uses the same time and user-code naming as voice recordings,
				// with a "_temp.jpg" suffix, in the chat cache folder.
				String desFileName = MyUtils.makeDesFileName(
						MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()),
						0,
						MyUtils.getSharedPreference(getActivity()).getString("UserCode", ""));
				
				String filePath = Common_Define.USER_DATA_CACHE_CHAT
						+ "/" + desFileName + "_temp.jpg";
				
				MyImageUtils.openCameraImage(getActivity(), filePath);
			} else {
				MyUIHelper.showErrMsg(getActivity(), 9);
			}
		} else if(id == R.id.btn_picture) {
			if(fieldAdd != null) {
				if(fieldAdd.getVisibility() == View.VISIBLE) {
					fieldAdd.setVisibility(View.GONE);
				}
			}
			if(MyNetHelper.isNetworkAvailable(getActivity())) {
				// Opens the device gallery filtered to JPEG images, after the add panel has been
				// closed.
				MyImageUtils.openLocalImage(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/jpeg");
			} else {
				MyUIHelper.showErrMsg(getActivity(), 9);
			}
		}
		
	}
}
