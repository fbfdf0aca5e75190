/*
 * Shows one class's attendance for one day, lets staff mark selected students for one of three
 * status changes or send an absence alert, and opens a separate leave list for the class.
 * Subclasses supply the data requests through the abstract fetch and update methods, and results
 * come back through refresh, keyed by task ID. refresh fills the class list, the attendance list
 * or the leave list, and then the two inner adapters draw them. The shown day is kept as year,
 * month and day counters that toPrevDay and toNextDay step by hand. It is compared as a formatted
 * string against today's date, and that comparison decides which day counts as today for
 * checkboxes and navigation.
 */
package com.ixvalia.common.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.ui.MyCircleImageView;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentBase;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;
import com.ixvalia.common.models.ClassInfo;
import com.ixvalia.common.models.KaoQinInfo;
import com.ixvalia.common.models.KaoQinSubInfo;
import com.ixvalia.common.models.QingJiaInfo;
import com.ixvalia.common.service.CommonServiceTaskDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class KaoQinFragment_ClassBase extends MyFragmentBase implements
        IFragment, View.OnClickListener {

    /**
     * Passed to every MyLogger call so that logging follows the framework-wide debug switch.
     */
    private static final boolean DEBUG = MyLogger.DEBUG;
    
    /**
     * Index into classList of the class being shown. Because the radio buttons take their index as
     * their view ID, a checked ID can be used here directly.
     */
    private int curClassIndex = 0;
    /**
     * The shown day as separate counters that the day-step methods adjust. They are static, so
     * every instance of this class shares them and they outlive a single fragment instance.
     */
    private static int mYear_c = 0, mMonth_c = 0,
            mDay_c = 0;
    /**
     * Today's date string, refreshed on every onResume. Navigation and checkbox visibility compare
     * mDate_c and item dates against it.
     */
    private static String curDate = "";
    /**
     * The shown day, rebuilt through MyTimeHelper.formatTimeStr from the three counters after each
     * change. Checks against curDate use string equality, so both must come out in the same
     * format.
     */
    private static String mDate_c = "";
    private KaoQinListAdapter listAdapter = null;
    private QingJiaListAdapter qingJiaListAdapter = null;
    /**
     * Comma-joined IDs of the checked students. It is a field rather than a local because the
     * confirm dialog's callback reads it after onClick has returned.
     */
    private String studentCodes = "";
    
    /**
     * Filled only by the class-list branch of refresh. While it is empty, onResume keeps
     * requesting it, and the day-step and class-dependent actions have no class to use.
     */
    private List<ClassInfo> classList = new ArrayList<ClassInfo>();
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place, never
     * reassigned. Each change must be followed by notifyDataSetChanged for the ListView to redraw.
     */
    private List<KaoQinInfo> list = new ArrayList<KaoQinInfo>();
    /**
     * Shared with qingJiaListAdapter in the same way. It is emptied when the leave panel is
     * closed.
     */
    private List<QingJiaInfo> qingJiaList = new ArrayList<QingJiaInfo>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Set before onResume runs, because onResume registers this fragment in MyFragmentManager
        // under FRAG_ID.
        TAG = ".KaoQinFragment_Class";
        FRAG_ID = Common_Define.FRAGID_KAOQIN_CLASS;
        MyLogger.d(DEBUG, TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.kaoqin_fragment_class,
                container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this instance under FRAG_ID in MyFragmentManager before any data is requested.
        MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
        // Re-read on each resume, so a screen resumed on a later day compares against the new
        // date.
        curDate = MyTimeHelper.getCurDate();
        // Runs on every resume, so listeners are rebound and both adapters are rebuilt over the
        // same lists the fields already hold.
        initUI(getView());
        // The class list is fetched only while it is still empty. A later resume keeps the loaded
        // classes and the day being shown.
        if(classList.size() == 0){
            // Expects getCurDate to return year, month and day joined by dashes. Any other shape
            // fails on parsing or array indexing.
            String tempStr[] = curDate.split("-");
            mYear_c = Integer.parseInt(tempStr[0]);
            mMonth_c = Integer.parseInt(tempStr[1]);
            mDay_c = Integer.parseInt(tempStr[2]);
            mDate_c = MyTimeHelper.formatTimeStr(mYear_c + "-" + mMonth_c + "-"
                    + mDay_c);
            getClassList();
        }
    }

    /**
     * Each try block catches its own errors, so a failure while wiring the attendance views still
     * lets the leave-list views be set up.
     */
    private void initUI(View rootView) {
        try {
            rootView.findViewById(R.id.btn_titleLeft).setOnClickListener(this);
            rootView.findViewById(R.id.btn_titleRight).setOnClickListener(this);
            rootView.findViewById(R.id.btn_prev_day).setOnClickListener(this);
            rootView.findViewById(R.id.btn_next_day).setOnClickListener(this);
            rootView.findViewById(R.id.btnSwitchClass).setOnClickListener(this);
            rootView.findViewById(R.id.panel_popup_mask_selectClass)
                    .setOnClickListener(this);
            rootView.findViewById(R.id.btnModify).setOnClickListener(this);
            rootView.findViewById(R.id.panel_popup_mask_modify)
                    .setOnClickListener(this);
            rootView.findViewById(R.id.btnDY).setOnClickListener(this);
            rootView.findViewById(R.id.btnLY).setOnClickListener(this);
            rootView.findViewById(R.id.btnQJ).setOnClickListener(this);
            rootView.findViewById(R.id.btn_pop_cancel_modify).setOnClickListener(this);
            rootView.findViewById(R.id.btnAlert).setOnClickListener(this);
            ((CheckBox)rootView.findViewById(R.id.btnSelectAll)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    for(int i = 0; i < list.size(); i++){
                        list.get(i).setCheck(isChecked);
                    }
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            });
            ListView listView = (ListView) rootView.findViewById(R.id.list);
            
            // The row checkbox is an ImageView whose content description holds the row position,
            // written by the adapter's getView. The click handler parses that text back into an
            // index into list.
            listAdapter = new KaoQinListAdapter(getActivity(), list,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ImageView checkRG = (ImageView) v;
                            String text = "" + checkRG.getContentDescription();
                            int position = Integer.parseInt(text);
                            // Toggling is allowed only while the shown day is today. The adapter
                            // also hides the checkbox for rows whose date differs from curDate.
                            if (mDate_c.equals(curDate)) {
                                if (list.get(position).getCheck()) {
                                    list.get(position).setCheck(false);
                                }else{
                                    list.get(position).setCheck(true);
                                }
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    });
            listView.setAdapter(listAdapter);
            
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        try {
            rootView.findViewById(R.id.btnBack_qingjia).setOnClickListener(this);
            
            ListView listView = (ListView) rootView.findViewById(R.id.list_qingjia);
            qingJiaListAdapter = new QingJiaListAdapter(getActivity(), qingJiaList);
            listView.setAdapter(qingJiaListAdapter);
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
    }

    /**
     * Called after the class-list response has been handled. It sets the title button, switch
     * button and empty view by class count: none shows only the empty view, one hides the
     * switcher, and two or more also fill the switcher.
     */
    @SuppressLint("InflateParams")
    private void initClassSelection() {
        int classCnt = classList.size();
        if(classCnt == 0){
            getView().findViewById(R.id.btn_titleRight).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.btnSwitchClass).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        }else if(classCnt == 1){
            getView().findViewById(R.id.btn_titleRight).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.btnSwitchClass).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.emptyView).setVisibility(View.INVISIBLE);
        }else{
            getView().findViewById(R.id.btn_titleRight).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.emptyView).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.btnSwitchClass).setVisibility(View.VISIBLE);
            
            View rootView = getView().findViewById(R.id.panel_popup_mask_selectClass);
            RadioGroup tabClass = (RadioGroup) rootView.findViewById(R.id.tabClass);
            // Each inflated RadioButton gets its position as its ID, which is what lets
            // onCheckedChanged use checkedId as curClassIndex.
            for (int i = 0; i < classList.size(); i++) {
                RadioButton rdbtn = (RadioButton) getActivity().getLayoutInflater()
                        .inflate(R.layout.tabmenu_class, null);
                rdbtn.setId(i);
                rdbtn.setText(classList.get(i).getName());
                tabClass.addView(rdbtn);
            }
            // The listener is attached only after this default check, so the first class is not
            // loaded a second time. refresh has already requested its attendance.
            tabClass.check(0);// 设置第一个为默认选中
            tabClass.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group,
                        int checkedId) {
                    // Switching class clears the old rows and the select-all box at once, so stale
                    // entries do not show while the new request is pending.
                    curClassIndex = checkedId;
                    list.clear();
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    ((CheckBox)getView().findViewById(R.id.btnSelectAll)).setChecked(false);
                    ((TextView)(getView().findViewById(R.id.title))).setText(classList.get(curClassIndex).getName() + " 的 班级考勤");
                    
                    // A new class always opens on today, rebuilt from getCurDate. The next-day
                    // button and bottomMask are hidden because there is no later day to move to.
                    String tempStr[] = MyTimeHelper.getCurDate().split(
                            "-");
                    mYear_c = Integer.parseInt(tempStr[0]);
                    mMonth_c = Integer.parseInt(tempStr[1]);
                    mDay_c = Integer.parseInt(tempStr[2]);
                    mDate_c = MyTimeHelper.formatTimeStr(mYear_c
                            + "-"
                            + mMonth_c
                            + "-"
                            + mDay_c);

                    ((TextView) getView().findViewById(R.id.txt_day))
                            .setText(mDate_c);
                    getView().findViewById(R.id.btn_next_day).setVisibility(
                            View.INVISIBLE);
                    getView().findViewById(R.id.bottomMask).setVisibility(
                            View.INVISIBLE);
                    getKaoQinList(classList.get(curClassIndex).getID(), mDate_c);
                    // The selection popup closes only after the new attendance request has been
                    // made.
                    getView().findViewById(R.id.panel_popup_mask_selectClass).setVisibility(View.INVISIBLE);
                }

            });
        }
    }
    
    @Override
    public void refresh(int taskId, Object args) {
        // 163: class list, 181: attendance list, 182: status update,
        // 183: absence alert, 186: leave list
        if (taskId == CommonServiceTaskDefine.CLASS_GET_LIST) {
            @SuppressWarnings("unchecked")
            Map<String, Object> result = (Map<String, Object>) args;
            // Unboxes Result straight to int, so the map must always carry an Integer under this
            // key.
            int res = (Integer) result.get("Result");
            // Classes are added and the first one loaded only when the call succeeded and returned
            // at least one class. Otherwise classList stays empty and initClassSelection shows the
            // empty view.
            if (res == 0 && !((List<ClassInfo>)result.get("List")).isEmpty()) {
                classList.addAll((List<ClassInfo>)result.get("List"));
                curClassIndex = 0;
                ((TextView)(getView().findViewById(R.id.title))).setText(classList.get(curClassIndex).getName() + " 的 班级考勤");
                // Starts on today's date with forward navigation hidden, the same reset the class
                // switcher performs.
                String tempStr[] = MyTimeHelper.getCurDate().split(
                        "-");
                mYear_c = Integer.parseInt(tempStr[0]);
                mMonth_c = Integer.parseInt(tempStr[1]);
                mDay_c = Integer.parseInt(tempStr[2]);
                mDate_c = MyTimeHelper.formatTimeStr(mYear_c
                        + "-"
                        + mMonth_c
                        + "-"
                        + mDay_c);

                ((TextView) getView().findViewById(R.id.txt_day))
                        .setText(mDate_c);
                getView().findViewById(R.id.btn_next_day).setVisibility(
                        View.INVISIBLE);
                getView().findViewById(R.id.bottomMask).setVisibility(
                        View.INVISIBLE);
                getKaoQinList(classList.get(curClassIndex).getID(), mDate_c);
            }
            // Runs whether or not the request succeeded, so the title button, switcher and empty
            // view always match the final class count.
            initClassSelection();
        } else if (taskId == CommonServiceTaskDefine.KAOQIN_CLASS_GET_LIST) {
            MyUIHelper.hideProgressView(getActivity());
            @SuppressWarnings("unchecked")
            Map<String, Object> result = (Map<String, Object>) args;
            int res = (Integer) result.get("Result");
            if (res == 0) {
                // Replaces the rows in place so that the adapter's shared reference sees the new
                // data. On a non-zero Result the old rows stay.
                list.clear();
                list.addAll((List<KaoQinInfo>)result.get("List"));
                if(listAdapter != null){
                    listAdapter.notifyDataSetChanged();
                }
            }
        } else if (taskId == CommonServiceTaskDefine.KAOQIN_CLASS_UPDATE_STATUS) {
            @SuppressWarnings("unchecked")
            Map<String, Object> result = (Map<String, Object>) args;
            // The server message is shown whether the update succeeded or failed.
            MyUIHelper.showShortToast(getActivity(),""+result.get("ErrMsg"));
            int res = (Integer) result.get("Result");
            if (res == 0) {
                // After a successful change, the same class and day are fetched again so the rows
                // show their new state.
                getKaoQinList(classList.get(curClassIndex).getID(), mDate_c);
            }
        }else if (taskId == CommonServiceTaskDefine.KAOQIN_CLASS_SEND_ALERT) {
            @SuppressWarnings("unchecked")
            Map<String, Object> result = (Map<String, Object>) args;
            // The alert result is only reported as a toast. The list is not reloaded.
            MyUIHelper.showShortToast(getActivity(),""+result.get("ErrMsg"));
        }else if (taskId == CommonServiceTaskDefine.QINGJIA_CLASS_GET_LIST) {
            @SuppressWarnings("unchecked")
            Map<String, Object> result = (Map<String, Object>) args;
            int res = (Integer) result.get("Result");
            if (res == 0) {
                qingJiaList.clear();
                qingJiaList.addAll((List<QingJiaInfo>)result.get("List"));
                if(qingJiaListAdapter != null){
                    qingJiaListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view ID for every control that initUI wired to this fragment.
        int id = v.getId();
        if (id == R.id.btn_titleLeft) {
            onBackClick();
        } else if (id == R.id.btn_prev_day) {
            toPrevDay();
        } else if (id == R.id.btn_next_day) {
            toNextDay();
        } else if (id == R.id.btnSwitchClass) {
            // The class and modify popups are panels that are shown and hidden in place. Tapping a
            // panel's own mask closes it.
            getView().findViewById(R.id.panel_popup_mask_selectClass).setVisibility(View.VISIBLE);
        } else if (id == R.id.panel_popup_mask_selectClass) {
            getView().findViewById(R.id.panel_popup_mask_selectClass).setVisibility(View.INVISIBLE);
        } else if (id == R.id.btnModify) {
            getView().findViewById(R.id.panel_popup_mask_modify).setVisibility(View.VISIBLE);
        } else if (id == R.id.panel_popup_mask_modify || id == R.id.btn_pop_cancel_modify) {
            getView().findViewById(R.id.panel_popup_mask_modify).setVisibility(View.INVISIBLE);
        } else if (id == R.id.btnDY) {
            getView().findViewById(R.id.panel_popup_mask_modify).setVisibility(View.INVISIBLE);
            // Joins the checked rows into matching ID and name strings. A comma goes in only once
            // the ID string is non-blank, so IDs A and B give "A,B" and names follow the same
            // pattern.
            studentCodes = "";
            String studentNames = "";
            for(int i = 0; i < list.size(); i++){
                if(list.get(i).getCheck()){
                    if(!MyUtils.isBlank(studentCodes)){
                        studentCodes += ",";
                        studentNames += ",";
                    }
                    studentCodes += list.get(i).getID();
                    studentNames += list.get(i).getName();
                }
            }
            // With nothing checked, a toast is shown and no dialog opens.
            if(MyUtils.isBlank(studentCodes)){
                MyUIHelper.showShortToast(getActivity(), "请先选择学生哦~");
                return;
            }
            MyUIHelper.showConfirmDialog(getActivity(), getString(R.string.app_name),
                    "修改栏目：到园" + "\n相关学生：" 
                            + studentNames + "\n是否确认？", new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Status 1 here, 2 for btnLY and 3 for btnQJ. These are the same
                            // numbers the adapter reads as event flags to fill the dy, ly and qj
                            // columns.
                            updateKaoQinStatus(studentCodes, 1, mDate_c);
                        }
                    });
        } else if (id == R.id.btnLY) {
            getView().findViewById(R.id.panel_popup_mask_modify).setVisibility(View.INVISIBLE);
            studentCodes = "";
            String studentNames = "";
            for(int i = 0; i < list.size(); i++){
                if(list.get(i).getCheck()){
                    if(!MyUtils.isBlank(studentCodes)){
                        studentCodes += ",";
                        studentNames += ",";
                    }
                    studentCodes += list.get(i).getID();
                    studentNames += list.get(i).getName();
                }
            }
            if(MyUtils.isBlank(studentCodes)){
                MyUIHelper.showShortToast(getActivity(), "请先选择学生哦~");
                return;
            }
            MyUIHelper.showConfirmDialog(getActivity(), getString(R.string.app_name),
                    "修改栏目：离园"+ "\n相关学生：" 
                            + studentNames + "\n是否确认？", new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateKaoQinStatus(studentCodes, 2, mDate_c);
                        }
                    });
        } else if (id == R.id.btnQJ) {
            getView().findViewById(R.id.panel_popup_mask_modify).setVisibility(View.INVISIBLE);
            studentCodes = "";
            String studentNames = "";
            for(int i = 0; i < list.size(); i++){
                if(list.get(i).getCheck()){
                    if(!MyUtils.isBlank(studentCodes)){
                        studentCodes += ",";
                        studentNames += ",";
                    }
                    studentCodes += list.get(i).getID();
                    studentNames += list.get(i).getName();
                }
            }
            if(MyUtils.isBlank(studentCodes)){
                MyUIHelper.showShortToast(getActivity(), "请先选择学生哦~");
                return;
            }
            MyUIHelper.showConfirmDialog(getActivity(), getString(R.string.app_name),
                    "修改栏目：请假"+ "\n相关学生：" 
                            + studentNames + "\n是否确认？", new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateKaoQinStatus(studentCodes, 3, mDate_c);
                        }
                    });
        } else if (id == R.id.btnAlert) {
            // Collects the selection the same way as the status buttons. Unlike them, it leaves
            // the modify popup as it is.
            studentCodes = "";
            String studentNames = "";
            for(int i = 0; i < list.size(); i++){
                if(list.get(i).getCheck()){
                    if(!MyUtils.isBlank(studentCodes)){
                        studentCodes += ",";
                        studentNames += ",";
                    }
                    studentCodes += list.get(i).getID();
                    studentNames += list.get(i).getName();
                }
            }
            if(MyUtils.isBlank(studentCodes)){
                MyUIHelper.showShortToast(getActivity(), "请先选择学生哦~");
                return;
            }
            MyUIHelper.showConfirmDialog(getActivity(), getString(R.string.app_name),
                    "是否对以下学生的家长发送未到提醒?" + "\n学生：" 
                            + studentNames, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the alert for the current class, using the codes collected
                            // when the dialog was opened.
                            sendKaoQinAlert(classList.get(curClassIndex).getID(), studentCodes);
                        }
                    });
        }else if (id == R.id.btn_titleRight) {
            // Swaps the attendance panel for the leave panel and requests the current class's
            // leave list. The leave data arrives later through refresh.
            getView().findViewById(R.id.field_detail).setVisibility(View.INVISIBLE);
            ((TextView)(getView().findViewById(R.id.title_qingjia))).setText(classList.get(curClassIndex).getName() + " 的 请假列表");
            getView().findViewById(R.id.field_qingjia).setVisibility(View.VISIBLE);
            getQingJiaList(classList.get(curClassIndex).getID());
        } else if (id == R.id.btnBack_qingjia) {
            getView().findViewById(R.id.field_qingjia).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.field_detail).setVisibility(View.VISIBLE);
            // Empties the leave list on close, so reopening it shows nothing until the new
            // response arrives.
            qingJiaList.clear();
            qingJiaListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Subclasses decide what the title's left button does.
     */
    @Override
    public abstract void onBackClick();

    /**
     * Steps the shown day back by one and reloads attendance. It does nothing until at least one
     * class is loaded.
     */
    private void toPrevDay() {
        if (classList.size() == 0) {
            return;
        }
        // Leaving today makes forward navigation possible, so the next-day button and bottomMask
        // are shown.
        if (curDate.equals(mDate_c)) {
            getView().findViewById(R.id.btn_next_day)
                    .setVisibility(View.VISIBLE);
            getView().findViewById(R.id.bottomMask).setVisibility(
                    View.VISIBLE);
        }
        mDay_c--;
        // Day 0 rolls over to the last day of the previous month. For example, day 1 of month 3
        // becomes day 29 of month 2 when the year divides by 4, and day 28 otherwise. Day 1 of
        // month 1 becomes day 31 of month 12 of the year before.
        if (mDay_c == 0) {
            mMonth_c--;
            if (mMonth_c == 0) {
                mMonth_c = 12;
                mYear_c--;
            }
            if (mMonth_c == 2) {
                if (mYear_c % 4 == 0) {
                    mDay_c = 29;
                } else {
                    mDay_c = 28;
                }
            } else if (mMonth_c == 1 || mMonth_c == 3 || mMonth_c == 5
                    || mMonth_c == 7 || mMonth_c == 8 || mMonth_c == 10
                    || mMonth_c == 12) {
                mDay_c = 31;
            } else {
                mDay_c = 30;
            }
        }
        // Clears the old rows before the request so the previous day's entries do not stay
        // visible.
        list.clear();
        if(listAdapter != null){
            listAdapter.notifyDataSetChanged();
        }
        mDate_c = MyTimeHelper.formatTimeStr(mYear_c + "-" + mMonth_c + "-"
                + mDay_c);
        ((TextView) getView().findViewById(R.id.txt_day)).setText(mDate_c);
        getKaoQinList(classList.get(curClassIndex).getID(), mDate_c);
    }

    /**
     * Steps the shown day forward by one, rolling over when it passes the month's end. For
     * example, day 30 of month 4 goes to 31 and then becomes day 1 of month 5. Day 31 of month 12
     * becomes day 1 of month 1 of the next year.
     */
    private void toNextDay() {
        mDay_c++;
        // February ends after day 29 in years that divide by 4 and after day 28 otherwise. The day
        // that overflows moves to day 1 of month 3.
        if (mMonth_c == 2) {
            if (mYear_c % 4 == 0) {
                if (mDay_c == 30) {
                    mMonth_c = 3;
                    mDay_c = 1;
                }
            } else {
                if (mDay_c == 29) {
                    mMonth_c = 3;
                    mDay_c = 1;
                }
            }
        } else if (mMonth_c == 12) {
            if (mDay_c == 32) {
                mYear_c++;
                mMonth_c = 1;
                mDay_c = 1;
            }
        } else {
            if (mMonth_c == 1 || mMonth_c == 3 || mMonth_c == 5 || mMonth_c == 7
                    || mMonth_c == 8 || mMonth_c == 10) {
                if (mDay_c == 32) {
                    mMonth_c++;
                    mDay_c = 1;
                }
            } else {
                if (mDay_c == 31) {
                    mMonth_c++;
                    mDay_c = 1;
                }
            }
        }
        list.clear();
        if(listAdapter != null){
            listAdapter.notifyDataSetChanged();
        }
        mDate_c = MyTimeHelper.formatTimeStr(mYear_c + "-" + mMonth_c + "-"
                + mDay_c);
        // On reaching today, the next-day button and bottomMask are hidden again, so forward
        // stepping stops at the current date.
        if (curDate.equals(mDate_c)) {
            getView().findViewById(R.id.btn_next_day)
                    .setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.bottomMask).setVisibility(
                    View.INVISIBLE);
        }
        ((TextView) getView().findViewById(R.id.txt_day)).setText(mDate_c);
        getKaoQinList(classList.get(curClassIndex).getID(), mDate_c);
    }
    
    /**
     * Called from onResume while no classes are loaded. refresh handles the reply under
     * CLASS_GET_LIST.
     */
    public abstract void getClassList();
    
    /**
     * The reply is handled by refresh's KAOQIN_CLASS_GET_LIST branch, which also hides the
     * progress view.
     */
    public abstract void getKaoQinList(String classId, String date);

    /**
     * stuCodes is the comma-joined ID string built in onClick, and newStatus is 1, 2 or 3
     * depending on the button pressed.
     */
    public abstract void updateKaoQinStatus(String stuCodes, int newStatus, String date);

    /**
     * The reply is only shown as a toast in refresh.
     */
    public abstract void sendKaoQinAlert(String classId, String stuCodes);
    
    /**
     * The reply fills qingJiaList in refresh's QINGJIA_CLASS_GET_LIST branch.
     */
    public abstract void getQingJiaList(String classId);

    /**
     * Draws attendance rows from the fragment's own list. Each row shows the student's head image,
     * name, event times by flag and a checkbox drawn as an image.
     */
    class KaoQinListAdapter extends BaseAdapter {
        private Activity activity;
        private List<KaoQinInfo> list;
        private View.OnClickListener mOnClickListener;

        public KaoQinListAdapter(Activity activity, List<KaoQinInfo> list,
                View.OnClickListener onClickListener) {
            this.activity = activity;
            // Keeps the reference it is given, which is the fragment's list, so changes made in
            // place there show up after notifyDataSetChanged.
            this.list = list;
            this.mOnClickListener = onClickListener;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are just positions, so they change whenever the list is refilled.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KaoQinListHolder holder;
            // Inflates and caches the child views in a holder only for a new row. Recycled rows
            // reuse the holder stored in the view tag.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.kaoqin_list_item, null);
                holder = new KaoQinListHolder();
                holder.checkBox = (ImageView) convertView
                        .findViewById(R.id.checkBox);
                holder.headView = (MyCircleImageView) convertView
                        .findViewById(R.id.headView);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.dy = (TextView) convertView.findViewById(R.id.dy);
                holder.ly = (TextView) convertView.findViewById(R.id.ly);
                holder.qj = (TextView) convertView.findViewById(R.id.qj);
                convertView.setTag(holder);
            } else {
                holder = (KaoQinListHolder) convertView.getTag();
            }
            // A failure while binding a row is logged, and the row is returned as far as it was
            // filled.
            try {
                KaoQinInfo item = list.get(position);
                MyImageViewHelper.showCircleHeadImage(holder.headView,
                        item.getHeadImgUrl(), Common_Define.USER_DATA_HEAD);
                holder.name.setText(item.getName());
                String dyStr = "", lyStr = "", qjStr = "";
                List<KaoQinSubInfo> eventList = item.getEventList();
                // Flag 1 and flag 2 times pile up, one per line, in the dy and ly columns. For
                // flag 3 only the last matching time is kept in qj. Other flags are ignored.
                for(int i = 0; i < eventList.size(); i++){
                    KaoQinSubInfo subInfo = eventList.get(i);
                    int flag = subInfo.getFlag();
                    if(flag == 1){
                        if(!MyUtils.isBlank(dyStr)){
                            dyStr += "\n";
                        }
                        dyStr += subInfo.getTime();
                    }else if(flag == 2){
                        if(!MyUtils.isBlank(lyStr)){
                            lyStr += "\n";
                        }
                        lyStr += subInfo.getTime();
                    }else if(flag == 3){
                        qjStr = subInfo.getTime();
                    }
                }
                holder.dy.setText(dyStr);
                holder.ly.setText(lyStr);
                holder.qj.setText(qjStr);
                
                // Only rows dated today get a visible, clickable checkbox. The row position is
                // written into the content description for the fragment's click handler to parse
                // back.
                if(item.getDate().equals(curDate)){
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setContentDescription(""+position);
                    holder.checkBox.setOnClickListener(mOnClickListener);
                    if(item.getCheck()){
                        holder.checkBox.setImageResource(R.drawable.checkbox_checked);
                    }else{
                        holder.checkBox.setImageResource(R.drawable.checkbox_normal);
                    }
                }else{
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
            return convertView;
        }

        /**
         * Caches the row's child views so they are looked up once per inflated view.
         */
        class KaoQinListHolder {
            ImageView checkBox;
            MyCircleImageView headView;
            TextView name;
            TextView dy;
            TextView ly;
            TextView qj;
        }
    }
    
    /**
     * Draws the leave list from the fragment's qingJiaList, showing head image, name, leave text
     * and the begin and end times.
     */
    class QingJiaListAdapter extends BaseAdapter {
        private Activity activity;
        private List<QingJiaInfo> list;

        public QingJiaListAdapter(Activity activity, List<QingJiaInfo> list) {
            this.activity = activity;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QingJiaListHolder holder;
            // Uses the same holder pattern as the attendance adapter, so each row's views are
            // looked up once.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.qingjia_list_item, null);
                holder = new QingJiaListHolder();
                holder.headView = (MyCircleImageView) convertView
                        .findViewById(R.id.headView);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.endTime = (TextView) convertView.findViewById(R.id.endTime);
                holder.contentView = (TextView) convertView.findViewById(R.id.contentView);
                holder.beginTime = (TextView) convertView.findViewById(R.id.beginTime);
                convertView.setTag(holder);
            } else {
                holder = (QingJiaListHolder) convertView.getTag();
            }
            try {
                QingJiaInfo item = list.get(position);
                MyImageViewHelper.showCircleHeadImage(holder.headView,
                        item.getHeadImageUrl(), Common_Define.USER_DATA_HEAD);
                holder.name.setText(item.getUserName());
                String endTimeStr = item.getEndTime();
                // The end-time color follows the sign of MyTimeHelper.DateCompare against curDate:
                // zero gives red, positive gives orange, and negative gives the deepest gray.
                long temp = MyTimeHelper.DateCompare(endTimeStr, curDate);
                if(temp == 0){
                    holder.endTime.setTextColor(activity.getResources().getColor(R.color.red));
                }else if(temp > 0){
                    holder.endTime.setTextColor(activity.getResources().getColor(R.color.orange));
                }else{
                    holder.endTime.setTextColor(activity.getResources().getColor(R.color.gray_deepest));
                }
                holder.endTime.setText(item.getEndTime());
                holder.contentView.setText(item.getContent());
                // The begin time is passed through MyTimeHelper.parseTimeStr, while the end time
                // is shown as received.
                holder.beginTime.setText(MyTimeHelper.parseTimeStr(item.getBeginTime()));
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
            return convertView;
        }

        /**
         * Holds the leave row's child views for reuse across recycled rows.
         */
        class QingJiaListHolder {
            MyCircleImageView headView;
            TextView name;
            TextView endTime;
            TextView contentView;
            TextView beginTime;
        }
    }
}
