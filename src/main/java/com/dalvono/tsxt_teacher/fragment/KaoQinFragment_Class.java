/*
 * Supplies the network side of a class attendance screen whose views and callbacks live in
 * KaoQinFragment_ClassBase. Every data method builds one ServiceTask from a request id and a
 * parameter map, then queues that single-task list through TaskService.AddToTaskQuene with false.
 * None of these methods returns data; they only queue work. Back navigation removes this fragment
 * by TAG and switches to the registered ".MainFragment", creating a new MainFragment when none is
 * registered.
 */
package com.dalvono.tsxt_teacher.fragment;

import android.support.v4.app.Fragment;

import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.ixvalia.common.ui.base.KaoQinFragment_ClassBase;
import com.dalvono.tsxt_teacher.service.ServiceTaskDefine;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KaoQinFragment_Class extends KaoQinFragment_ClassBase {

    @Override
    public void onBackClick() {
        // The lookup runs before this fragment is removed, and removal happens just before the
        // switch, which passes 2 where GrowthFragment passes 0.
        Fragment fragment = MyFragmentManager.getInstance().getFragmentByName(
                ".MainFragment");
        if (fragment == null) {
            fragment = new MainFragment();
        }
        if (fragment != null) {
            MyFragmentManager.getInstance().removeFragmentByName(TAG);
            MyFragmentManager.getInstance().changeFragment(getActivity(),
                    fragment, 2);
        }
    }

    @Override
    public void getKaoQinList(String classCode, String date) {
        // Among these request methods, only the attendance-list load shows a progress overlay,
        // drawn in black.
        MyUIHelper.showProgressView(getActivity(), "努力加载中...", getResources()
                .getColor(android.R.color.black));
        List<ServiceTask> lstNetTask = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();

        // classCode and date go into the map unchanged, with no format or null check here.
        params.put("ClassCode", classCode);
        params.put("Date", date);
        lstNetTask.add(new ServiceTask(ServiceTaskDefine.KAOQIN_CLASS_GET_LIST, params));
        TaskService.AddToTaskQuene(false, lstNetTask);
    }

    @Override
    public void getClassList() {
        List<ServiceTask> lstNetTask = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        // Flag is always 2 for the class-list request, whoever calls it.
        params.put("Flag",2);
        lstNetTask.add(new ServiceTask(ServiceTaskDefine.CLASS_GET_LIST, params));

        TaskService.AddToTaskQuene(false, lstNetTask);
    }

    @Override
    public void updateKaoQinStatus(String studentCodes, int Flag, String Date) {

        List<ServiceTask> lstNetTask = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        // studentCodes is one String that is passed as-is, so any joining of several codes must be
        // done by the caller.
        params.put("StudentCodes", studentCodes);
        // Flag is stored as an autoboxed Integer, next to the String values in the same map.
        params.put("Flag", Flag);
        params.put("Date", Date);
        lstNetTask.add(new ServiceTask(ServiceTaskDefine.KAOQIN_CLASS_UPDATE_STATUS, params));
        TaskService.AddToTaskQuene(false, lstNetTask);
    }

    @Override
    public void sendKaoQinAlert(String classCode, String studentCode) {
        List<ServiceTask> lstNetTask = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("ClassCode", classCode);
        // The single studentCode goes under the plural key "StudentCodes", the same key that
        // updateKaoQinStatus uses.
        params.put("StudentCodes", studentCode);
        lstNetTask.add(new ServiceTask(ServiceTaskDefine.KAOQIN_CLASS_SEND_ALERT, params));
        TaskService.AddToTaskQuene(false, lstNetTask);
    }

    @Override
    public void getQingJiaList(String classcode) {

        List<ServiceTask> lstNetTask = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("ClassCode", classcode);
        // Only the class code is sent for the leave list, with no date, unlike the attendance
        // list.
        lstNetTask.add(new ServiceTask(ServiceTaskDefine.QINGJIA_CLASS_GET_LIST,
                params));
        TaskService.AddToTaskQuene(false, lstNetTask);

    }

}
