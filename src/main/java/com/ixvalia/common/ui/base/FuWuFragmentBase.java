/*
 * Shows web pages in a fragment that has back and close buttons and a title bar following the
 * loaded page's title. Each onResume registers the fragment with MyFragmentManager, configures the
 * WebView and its client in initUI, then calls the subclass hook updateUI with the root view. The
 * client shows a progress view while a page loads, keeps link navigation inside the same WebView
 * and copies page titles into the title bar, with isReady gating progress and title updates. Back
 * walks the WebView history and falls back to onCloseClick when there is none.
 */
package com.ixvalia.common.ui.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.net.MyNetHelper;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.MyWebChromeClient;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentBase;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;

@SuppressWarnings("deprecation")
public abstract class FuWuFragmentBase extends MyFragmentBase implements
        View.OnClickListener, IFragment {
    protected final static boolean DEBUG = MyLogger.DEBUG;

    /**
     * Assigned in initUI before updateUI runs, so subclasses can load pages into it from updateUI.
     */
    protected WebView webView = null;
    /**
     * Set true in onCreateView and onResume and cleared in onPause. Page callbacks arriving while it is
     * false show no progress view and leave the title alone.
     */
    private boolean isReady = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (DEBUG) {
            Log.d(TAG, "onCreateView");
        }
        TAG = ".FuWuFragment";
        FRAG_ID = Common_Define.FRAGID_FUWU;
        isReady = true;
        View rootView = inflater.inflate(R.layout.fuwu_fragment, container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isReady = true;
        MyFragmentManager.getInstance()
                .putToFragmentList(FRAG_ID, this);
        initUI(getView());
        // Called after initUI so the WebView already has its settings and clients.
        updateUI(getView());

    }

    @Override
    public void onPause() {
        super.onPause();
        isReady = false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initUI(View rootView) {

        rootView.findViewById(R.id.btn_back)
                .setOnClickListener(this);
        rootView.findViewById(R.id.btn_close)
                .setOnClickListener(this);

        webView = (WebView) rootView.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // On a mobile connection, network images stay blocked until onPageFinished unblocks them,
        // so the text of a page appears before its images.
        if (MyNetHelper.getNetworkType(getActivity()) == MyNetHelper.NETWORK_TYPE_MOBILE) {
            webSettings.setBlockNetworkImage(true);
        } else {
            webSettings.setBlockNetworkImage(false);
        }
        // Cached copies are not used; pages are loaded from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //绑定回调
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (isReady) {
                    MyUIHelper.showProgressView(getActivity(), getString(R.string.msg_loading), getResources().getColor(android.R.color.black));
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setBlockNetworkImage(false);
                // Hidden regardless of isReady, so a progress view shown before a pause does not
                // stay up.
                MyUIHelper.hideProgressView(getActivity());
                try {
                    if (isReady && getView().findViewById(R.id.title) != null) {

                        String title = webView.getTitle();
                        // Blank titles and one fixed error-page title leave the title bar
                        // unchanged.
                        if (!MyUtils.isBlank(title) && !title.equals("运行时错误")) {
                            //判断title是否为教师服务 如果是 则隐藏返回键
                            try {

                                // Only one fixed title hides the left button; any other title
                                // shows it again.
                                if (title.equals("教师服务")) {
                                    getView().findViewById(R.id.btn_titleLeft).setVisibility(View.INVISIBLE);
                                } else {
                                    getView().findViewById(R.id.btn_titleLeft).setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {
                                MyExceptionHelper.printStackTrace(e);
                            }

                            ((TextView) getView().findViewById(R.id.title)).setText(title);
                        }
                    }
                } catch (Exception e) {
                    MyExceptionHelper.printStackTrace(e);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the progress view so a failed load does not leave it showing.
                MyUIHelper.hideProgressView(getActivity());
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each non-null URL is loaded in this same WebView and shows the left button; the
                // WebView itself loads nothing.
                if (url != null) {
                    view.loadUrl(url);
                    //显示左上角返回键
                    getView().findViewById(R.id.btn_titleLeft).setVisibility(View.VISIBLE);
                }
                return true;
            }

        });

        //绑定回调
        webView.setWebChromeClient(new MyWebChromeClient());

    }

    @Override
    public void onBackClick() {

        // Back steps through the WebView's history first, and closes only when there is no earlier
        // page.
        if (webView.canGoBack()) {

            webView.goBack();

        } else {

            onCloseClick();
        }
    }

    public abstract void onCloseClick();

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            onBackClick();
        } else if (viewId == R.id.btn_close) {
            onCloseClick();
        }
    }

    protected abstract void updateUI(View rootView);

    /**
     * No task results are handled here.
     */
    @Override
    public void refresh(int taskId, Object args) {

    }

}
