/*
 * Wraps a WebView with a title bar (a title text and back and close views) for fragments that show
 * web pages. A subclass calls one of the initWebView overloads, and all of them end in the full
 * version. That version stores the views, sets up the WebView settings, and installs a
 * WebViewClient whose callbacks show and hide a progress overlay, route link clicks and refresh
 * the title. The isReady flag is shared between the lifecycle methods and onPageFinished, so the
 * title is only touched after initWebView has run and while the fragment is resumed.
 */
package com.zalmerio.framework.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.MyWebChromeClient;
import com.zalmerio.framework.utils.MyUtils;

public class MyWebFragmentBase extends MyFragmentBase
{
    /** 是否需要调试 */
    private static final boolean DEBUG = false;

    /**
     * Stored for subclasses; this class attaches no behaviour to the back and close views.
     */
    protected View webBack;
    protected View webClose;
    protected TextView webTitle;
    protected WebView webView;
    /** homepage标题 */
    protected String rootTitle = "";
    /** 是否需要更新标题 */
    protected boolean needUpdateTitle = true;
    /**
     * True once initWebView finishes and between onResume and onPause; onPageFinished skips the
     * title update while it is false.
     */
    protected boolean isReady;

    /**
     * Shortest form: title updates on, network images not blocked, no caching, and no JavaScript
     * interface object.
     */
    protected void initWebView(final View _webView, final View _webTitle, final View _webBack, final View _webClose, String _rootTitle)
    {
        initWebView(_webView, _webTitle, _webBack, _webClose, _rootTitle, true, false, false, null, "");
    }

    protected void initWebView(final View _webView, final View _webTitle, final View _webBack, final View _webClose, String _rootTitle, boolean needUpdateTitle)
    {
        initWebView(_webView, _webTitle, _webBack, _webClose, _rootTitle, needUpdateTitle, false, false, null, "");
    }

    protected void initWebView(final View _webView, final View _webTitle, final View _webBack, final View _webClose, String _rootTitle, boolean needUpdateTitle, boolean needBlockImage, boolean needCache)
    {
        initWebView(_webView, _webTitle, _webBack, _webClose, _rootTitle, needUpdateTitle, needBlockImage, needCache, null, "");
    }

    /**
     * Call this after the views exist and before the WebView loads a page, because the settings
     * and client installed here only affect later loads. _webView must be a WebView and _webTitle
     * a TextView, since the casts below run outside the try block and fail otherwise. _jsName is
     * only used when _jsObject is non-null.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView(final View _webView, final View _webTitle, final View _webBack, final View _webClose,
                               String _rootTitle, boolean _needUpdateTitle, final boolean needBlockImage, final boolean needCache,
                               final Object _jsObject, final String _jsName)
    {
        this.webView = (WebView)_webView;
        this.webTitle = (TextView)_webTitle;
        this.webBack = _webBack;
        this.webClose = _webClose;
        this.rootTitle = _rootTitle;
        this.needUpdateTitle = _needUpdateTitle;

        try
        {
            WebSettings webSettings = webView.getSettings();
            webSettings.setBlockNetworkImage(needBlockImage);

            // needCache true keeps the WebView's normal cache rules; false makes every load skip
            // the cache.
            if(needCache)
            {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }
            else
            {
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);			// 不缓存
            }
            webSettings.setJavaScriptEnabled(true);							//JS支持
            //提供了JS接口对象时，注入到页面供JS调用
            if(_jsObject != null)
            {
                // Page scripts see the object under _jsName; shouldOverrideUrlLoading below sends
                // links to other hosts out of this WebView while an object is present.
                webView.addJavascriptInterface(_jsObject, _jsName);
            }
            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageStarted(WebView view, String url,
                                          Bitmap favicon)
                {
                    super.onPageStarted(view, url, favicon);

                    // about:blank loads show no progress overlay; any other URL shows it until
                    // onPageFinished or onReceivedError hides it.
                    if(!url.equals("about:blank"))
                    {
                        MyUIHelper.showProgressView(getActivity(),
                                "努力加载中...",
                                getResources().getColor(
                                        android.R.color.black));
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);

                    // Re-applies the caller's image-blocking choice after each page, so the value
                    // given to initWebView holds for every load.
                    view.getSettings().setBlockNetworkImage(needBlockImage);
                    MyUIHelper.hideProgressView(getActivity());

                    try
                    {
                        //仅在页面处于前台时更新标题
                        if(isReady && webTitle != null)
                        {
                            String title = "" + webTitle.getText();
                            MyLogger.d(DEBUG, TAG, "title=" + webTitle.getText());

                            // The title view still holds the previous page's title at this point;
                            // if that was about:blank, the WebView history is cleared so the blank
                            // page is no longer in it.
                            if(!MyUtils.isBlank(title) && title.equals("about:blank"))
                            {
                                MyLogger.d(DEBUG, TAG, "clearHistory");
                                webView.clearHistory();
                            }

                            String newTitle = webView.getTitle();
                            if(needUpdateTitle)
                            {
                                // Example: a page without a title gives a blank newTitle, so
                                // rootTitle is shown; a page titled about:blank hides the title
                                // view; any other title is shown as it is.
                                if(MyUtils.isBlank(newTitle))
                                {
                                    webTitle.setText(rootTitle);
                                    webTitle.setVisibility(View.VISIBLE);
                                }
                                else if(newTitle.equals("about:blank"))
                                {
                                    //标题为about:blank时隐藏标题
                                    webTitle.setVisibility(View.INVISIBLE);
                                    webTitle.setText(newTitle);
                                }
                                else
                                {
                                    webTitle.setText(newTitle);
                                    webTitle.setVisibility(View.VISIBLE);
                                }
                            }

                            MyLogger.d(DEBUG, TAG, "newTitle=" + newTitle);
                            MyLogger.d(DEBUG, TAG, "WebTitle=" + webTitle.getText());
                        }
                    }
                    catch(Exception e)
                    {
                        MyExceptionHelper.printStackTrace(e);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl)
                {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    MyUIHelper.hideProgressView(getActivity());
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Always returns true, so the WebView never navigates on its own: a null URL
                    // is dropped, and a URL is otherwise either handed to an external ACTION_VIEW
                    // activity or loaded here.
                    if(url != null)
                    {
                        // With a JS interface object, a link to another site opens in the browser,
                        // so only the caller's own site reaches the object
                        if(_jsObject != null && view.getUrl() != null
                                && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost()))
                        {
                            // Example: with a JS object set, a link from a page on host a to a
                            // page on host b opens outside the app; without a JS object, the same
                            // link loads in this view.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        }
                        view.loadUrl(url);

                        return true;
                    }

                    return true;
                }
            });

            webView.setWebChromeClient(new MyWebChromeClient());
        }
        catch(Exception e)
        {
            // Setup failures are only logged; isReady is still set below, so callers get no sign
            // that setup stopped partway.
            MyExceptionHelper.printStackTrace(e);
        }

        this.isReady = true;
    }

    /**
     * Can be changed at any time, because onPageFinished reads the flag on each load.
     */
    protected void enableTitleUpdate(boolean _needUpdateTitle)
    {
        this.needUpdateTitle = _needUpdateTitle;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops title updates while the fragment is not in the foreground; onResume turns them
        // back on.
        this.isReady = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.isReady = true;
    }
}
