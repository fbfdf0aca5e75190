/*
 * Fills in the settings-screen hooks its base class calls. It shows an installed package's version
 * name and turns cache clearing, upgrade checks and logout into service tasks queued on
 * TaskService. It moves between fragments through the shared MyFragmentManager, reusing a
 * registered fragment or building a new one. The feedback page is handed to WebViewFragment
 * through the CurWebView shared preference, which is written before the switch because
 * WebViewFragment parses it when it resumes.
 */
package com.ixvalia.common.ui;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.R;
import com.ixvalia.common.service.CommonServiceTaskDefine;
import com.ixvalia.common.ui.base.SettingFragmentBase;
import com.dalvono.tsxt_teacher.fragment.MainFragment;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * <br>
 * 类描述: 系统设置<br>
 * 
 */
public class SettingFragment extends SettingFragmentBase {
    /**
     * {@inheritDoc}
     */
    @Override
    protected void initUI(View v) {
        try {
            TextView label_version = (TextView) v.findViewById(R.id.label_version);
            // The version is looked up by a fixed package name, not from the running context. If
            // that package is not installed, NameNotFoundException leaves the label unchanged and
            // only logs the trace.
            label_version.setText("当前版本号:" + getActivity().getPackageManager().getPackageInfo("com.dalvono.tsxt_teacher", 0).versionName);
        }
        catch (PackageManager.NameNotFoundException e) {
            MyExceptionHelper.printStackTrace(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackClick() {
        // This fragment is removed before the main one is looked up by name. An existing
        // MainFragment instance is reused, and a new one is built only when none is registered.
        MyFragmentManager.getInstance().removeFragmentByName(TAG);
        Fragment frag = MyFragmentManager.getInstance().getFragmentByName(".MainFragment");
        if (frag == null) {
            frag = new MainFragment();
        }
        MyFragmentManager.getInstance().changeFragment(getActivity(), frag, 2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void clearData() {
        List<ServiceTask> taskList1 = new ArrayList<ServiceTask>();
        Map<String, Object> param2 = new HashMap<String, Object>();
        // Both reset flags go as 0 inside a single CLEAR_CACHE task.
        param2.put("ContactsReset", 0);
        param2.put("ChatReset", 0);
        taskList1.add(new ServiceTask(CommonServiceTaskDefine.CLEAR_CACHE, param2));
        TaskService.AddToTaskQuene(true, taskList1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void checkUpgrade() {
        List<ServiceTask> taskList2 = new ArrayList<ServiceTask>();
        // CHECK_UPGRADE takes no parameters, so null is passed in place of a parameter map.
        taskList2.add(new ServiceTask(CommonServiceTaskDefine.CHECK_UPGRADE, null));
        TaskService.AddToTaskQuene(false, taskList2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSuggestionClick() {
        try {
            // User code and name come from shared preferences, defaulting to empty strings.
            // Uri.encode escapes them, so spaces or ampersands cannot break the query string.
            String noticesURL = "http://www.app.example/APP/fk?userType=2&userCode=" + Uri.encode(MyUtils.getSharedPreference(getActivity()).getString("UserCode", "")) + "&userName=" + Uri.encode(MyUtils.getSharedPreference(getActivity()).getString("UserName", ""));
            if (!MyUtils.isBlank(noticesURL)) {
                Fragment frag = MyFragmentManager.getInstance().getFragmentByName(".WebViewFragment");
                if (frag == null) {
                    frag = new WebViewFragment();
                }
                // WebViewFragment reads Title for its header and Url to load. It uses StartFrom as
                // the fragment ID to return to on close.
                JSONObject curWebView = new JSONObject();
                curWebView.put("Title", "意见反馈");
                curWebView.put("Url", noticesURL);
                curWebView.put("StartFrom", 1);
                // commit() writes synchronously, so the CurWebView entry is stored before the
                // switch brings WebViewFragment to onResume, where it is parsed.
                MyUtils.getSharedPreference(getActivity()).edit().putString("CurWebView", curWebView.toString()).commit();
                MyFragmentManager.getInstance().changeFragment(getActivity(), frag, 1);
            }
        }
        catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAboutClick() {
        MyFragmentManager.getInstance().removeFragmentByName(TAG);
        Fragment frag = MyFragmentManager.getInstance().getFragmentByName(".AboutFragment");
        if (frag == null) {
            frag = new AboutFragment();
        }
        MyFragmentManager.getInstance().changeFragment(getActivity(), frag, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void quitLogin() {
        // commit() saves AutoLogin synchronously, so the value is stored before the QUIT_LOGIN
        // task is queued.
        MyUtils.getSharedPreference(getActivity()).edit().putBoolean("AutoLogin", true).commit();
        List<ServiceTask> taskList3 = new ArrayList<ServiceTask>();
        taskList3.add(new ServiceTask(CommonServiceTaskDefine.QUIT_LOGIN, null));
        TaskService.AddToTaskQuene(false, taskList3);
    }

}
