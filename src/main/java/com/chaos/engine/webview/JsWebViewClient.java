package com.chaos.engine.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The engine's WebViewClient: a new page forgets which URLs had the bridge script injected; every
 * callback goes to the page's own client when there is one.
 */
public class JsWebViewClient extends WebViewClient {
    private WebViewClient delegate = null;
    private JsEngine engine;

    public JsWebViewClient(final JsEngine engine, WebViewClient delegate) {
        this.delegate = delegate;
        this.engine = engine;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        engine.clearInjectedUrls();
        if (this.delegate == null) {
            super.onPageStarted(view, url, favicon);
            return;
        }
        this.delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (this.delegate == null) {
            super.onPageFinished(view, url);
            return;
        }
        this.delegate.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (this.delegate == null) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        return this.delegate.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (this.delegate == null) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        return this.delegate.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (this.delegate == null) {
            super.onLoadResource(view, url);
            return;
        }
        this.delegate.onLoadResource(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (this.delegate == null) {
            return super.shouldInterceptRequest(view, request);
        }
        return this.delegate.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (this.delegate == null) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            return;
        }
        this.delegate.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (this.delegate == null) {
            super.onReceivedError(view, request, error);
            return;
        }
        this.delegate.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (this.delegate == null) {
            super.onReceivedHttpError(view, request, errorResponse);
            return;
        }
        this.delegate.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (this.delegate == null) {
            super.onReceivedSslError(view, handler, error);
            return;
        }
        this.delegate.onReceivedSslError(view, handler, error);
    }
}
