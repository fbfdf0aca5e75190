/*
 * Shows a child's growth-record screen whose title comes from JSON saved under "CurModelParams" in
 * shared preferences. onCreateView inflates the layout and sets TAG and FRAG_ID. On each resume
 * the fragment registers itself with MyFragmentManager, reads the ChildName field to build the
 * title, and wires the back and close buttons. Back and close both clear the saved params, remove
 * this fragment by TAG, and switch to the registered ".FaXianFragment", or to a new FaXianFragment
 * if none is registered.
 */
package com.dalvono.tsxt_teacher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentBase;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.ui.FaXianFragment;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.TSXT_Define;

import org.json.JSONObject;

/**
 * 教师-教师应用-成长档案
 */
public class GrowthFragment extends MyFragmentBase implements
        View.OnClickListener, IFragment {
    private static boolean DEBUG = MyLogger.DEBUG;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // TAG and FRAG_ID are set here, and onResume uses them for logging and registration, so
        // onResume relies on onCreateView having run first.
        TAG = ".GrowthFragment";
        FRAG_ID = TSXT_Define.FRAGID_GROWTH;
        View rootview = inflater.inflate(R.layout.growth_fragment, container,
                false);
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.d(DEBUG, TAG, "onResume");
        MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
        try {
            String model = MyUtils.getSharedPreference(getActivity())
                    .getString("CurModelParams", "");
            // When nothing is saved the default is "", and new JSONObject("") throws, so the title
            // keeps its layout text.
            String json = "" + model;
            JSONObject jsb = new JSONObject(json);
            TextView title = (TextView) getView().findViewById(R.id.title);
            title.setText(jsb.getString("ChildName") + "的成长档案");
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        initUI(getView());
    }

    private void initUI(View rootview) {
        View btn = getView().findViewById(R.id.btn_back);
        btn.setOnClickListener(this);
        btn = getView().findViewById(R.id.btn_close);
        btn.setOnClickListener(this);
    }

    @Override
    public void onBackClick() {
        onCloseClick();
    }

    private void onCloseClick() {
        // The params are cleared before leaving, so a later resume finds "" and skips setting the
        // title.
        MyUtils.getSharedPreference(getActivity()).edit()
                .putString("CurModelParams", "").commit();
        MyFragmentManager.getInstance().removeFragmentByName(TAG);
        Fragment fm = MyFragmentManager.getInstance().getFragmentByName(
                ".FaXianFragment");
        // A fragment already registered under that name is reused, and a new one is made only when
        // the lookup returns null.
        if (fm == null)
            fm = new FaXianFragment();
        MyFragmentManager.getInstance().changeFragment(getActivity(), fm, 0);
    }

    @Override
    public void refresh(int taskId, Object args) {

    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackClick();
                break;
            case R.id.btn_close:
                onCloseClick();
                break;
        }
    }

}
