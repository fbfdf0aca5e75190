package com.zalmerio.framework.ui;

import android.webkit.WebChromeClient;

/**
 * The web views' chrome client: with one set, a page's alert, confirm and prompt dialogs show.
 */
public class MyWebChromeClient extends WebChromeClient {
}
