package com.chaos.engine.webview.host;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chaos.library.host.Host;

/**
 * A WebView in its Activity, with the page's own clients, which the engine's clients delegate to
 * (either may be null).
 */
public class WebViewHost implements Host {
    private final Activity activity;
    private final WebView webView;
    private final WebViewClient webViewClient;
    private final WebChromeClient webChromeClient;

    public WebViewHost(Activity activity, WebView webView, WebViewClient webViewClient,
                       WebChromeClient webChromeClient) {
        this.activity = activity;
        this.webView = webView;
        this.webViewClient = webViewClient;
        this.webChromeClient = webChromeClient;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }
}
