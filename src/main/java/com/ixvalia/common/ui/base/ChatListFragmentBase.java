/*
 * Shows the user's chat conversations in a list and keeps the list in step with task results
 * passed to refresh. Each onResume registers the fragment with MyFragmentManager under FRAG_ID,
 * rebuilds the list UI and asks the subclass for data through getListData. refresh replaces the
 * rows on a list result, removes one on a delete result and moves a conversation to the top on a
 * message result. A tap opens a chat through startChatFragment with a JSON description of the row,
 * and a long press shows a delete button whose confirmation calls onDeleteClick. chatList is
 * handed to the adapter and is changed by the handlers and refresh, with notifyDataSetChanged
 * after each change.
 */
package com.ixvalia.common.ui.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalmerio.chat.ChatInfo;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentBase;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;
import com.ixvalia.common.adapter.ChatListAdapter;
import com.ixvalia.common.service.CommonServiceTaskDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class ChatListFragmentBase extends MyFragmentBase implements
        IFragment, View.OnClickListener {
    private static boolean DEBUG = MyLogger.DEBUG;
    private ChatListAdapter adapter_chat;
    private ProgressDialog progressDialog = null;
    /**
     * True from a long press until the delete button is tapped or a tap lands on a row whose
     * delete button is hidden; while it is true, taps open no chat.
     */
    private boolean bLongClick = false;

    /**
     * Indexes into this list are the positions the list view reports and the position the delete
     * result carries back.
     */
    private List<ChatInfo> chatList = new ArrayList<ChatInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onResume uses TAG for logging and FRAG_ID for registration, so both must be set before
        // it runs.
        TAG = ".ChatListFragment";
        FRAG_ID = Common_Define.FRAGID_CHAT_LIST;
        View rootView = inflater.inflate(R.layout.chatlist_fragment, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.d(DEBUG, TAG, "onResume");
        MyFragmentManager.getInstance()
                .putToFragmentList(FRAG_ID, this);
        // initUI runs on every resume, so listeners and a new adapter are installed again and the
        // data is requested again each time the fragment returns.
        initUI(getView());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initUI(View rootView) {

        rootView.findViewById(R.id.btn_titleLeft)
                .setOnClickListener(this);
        rootView.findViewById(R.id.btn_add)
                .setOnClickListener(this);

        ListView chatListView = (ListView) getView().findViewById(R.id.list);

        // A missing UserType preference defaults to 2, so it counts as type 2 here.
        boolean isUserType2 = (2 == MyUtils.getSharedPreference(getActivity()).getInt("UserType", 2));
        adapter_chat = new ChatListAdapter(getActivity(), chatList, isUserType2);
        chatListView.setAdapter(adapter_chat);
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!bLongClick) {
                    startChat(position);
                } else {
                    // 4 is View.INVISIBLE. A tap on a row whose delete button is hidden ends
                    // long-press mode, so the next tap opens a chat. A tap on the row still
                    // showing its button leaves the mode on.
                    if (4 == view.findViewById(R.id.chatlist_btn_delete).getVisibility()) {
                        bLongClick = false;
                    }
                }
            }
        });

        chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                // A long press while already in long-press mode only hides this row's delete
                // button and does not end the mode.
                if (bLongClick) {
                    view.findViewById(R.id.chatlist_btn_delete).setVisibility(View.INVISIBLE);
                } else {
                    bLongClick = true;
                    ChatInfo item = chatList.get(position);
                    // Rows of chat user type 5 get no delete button, but the mode is still
                    // switched on above.
                    if (item.getChatUserType() != 5) {
                        // Captured for the listeners below: the name becomes the dialog title, and
                        // the code is used to find the row again at confirmation time.
                        final String name = item.getChatUserName();
                        final String code = item.getChatUserCode();
                        view.findViewById(R.id.chatlist_btn_delete).setVisibility(View.VISIBLE);

                        // The button's listener is replaced on each long press, so it always
                        // refers to the name and code of the row just pressed.
                        view.findViewById(R.id.chatlist_btn_delete).setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bLongClick = false;
                                view.findViewById(R.id.chatlist_btn_delete).setVisibility(View.INVISIBLE);
                                MyUIHelper.showConfirmDialog(getActivity(), name, getString(R.string.confirm_delete_chat), getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The position from the long press can be stale by the
                                        // time the user confirms, because refresh may remove rows
                                        // or move a conversation to index 0. The row is therefore
                                        // looked up again by its code. For example, if a new
                                        // message moved the row from index 2 to index 0, then 0 is
                                        // passed on.
                                        int current = -1;
                                        for (int i = 0; i < chatList.size(); i++) {
                                            if (chatList.get(i).getChatUserCode().equals(code)) {
                                                current = i;
                                                break;
                                            }
                                        }
                                        // If the row is gone, no progress dialog is shown and no
                                        // delete is requested.
                                        if (current < 0) {
                                            return;
                                        }
                                        progressDialog = MyUIHelper.showProgressDialog(getActivity(), getString(R.string.app_name), getString(R.string.msg_processing));
                                        // The row's current position, found by its ChatUserCode,
                                        // is passed on.
                                        // Task 36 removes the row at the "Position" that comes
                                        // back and hides this dialog.
                                        onDeleteClick(code, current);
                                    }
                                }, getString(R.string.btn_cancel), MyUIHelper.DismissClick);
                            }
                        });
                    }
                }
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });


        getListData();

    }

    @Override
    public void refresh(int taskId, Object args) {
        // Dispatches on taskId. Each args is a Map whose Result entry is 0 on success.
        if (taskId == CommonServiceTaskDefine.CHAT_GET_LIST) {
            Map<String, Object> result = (Map<String, Object>) args;

            int res = (Integer) result.get("Result");
            if (res == 0) {
                List<ChatInfo> tempList = (List<ChatInfo>) result.get("List");
                // A non-empty list hides the mask and replaces all rows. An empty list shows the
                // mask and keeps the current rows.
                if (tempList.size() > 0) {
                    getView().findViewById(R.id.mask).setVisibility(View.INVISIBLE);
                    chatList.clear();
                    // adapter_chat is only created in initUI, so a result can arrive while it is
                    // still null.
                    if (adapter_chat != null) {
                        adapter_chat.notifyDataSetChanged();
                    }
                    chatList.addAll(tempList);
                    if (adapter_chat != null) {
                        adapter_chat.notifyDataSetChanged();
                    }
                } else {
                    getView().findViewById(R.id.mask).setVisibility(View.VISIBLE);
                }


            } else if (res == 5) {
                getView().findViewById(R.id.mask).setVisibility(View.VISIBLE);
            }
        } else if (taskId == CommonServiceTaskDefine.CHAT_DELETE) {
            Map<String, Object> result = (Map<String, Object>) args;

            int res = (Integer) result.get("Result");
            if (res == 0) {
                // The index is applied to chatList as it stands when the result arrives.
                int position = (Integer) result.get("Position");

                chatList.remove(position);
                if (adapter_chat != null) {
                    adapter_chat.notifyDataSetChanged();
                }
            }
            // The progress dialog opened at delete confirmation is hidden whatever Result is.
            MyUIHelper.hideProgressDialog(progressDialog);
        } else if (taskId == CommonServiceTaskDefine.CHATMSG_GET || taskId == CommonServiceTaskDefine.GROUPMSG_GET || taskId == CommonServiceTaskDefine.WATCHMSG_GET) {
            Map<String, Object> result = (Map<String, Object>) args;
            int res = (Integer) result.get("Result");
            if (res == 0) {
                getView().findViewById(R.id.mask).setVisibility(View.INVISIBLE);
                ChatInfo chatInfo = (ChatInfo) result.get("ChatInfo");

                // The conversation that got the message always ends up first. For example, with
                // [A, B, C] and a message for C, C is removed and reinserted, giving [C, A, B]. A
                // code not yet listed is simply added at the top.
                int insertIndex = 0;

                for (int i = 0; i < chatList.size(); i++) {
                    ChatInfo item = chatList.get(i);
                    String chatUserCode = item.getChatUserCode();
                    if (chatUserCode.equals(chatInfo.getChatUserCode())) {
                        chatList.remove(item);
                        break;
                    }
                }

                chatList.add(insertIndex, chatInfo);
                if (adapter_chat != null) {
                    adapter_chat.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_titleLeft) {
            onBackClick();
        } else if (viewId == R.id.btn_add) {
            onAddClick();

        }
    }

    /**
     * Builds the JSON that startChatFragment receives from the tapped row, including ChatStudent
     * and ChatParent flags derived from the chat user type.
     */
    private void startChat(int position) {
        ChatInfo item = chatList.get(position);

        try {
            if (item != null) {
                JSONObject chatInfo = new JSONObject();
                chatInfo.put("StartFrom", 4);
                chatInfo.put("ChatUserCode", item.getChatUserCode());
                chatInfo.put("ChatUserName", item.getChatUserName());
                chatInfo.put("ChatUserType", item.getChatUserType());
                chatInfo.put("ChatUserHeadImageUrl", item.getChatUserHeadImgUrl());
                chatInfo.put("TargetUserArray", item.getTargetUserArray());
                chatInfo.put("SendUserName", item.getMyName());

                int chatUserType = item.getChatUserType();
                // Type 11 picks the flags by whether the name contains the fixed marker text. Type
                // 7 gives ChatStudent 1, type 2 gives ChatParent 1, and type 1 and any other type
                // leave both at 0.
                if (chatUserType == 11) {
                    if (item.getChatUserName().contains("家长")) {
                        //聊天对象是家长
                        chatInfo.put("ChatStudent", 0);
                        chatInfo.put("ChatParent", 1);
                    } else {
                        //聊天对象是儿童
                        chatInfo.put("ChatStudent", 1);
                        chatInfo.put("ChatParent", 0);
                    }

                } else if (chatUserType == 7) {
                    //聊天对象是儿童
                    chatInfo.put("ChatStudent", 1);
                    chatInfo.put("ChatParent", 0);
                } else if (chatUserType == 2) {
                    //聊天对象是家长
                    chatInfo.put("ChatStudent", 0);
                    chatInfo.put("ChatParent", 1);
                } else if (chatUserType == 1) {
                    chatInfo.put("ChatStudent", 0);
                    chatInfo.put("ChatParent", 0);
                } else {
                    //其他
                    chatInfo.put("ChatStudent", 0);
                    chatInfo.put("ChatParent", 0);
                }


                startChatFragment(item.getChatUserCode(), chatInfo);
            }
        } catch (Exception e1) {
            // If building the JSON throws, the error is logged and no chat is opened.
            MyExceptionHelper.printStackTrace(e1);
        }

    }

    /**
     * Called at the end of every initUI; list results are handled in refresh under CHAT_GET_LIST.
     */
    protected abstract void getListData();

    protected abstract void onAddClick();

    /**
     * Receives the row's code and its index as found at confirmation, with the progress dialog
     * already showing; refresh hides it on CHAT_DELETE.
     */
    protected abstract void onDeleteClick(String chatUserCode, int position);

    protected abstract void startChatFragment(String chatUserCode, JSONObject chatInfo);

    @Override
    public abstract void onBackClick();

}
