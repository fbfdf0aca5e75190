/*
 * Shows the teacher's contacts in two tabs: a teacher list, and a class list that opens each
 * class's student list, with a detail panel for a chosen teacher or student. On each resume the
 * fragment registers itself with MyFragmentManager, wires its views, and queues contact and class
 * requests through TaskService. refresh then refills the matching list in place and notifies its
 * adapter, chosen by task id. Picking a class queues a student request for it; picking a teacher
 * or student fills a detail panel and sets curSelectIndex, which the chat buttons use to open
 * ChatDetailFragment. onBackClick closes these screens one level per press, then leaves for
 * ChatListFragment.
 */
package com.dalvono.tsxt_teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentBase;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.models.ClassInfo;
import com.ixvalia.common.models.ContactInfo;
import com.ixvalia.common.models.StudentInfo;
import com.ixvalia.common.ui.ChatDetailFragment;
import com.ixvalia.common.ui.ChatListFragment;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.TSXT_Define;
import com.dalvono.tsxt_teacher.service.ServiceTaskDefine;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ContactsFragment extends MyFragmentBase implements IFragment, View.OnClickListener {

    /**
     * The same instance is handed to TeacherListAdapter, so refresh must clear and refill it in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<ContactInfo> list = null;
    private TeacherListAdapter adapter = null;

    /**
     * Shared with ClassListAdapter by reference, like list, and refilled in place by refresh for
     * CLASS_GET_LIST.
     */
    private List<ClassInfo> classList = null;
    private ClassListAdapter adapterClass = null;

    /**
     * Holds only the students of the class last opened; onBackClick empties it when returning to
     * the class list.
     */
    private List<StudentInfo> studentList = null;
    private StudentListAdapter adapterStudent = null;

    //标记当前tab
    int curTabIndex = 0;

    //标记当前选择的
    int curSelectIndex = 0;

    //电话
    private String curPhone = "";

    /**
     * The lists are created once here, so their contents outlive the view; initUI builds new
     * adapters around these same instances on every resume.
     */
    public ContactsFragment() {
        list = new ArrayList<ContactInfo>();
        classList = new ArrayList<ClassInfo>();
        studentList = new ArrayList<StudentInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // TAG and FRAG_ID must be set before onResume, which registers this fragment under
        // FRAG_ID; onBackClick later removes it by TAG.
        TAG = ".ContactsFragment";
        FRAG_ID = TSXT_Define.FRAGID_CONTACTS;

        View rootView = inflater.inflate(R.layout.contacts_fragment, container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        //登记当前fragment
        MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);

        // initUI runs on every resume, not once, so listeners and adapters are rebuilt each time
        // around the same data lists.
        initUI(getView());

        // Contacts and classes are requested again on each resume; refresh checks adapters for
        // null, so a result that arrives before an adapter exists does not fail.
        getListData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Everything sits in one try block, so if any view lookup fails, the wiring after it is
     * skipped and the exception is only logged.
     */
    private void initUI(View rootView) {
        try {
            //左侧按钮
            rootView.findViewById(R.id.btn_titleLeft).setOnClickListener(this);
            // The title button and both detail back buttons all go through onBackClick, which
            // decides what to close from what is visible.
            rootView.findViewById(R.id.btn_back_teacher).setOnClickListener(this);
            rootView.findViewById(R.id.btn_back_student).setOnClickListener(this);

            //老师详情中的IM图标显示
            rootView.findViewById(R.id.detail_bottom_bar_teacher).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnChat_teacher).setOnClickListener(this);

            //学生详情中的IM按钮
            rootView.findViewById(R.id.detail_bottom_bar_student).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnChat_student).setOnClickListener(this);

            //电话
            rootView.findViewById(R.id.btnPhone_teacher).setOnClickListener(this);
            rootView.findViewById(R.id.btnPhone_student).setOnClickListener(this);

            //弹出层
            rootView.findViewById(R.id.panel_popup_mask).setOnClickListener(this);
            // panel_popup_mask is the phone popup; cancel hides it, while call, message and copy
            // act on curPhone, which is set when the popup opens.
            rootView.findViewById(R.id.btn_pop_cancel).setOnClickListener(this);
            rootView.findViewById(R.id.btn_call).setOnClickListener(this);
            rootView.findViewById(R.id.btn_message).setOnClickListener(this);
            rootView.findViewById(R.id.btn_copy).setOnClickListener(this);

            //老师
            final ListView listView = (ListView) rootView.findViewById(R.id.listView_teacher);
            // Opening a teacher hides the whole list area and shows the teacher detail panel in
            // its place.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes list directly, which works because the adapter shows this
                    // same list and uses positions as item ids.
                    final ContactInfo contactInfo = list.get(position);

                    // curSelectIndex is shared with the student handler; btnChat_teacher reads
                    // list at this index, so it refers to whichever detail was opened last.
                    curSelectIndex = position;

                    //加载头像
                    ImageView headView = (ImageView) getView().findViewById(R.id.detail_headView_teacher);
                    String headImgUrl = contactInfo.getHeadImgUrl();
                    MyImageViewHelper.showHeadImage(headView, headImgUrl, Common_Define.USER_DATA_HEAD);

                    ((TextView) getView().findViewById(R.id.detail_name_teacher)).setText(contactInfo.getName());
                    ((TextView) getView().findViewById(R.id.detail_xuexiao_teacher)).setText(contactInfo.getSchoolName());
                    //联系人职位信息
                    String work = contactInfo.getWork();
                    String manageClassName = contactInfo.getManageClassName();
                    // Class names and duties are paired by position. "A,B" with "X,Y" shows
                    // "A的X老师,B的Y老师". A class past the last part of work shows no duty:
                    // "A,B" with "X" shows "A的X老师,B的老师".
                    if (manageClassName.contains(",")) {
                        // split drops trailing empty parts, so "A,B," gives two class names, not
                        // three.
                        String[] classNames = manageClassName.split(",");
                        String[] works = work.split(",");
                        // Each entry is appended only after a comma if text is already present, so
                        // no comma comes before the first entry: "A的X老师" then "A的X老师,B的Y老师".
                        String displayWork = "";
                        for (int i = 0; i < classNames.length; i++) {
                            if (!MyUtils.isBlank(displayWork)) {
                                displayWork += ",";
                            }
                            displayWork += classNames[i] + "的" + (i < works.length ? works[i] : "") + "老师";
                        }
                        ((TextView) getView().findViewById(R.id.detail_zhiwei_teacher)).setText(displayWork);
                    } else {
                        ((TextView) getView().findViewById(R.id.detail_zhiwei_teacher)).setText(manageClassName + "的" + work + "老师");
                    }
                    ((TextView) getView().findViewById(R.id.detail_phone_teacher)).setText(contactInfo.getUserMobile());

                    //显示
                    getView().findViewById(R.id.field_list).setVisibility(View.INVISIBLE);
                    // The popup is hidden so one left open from an earlier detail does not cover
                    // the new one.
                    getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);

                    getView().findViewById(R.id.panel_detail_teacher).setVisibility(View.VISIBLE);
                }
            });
            adapter = new TeacherListAdapter(getActivity(), list, null);
            listView.setAdapter(adapter);

            //班级
            final ListView classListView = (ListView) rootView.findViewById(R.id.listView_class);
            // Tapping a class queues the student request and switches to the student list at once;
            // the list stays empty until the STUDENT_GET_LIST result reaches refresh.
            classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final ClassInfo classInfo = classList.get(position);
                    // Passes the chosen ClassInfo, whose ID becomes the ClassCode request
                    // parameter.
                    getStudentList(classInfo);

                    //显示
                    getView().findViewById(R.id.listView_class).setVisibility(View.INVISIBLE);
                    getView().findViewById(R.id.listView_student).setVisibility(View.VISIBLE);
                }
            });
            adapterClass = new ClassListAdapter(getActivity(), classList, null);
            classListView.setAdapter(adapterClass);
            //学生
            final ListView studentListView = (ListView) rootView.findViewById(R.id.listView_student);
            // Mirrors the teacher handler but fills the student detail panel, which also shows the
            // class name.
            studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final StudentInfo info = studentList.get(position);

                    // Read back by btnChat_student as an index into studentList.
                    curSelectIndex = position;

                    //加载头像
                    ImageView headView = (ImageView) getView().findViewById(R.id.detail_headView_student);
                    String headImgUrl = info.getHeadImgUrl();
                    MyImageViewHelper.showHeadImage(headView, headImgUrl, Common_Define.USER_DATA_HEAD);

                    ((TextView) getView().findViewById(R.id.detail_name_student)).setText(info.getName());
                    ((TextView) getView().findViewById(R.id.detail_class_student)).setText(info.getClassName());
                    ((TextView) getView().findViewById(R.id.detail_xuexiao_student)).setText(info.getSchoolName());
                    ((TextView) getView().findViewById(R.id.detail_phone_student)).setText(info.getUserMobile());

                    //显示
                    getView().findViewById(R.id.field_list).setVisibility(View.INVISIBLE);
                    getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);

                    getView().findViewById(R.id.panel_detail_student).setVisibility(View.VISIBLE);
                }
            });
            adapterStudent = new StudentListAdapter(getActivity(), studentList, null);
            studentListView.setAdapter(adapterStudent);

            //切换班级和老师
            RadioGroup tabContacts = (RadioGroup) rootView.findViewById(R.id.tabContacts);
            // Switching tabs only changes visibility; nothing is reloaded, and studentList is not
            // cleared, so stale students stay in memory until onBackClick clears them.
            tabContacts.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The class tab always shows the class list, even if a student list was open
                    // before switching away.
                    switch (checkedId) {
                        //老师
                        case R.id.btnTeacher:
                            //隐藏班级,学生, 显示老师
                            getView().findViewById(R.id.listView_class).setVisibility(View.INVISIBLE);
                            getView().findViewById(R.id.listView_student).setVisibility(View.INVISIBLE);
                            getView().findViewById(R.id.listView_teacher).setVisibility(View.VISIBLE);
                            break;
                        //班级
                        case R.id.btnStudent:
                            //隐藏老师, 显示班级
                            getView().findViewById(R.id.listView_teacher).setVisibility(View.INVISIBLE);
                            getView().findViewById(R.id.listView_student).setVisibility(View.INVISIBLE);
                            getView().findViewById(R.id.listView_class).setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
    }

    private void getListData() {
        //联系人列表
        List<ServiceTask> taskList = new ArrayList<ServiceTask>();
        Map<String, Object> param = new HashMap<String, Object>();
        taskList.add(new ServiceTask(ServiceTaskDefine.CONTACTS_GET_LIST, param));
        //班级列表
        taskList.add(new ServiceTask(ServiceTaskDefine.CLASS_GET_LIST, param));
        // Both tasks share the same empty param map and are queued together in one call.
        TaskService.AddToTaskQuene(true, taskList);
    }

    private void getStudentList(ClassInfo classInfo) {
        //学生列表
        List<ServiceTask> taskList = new ArrayList<ServiceTask>();
        Map<String, Object> param = new HashMap<String, Object>();

        // The class ID is sent under the key ClassCode; the result is handled by the
        // STUDENT_GET_LIST branch of refresh.
        param.put("ClassCode", classInfo.getID());

        taskList.add(new ServiceTask(ServiceTaskDefine.STUDENT_GET_LIST, param));
        // The first argument is false here and true in getListData; the queue decides what that
        // flag does.
        TaskService.AddToTaskQuene(false, taskList);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any click is handled, whatever view was tapped.
        MyUIHelper.hideKeyBoard(getActivity());

        switch (v.getId()) {
            //返回按钮
            case R.id.btn_titleLeft:
            case R.id.btn_back_teacher:
            case R.id.btn_back_student:
                onBackClick();
                break;
            //弹出层相关
            case R.id.panel_popup_mask:
            case R.id.btn_pop_cancel:
                // The mask itself is clickable, so a tap outside the popup buttons closes it just
                // as cancel does.
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
                break;
            //IM点击
            case R.id.btnChat_teacher:
                // Opens chat with the teacher last shown in the detail panel; chat type 1 selects
                // the teacher branch of startChat.
                final ContactInfo contactInfo = list.get(curSelectIndex);
                startChat(contactInfo.getID(), contactInfo.getName(), 1, contactInfo.getHeadImgUrl(), MyUtils.getSharedPreference(getActivity()).getString("UserName", ""));
                break;
            //电话
            case R.id.btnPhone_teacher:
                // The number is read from the displayed detail text, not from the model; the "" +
                // turns the CharSequence into a String, and the popup opens only when it is not
                // blank.
                curPhone = "" + ((TextView) getView().findViewById(R.id.detail_phone_teacher)).getText();
                if (!MyUtils.isBlank(curPhone)) {
                    getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
                }
                break;
            //IM
            case R.id.btnChat_student:
                final StudentInfo studentInfo = studentList.get(curSelectIndex);
                // Chat type 7 selects the student branch of startChat, the only branch that sets
                // ChatStudent to 1.
                startChat(studentInfo.getID(), studentInfo.getName(), 7, studentInfo.getHeadImgUrl(), MyUtils.getSharedPreference(getActivity()).getString("UserName", ""));
                break;
            //电话
            case R.id.btnPhone_student:
                // Same as the teacher phone button but reads the student detail's phone field.
                curPhone = "" + ((TextView) getView().findViewById(R.id.detail_phone_student)).getText();
                if (!MyUtils.isBlank(curPhone)) {
                    getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
                }
                break;
            //弹出层中的按钮
            case R.id.btn_call:
                // Each popup action hides the popup first, then hands curPhone to the dialer, SMS
                // screen or clipboard helper.
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
                MyUtils.makePhoneCall(getActivity(), curPhone);
                break;
            case R.id.btn_message:
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
                MyUtils.callSMSUI(getActivity(), curPhone);
                break;
            case R.id.btn_copy:
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
                MyUtils.copyTextToClipboard(getActivity(), curPhone);
                break;
        }
    }

    /**
     * Each branch casts args to a map whose Result is unboxed as an Integer; 0 refills the
     * matching list from List, and any other code is passed to showErrMsg.
     */
    @Override
    public void refresh(int taskId, Object args) {
        //成员名单
        if (taskId == ServiceTaskDefine.CONTACTS_GET_LIST) {
            Map<String, Object> result = (Map<String, Object>) args;
            int res = (Integer) result.get("Result");
            if (res == 0) {
                // Clearing and refilling in place keeps the adapter's reference valid; the cast
                // assumes List holds ContactInfo items.
                list.clear();
                list.addAll((List<? extends ContactInfo>) result.get("List"));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                MyUIHelper.showErrMsg(getActivity(), res);
            }
        }
        //班级
        else if (taskId == ServiceTaskDefine.CLASS_GET_LIST) {
            Map<String, Object> result = (Map<String, Object>) args;
            int res = (Integer) result.get("Result");
            if (res == 0) {
                // Same in-place refill as the contacts branch, for the class adapter.
                classList.clear();
                classList.addAll((List<? extends ClassInfo>) result.get("List"));
                if (adapterClass != null) {
                    adapterClass.notifyDataSetChanged();
                }
            } else {
                MyUIHelper.showErrMsg(getActivity(), res);
            }
        }
        //学生
        else if (taskId == ServiceTaskDefine.STUDENT_GET_LIST) {
            Map<String, Object> result = (Map<String, Object>) args;
            int res = (Integer) result.get("Result");
            if (res == 0) {
                // Replaces any students already shown, so a late result replaces what is on screen
                // rather than adding to it.
                studentList.clear();
                studentList.addAll((List<? extends StudentInfo>) result.get("List"));
                if (adapterStudent != null) {
                    adapterStudent.notifyDataSetChanged();
                }
            } else {
                MyUIHelper.showErrMsg(getActivity(), res);
            }
        }
    }

    /**
     * 开启聊天
     * <br/>进入聊天详情
     * */
    private void startChat(String chatUserCode, String chatUserName, int chatType, String headImageUrl, String sendUserName) {
        // Builds the chat description as JSON, stores it and the chat user code in shared
        // preferences, then switches to the chat detail fragment; any failure is logged and no
        // switch happens.
        try {
            //待传入聊天信息
            JSONObject chatInfo = new JSONObject();

            // StartFrom is set to the same value for every chat type.
            chatInfo.put("StartFrom", 24);
            //学生
            if (chatType == 7) {
                chatInfo.put("ChatUserCode", chatUserCode);
                chatInfo.put("ChatUserName", chatUserName);
                chatInfo.put("ChatUserType", chatType);
                chatInfo.put("ChatUserHeadImageUrl", headImageUrl);
                chatInfo.put("SendUserName", MyUtils.getSharedPreference(getActivity()).getString("UserName", ""));
                chatInfo.put("ChatStudent", 1);
                chatInfo.put("ChatParent", 0);
                chatInfo.put("TargetUserArray", "");
            }
            //老师
            else if (chatType == 1) {
                chatInfo.put("ChatUserCode", chatUserCode);
                chatInfo.put("ChatUserName", chatUserName);
                chatInfo.put("ChatUserType", chatType);
                chatInfo.put("ChatUserHeadImageUrl", headImageUrl);
                chatInfo.put("SendUserName", MyUtils.getSharedPreference(getActivity()).getString("UserName", ""));
                chatInfo.put("ChatStudent", 0);
                chatInfo.put("ChatParent", 0);
                chatInfo.put("TargetUserArray", "");
            } else {

                chatInfo.put("ChatUserCode", chatUserCode);
                chatInfo.put("ChatUserName", chatUserName);
                chatInfo.put("ChatUserType", chatType);
                chatInfo.put("ChatUserHeadImageUrl", headImageUrl);
                chatInfo.put("SendUserName", MyUtils.getSharedPreference(getActivity()).getString("UserName", ""));
                chatInfo.put("ChatStudent", 0);
                chatInfo.put("ChatParent", 0);
                chatInfo.put("TargetUserArray", "");
            }

            // Reuses a ChatDetailFragment already registered under that name, or creates a new
            // one.
            Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".ChatDetailFragment");
            if (fragment == null) {
                fragment = new ChatDetailFragment();
            }
            // commit() writes synchronously, so CurChatUserCode in MyUtils' preferences and
            // CurChatInfo in the "data" preferences are both stored before changeFragment runs.
            if (fragment != null) {
                //记录下当前的聊天对象
                MyUtils.getSharedPreference(getActivity()).edit().putString("CurChatUserCode", chatUserCode).commit();
                //记录下当前的聊天信息
                getActivity().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("CurChatInfo", chatInfo.toString()).commit();
                //切换到聊天详情
                MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 1);
            }
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
    }

    @Override
    public void onBackClick() {
        // Detail panels are checked first because a detail covers field_list while the list view
        // beneath it stays VISIBLE; with student detail open, listView_student is still VISIBLE,
        // so checking lists first would skip closing the detail.
        if (getView().findViewById(R.id.panel_detail_teacher).getVisibility() == View.VISIBLE) {
            // teacher
            getView().findViewById(R.id.panel_detail_teacher).setVisibility(View.INVISIBLE);
            //显示列表
            getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
            // Restores the list, resets the head image to the default drawable and blanks every
            // teacher detail field, so the next selection starts empty.
            getView().findViewById(R.id.field_list).setVisibility(View.VISIBLE);
            //清除数据
            ((ImageView) getView().findViewById(R.id.detail_headView_teacher)).setBackgroundResource(R.drawable.icon_touxiang_man);
            ((TextView) getView().findViewById(R.id.detail_name_teacher)).setText("");
            ((TextView) getView().findViewById(R.id.detail_xuexiao_teacher)).setText("");
            ((TextView) getView().findViewById(R.id.detail_zhiwei_teacher)).setText("");
            ((TextView) getView().findViewById(R.id.detail_phone_teacher)).setText("");

        } else if (getView().findViewById(R.id.panel_detail_student).getVisibility() == View.VISIBLE) {
            // student
            getView().findViewById(R.id.panel_detail_student).setVisibility(View.INVISIBLE);
            //显示列表
            getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
            // Closing the student detail returns to the student list underneath, which keeps its
            // data.
            getView().findViewById(R.id.field_list).setVisibility(View.VISIBLE);
            //清除数据
            ((ImageView) getView().findViewById(R.id.detail_headView_student)).setBackgroundResource(R.drawable.icon_touxiang_man);
            ((TextView) getView().findViewById(R.id.detail_name_student)).setText("");
            ((TextView) getView().findViewById(R.id.detail_class_student)).setText("");
            ((TextView) getView().findViewById(R.id.detail_xuexiao_student)).setText("");
        } else if (getView().findViewById(R.id.listView_student).getVisibility() == View.VISIBLE) {
            // 返回班级列表
            getView().findViewById(R.id.listView_student).setVisibility(View.INVISIBLE);
            // Leaving a student list empties studentList, so the next class opened shows no old
            // students while its own request is pending.
            getView().findViewById(R.id.listView_class).setVisibility(View.VISIBLE);
            //清除数据
            studentList.clear();
            if (adapterStudent != null) {
                adapterStudent.notifyDataSetChanged();
            }
        } else if (getView().findViewById(R.id.listView_class).getVisibility() == View.VISIBLE) {
            //返回老师列表
            RadioGroup tabContacts = (RadioGroup) getView().findViewById(R.id.tabContacts);
            // Checking btnTeacher fires the RadioGroup listener set in initUI, which does the
            // visibility swap.
            tabContacts.check(R.id.btnTeacher);
        } else {
            //切换到聊天列表
            MyFragmentManager.getInstance().removeFragmentByName(TAG);
            // Reached when the teacher list is showing: this fragment is removed from the registry
            // by TAG, and an existing ChatListFragment is reused or a new one is created.
            Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(".ChatListFragment");
            if (fragment == null) {
                fragment = new ChatListFragment();
            }
            MyFragmentManager.getInstance().changeFragment(getActivity(), fragment, 2);
        }
    }

    //老师列表
    class TeacherListAdapter extends BaseAdapter {

        private Context context;
        /**
         * The outer list itself, so refresh's in-place changes show after notifyDataSetChanged.
         */
        private List<? extends ContactInfo> list;

        public TeacherListAdapter(Context context,
                                  List<? extends ContactInfo> list,
                                  View.OnClickListener listen) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Reports zero rows for a null list, so the ListView shows nothing instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions, matching how the click handlers index the data lists.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // New rows cache their views in a ViewHolder set as the tag; recycled rows fetch it
            // back instead of searching the layout again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.contacts_list_item, null);

                viewHolder = new ViewHolder();
                viewHolder.headView = (ImageView) convertView.findViewById(R.id.headView);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A failure binding one row is logged and the row is still returned, so one bad item
            // does not stop the list.
            try {
                final ContactInfo contactInfo = (ContactInfo) getItem(position);
                //头像
                String headImgUrl = contactInfo.getHeadImgUrl();
                MyImageViewHelper.showHeadImage(viewHolder.headView, headImgUrl, Common_Define.USER_DATA_HEAD);
                //名称,职位
                String userName = contactInfo.getName();
                String work = contactInfo.getWork();
                // With name "Li" and work "X", the HTML is "<font color='black'>Li</font> ", shown
                // as "Li" in black; with blank work the plain name is set, and a blank name leaves
                // the text unchanged.
                if (!MyUtils.isBlank(userName)) {
                    if (!MyUtils.isBlank(work)) {
                        String formatTitleStr = "<font color='black'>"+userName+"</font> ";
                        viewHolder.nameView.setText(Html.fromHtml(formatTitleStr));
                    } else {
                        viewHolder.nameView.setText(userName);
                    }
                }
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView headView;
            TextView nameView;
        }
    }

    //班级列表
    class ClassListAdapter extends BaseAdapter {

        private Context context;
        private List<ClassInfo> list;

        public ClassListAdapter(Context context,
                                List<ClassInfo> list,
                                View.OnClickListener listen) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Class rows use the same item layout as contacts but bind only the name view; the
                // head image keeps whatever the layout defines.
                convertView = LayoutInflater.from(context).inflate(R.layout.contacts_list_item, null);

                viewHolder = new ViewHolder();
                viewHolder.nameView= (TextView) convertView.findViewById(R.id.name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                final ClassInfo info = (ClassInfo) getItem(position);
                // The class name is set directly, with no blank check.
                viewHolder.nameView.setText(info.getName());
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
        }
    }

    //学生列表
    class StudentListAdapter extends BaseAdapter {

        private Context context;
        private List<StudentInfo> list;

        public StudentListAdapter(Context context,
                                  List<StudentInfo> list,
                                  View.OnClickListener listen) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Same holder pattern as the teacher adapter, binding head image and name.
                convertView = LayoutInflater.from(context).inflate(R.layout.contacts_list_item, null);

                viewHolder = new ViewHolder();
                viewHolder.headView = (ImageView) convertView.findViewById(R.id.headView);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                final StudentInfo info = (StudentInfo) getItem(position);
                //头像
                String headImgUrl = info.getHeadImgUrl();
                MyImageViewHelper.showHeadImage(viewHolder.headView, headImgUrl, Common_Define.USER_DATA_HEAD);

                String userName = info.getName();
                // A blank name leaves the text unchanged, so the row keeps its current label.
                if (!MyUtils.isBlank(userName)) {
                    viewHolder.nameView.setText(userName);
                }
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView headView;
            TextView nameView;
        }
    }
}
