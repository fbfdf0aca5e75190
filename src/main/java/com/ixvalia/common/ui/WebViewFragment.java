/*
 * Shows a web page inside a fragment, driven by a JSON object that another screen stores under the
 * CurWebView shared preference with Title, Url and StartFrom keys. Each onResume registers this
 * instance with MyFragmentManager under its FRAG_ID and rebuilds the UI from that JSON, so the
 * entry must be written before the fragment is shown. Back walks the WebView history first. Close
 * switches to the fragment whose ID was stored as StartFrom.
 */
package com.ixvalia.common.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.ui.fragment.MyWebFragmentBase;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;

import org.json.JSONObject;

/**
 * <br>
 * 类描述: 基于webView容器类<br>
 * 
 */
public class WebViewFragment extends MyWebFragmentBase implements View.OnClickListener, IFragment {
    private final static boolean DEBUG = MyLogger.DEBUG;

    /**
     * Re-parsed on every resume. It stays null until initUI has run once, and onCloseClick reads
     * StartFrom from it.
     */
    private JSONObject curWebViewItem = null; // 当前WebView项

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // TAG and FRAG_ID get this fragment's values only once the view is created. onResume then
        // uses FRAG_ID to register the instance.
        TAG = ".WebViewFragment";
        FRAG_ID = Common_Define.FRAGID_WEBVIEW;
        if (DEBUG) Log.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.webview_fragment, container, false);
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // 加入队列中（用于接收消息）
        MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
        // 初始化ＵＩ
        initUI(getView());
    }

    /**
     * 初始化UI
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initUI(View v) {
        try {
            // back&close
            v.findViewById(R.id.btnBack).setOnClickListener(this);
            v.findViewById(R.id.btnClose).setOnClickListener(this);
            // 页面信息
            curWebViewItem = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurWebView", ""));
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText(curWebViewItem.getString("Title"));
            // web init
            View field_webView = getView();
            initWebView(field_webView.findViewById(R.id.webView), field_webView.findViewById(R.id.title), field_webView.findViewById(R.id.btnBack), field_webView.findViewById(R.id.btnClose), curWebViewItem.getString("Title"), false, false, false);
            // 网页
            String link = curWebViewItem.getString("Url");
            MyLogger.d(DEBUG, TAG, "Link=" + link);
            // An empty Url leaves the WebView blank instead of loading an empty address.
            if (!TextUtils.isEmpty(link)) {
                webView.loadUrl(link);
            }
        }
        catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
    }

    /**
     * 返回键事件：网页可后退时后退，否则关闭
     */
    @Override
    public void onBackClick() {
        try {
            // The WebView is looked up again from the fragment's view. If that fails, the
            // exception is caught and Back does nothing.
            WebView web = (WebView) getView().findViewById(R.id.webView);
            if (web.canGoBack()) {
                web.goBack();
            }
            else {
                onCloseClick();
            }
        }
        catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
    }

    /**
     * 关闭键事件
     */
    public void onCloseClick() {
        try {
            // If no fragment is registered under the StartFrom ID, close does nothing and this
            // fragment stays on screen. If curWebViewItem is still null, the exception is caught
            // with the same result.
            int lastFragID = curWebViewItem.getInt("StartFrom");
            Fragment toFrag = MyFragmentManager.getInstance().getFragmentByFragID(lastFragID);
            if (toFrag != null) {
                // Removal happens only once a target fragment exists, so this screen is never
                // dropped with nowhere to go.
                MyFragmentManager.getInstance().removeFragmentByName(TAG);
                MyFragmentManager.getInstance().changeFragment(getActivity(), toFrag, 0);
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
    public void onClick(View v) {
        if (DEBUG) Log.i(TAG, "onClick");
        int viewID = v.getId();
        if (viewID == R.id.btnBack) {
            onBackClick();
        }
        else if (viewID == R.id.btnClose) {
            onCloseClick();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh(int taskId, Object args) {
    }
}
