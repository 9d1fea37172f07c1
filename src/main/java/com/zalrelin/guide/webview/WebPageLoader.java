package com.zalrelin.guide.webview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * The clients of a guide page's WebView: links open outside, the progress bar follows the load,
 * and the default (bundled) page is loaded when the page fails or does not load in time.
 */
public class WebPageLoader {
    private final boolean handleLinks;
    private final WebView webView;
    private final ProgressBar progressBar;
    private long timeoutMs = 30 * 1000;
    private String defaultUrl;

    public WebPageLoader(boolean handleLinks, WebView webView, ProgressBar progressBar) {
        this.handleLinks = handleLinks;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    public void setTimeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public WebViewClient getWebViewClient() {
        LoadTimeoutMonitor monitor = new LoadTimeoutMonitor(webView, new LoadTimeoutMonitor.OnTimeoutListener() {
            @Override
            public void onTimeout() {
                loadDefault(webView.getUrl());
            }
        });
        monitor.setTimeoutMs(timeoutMs);
        return new GuideWebViewClient(handleLinks, monitor, progressBar) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadDefault(failingUrl);
            }
        };
    }

    public WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }
        };
    }

    /** Loads the default page instead of the one that failed, unless the default page failed. */
    private void loadDefault(String failedUrl) {
        if (defaultUrl != null && !defaultUrl.equals(failedUrl)) {
            webView.loadUrl(defaultUrl);
        }
    }
}
