package com.chaos.bridge.web;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chaos.bridge.web.api.WebBridge;
import com.chaos.engine.webview.JsEngine;
import com.chaos.engine.webview.host.WebViewHost;
import com.chaos.library.ServiceRegistry;
import com.chaos.library.config.PluginConfig;
import com.chaos.library.service.ServiceManager;

/**
 * The WebBridge that ServiceManager hands out: attach builds the host, a registry holding a new
 * instance of every registered plugin, and a JsEngine for the WebView.
 */
public class WebViewBridge implements WebBridge {
    private WebView webView;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private Activity activity;
    private ServiceRegistry registry;
    private JsEngine engine;

    @Override
    public WebBridge setWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    @Override
    public WebBridge setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
        return this;
    }

    @Override
    public WebBridge setWebChromeClient(WebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
        return this;
    }

    @Override
    public WebBridge setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public void attach() {
        registry = new ServiceRegistry();
        for (PluginConfig config : ServiceManager.getInstance().getPluginConfigs()) {
            registry.registerPlugin(config.newPlugin(activity));
        }
        engine = new JsEngine();
        engine.attach(new WebViewHost(activity, webView, webViewClient, webChromeClient), registry);
    }

    @Override
    public void release() {
        if (engine != null) {
            engine.onDestroy();
            engine = null;
        }
        if (registry != null) {
            registry.destroy();
            registry = null;
        }
    }
}
