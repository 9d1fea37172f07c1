package com.chaos.bridge.web.api;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Joins a WebView to the script bridge: set the view, its clients and the Activity, then attach
 * before loading the page; release when the Activity is destroyed.
 */
public interface WebBridge {
    WebBridge setWebView(WebView webView);

    WebBridge setWebViewClient(WebViewClient webViewClient);

    WebBridge setWebChromeClient(WebChromeClient webChromeClient);

    WebBridge setActivity(Activity activity);

    void attach();

    void release();
}
