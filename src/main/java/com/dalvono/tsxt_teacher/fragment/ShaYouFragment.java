/*
 * Shows a web page in the app. On each resume it registers itself, wires the back and close
 * buttons, sets up the web view from MyWebFragmentBase, and builds a URL from the school and user
 * codes in the stored "CurUserInfo" JSON. That URL is loaded only when the view has no title yet.
 * Back steps through the web history and closes the page when there is none, which returns to
 * MainFragment.
 */
package com.dalvono.tsxt_teacher.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.ui.fragment.MyWebFragmentBase;
import com.zalmerio.framework.utils.MyUtils;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.TSXT_Define;

import org.json.JSONObject;

public class ShaYouFragment extends MyWebFragmentBase implements IFragment, View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        TAG = ".ShaYouFragment";
        FRAG_ID = TSXT_Define.FRAGID_SHAYOU;

        View rootView = inflater.inflate(R.layout.shayou_fragment, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);

        initUI(getView());

        View field_webView = this.getView().findViewById(R.id.field_webView);
        field_webView.setOnClickListener(this);

        initWebView(field_webView.findViewById(R.id.webView),
                field_webView.findViewById(R.id.webTitle),
                field_webView.findViewById(R.id.btn_back),
                field_webView.findViewById(R.id.btn_close), "");

        //构建网址
        String curTitle = webView.getTitle();

        // A blank title is taken to mean no page is loaded, so resuming does not reload the
        // current page.
        if (MyUtils.isBlank(curTitle)) {
            try {
                JSONObject curUserInfo = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurUserInfo", ""));

                // Both query values come from the stored JSON. If either key is missing, an
                // exception is thrown and logged, and the view stays empty.
                String targetUrl = "http://www.game.example/SandboxGameApp/index?" +
                        "schoolCode=" + curUserInfo.getString("SchoolCode") + "&teacherCode=" + curUserInfo.getString("UserCode");

                webView.loadUrl(targetUrl);
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initUI(View rootView) {
        // Both handlers are bound through getView(). onResume passes that same view as rootView.
        this.getView().findViewById(R.id.btn_back).setOnClickListener(this);
        this.getView().findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: //返回
                this.onBackClick();
                break;
            case R.id.btn_close: //关闭
                this.onCloseClick();
                break;
            default:
                break;
        }
    }

    /**
     * No tasks are queued by this fragment, so there are no results to handle.
     */
    @Override
    public void refresh(int cmd, Object args) {
    }

    @Override
    public void onBackClick() {
        // Moves back in the web history first. Once the history is empty, back closes the page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            this.onCloseClick();
        }
    }

    public void onCloseClick() {
        // Unregisters this fragment by TAG, then reuses the registered MainFragment or creates a
        // new one.
        MyFragmentManager.getInstance().removeFragmentByName(TAG);

        Fragment fragment00 = MyFragmentManager.getInstance().getFragmentByName(".MainFragment");

        if (fragment00 == null) {
            fragment00 = new MainFragment();
        }

        MyFragmentManager.getInstance().changeFragment(getActivity(), fragment00, 2);
    }
}
