/*
 * Wraps an optional WebChromeClient so that prompt-based bridge calls from page JavaScript are
 * answered by JsEngine before anything else sees them. onJsPrompt first asks engine.handleJsCall;
 * a non-null answer confirms the prompt with that text and ends there. Every other callback, and
 * any prompt the engine does not claim, goes to the delegate when one was given, or to the
 * WebChromeClient default behaviour otherwise. The delegate is set only in the constructor, so the
 * choice between delegate and default is the same for every call.
 */
package com.chaos.engine.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

public class JsChromeClient extends WebChromeClient {
    /**
     * Null means there is no host client, and each method then falls back to super.
     */
    private WebChromeClient delegate = null;
    /**
     * Used only by onJsPrompt.
     */
    private JsEngine engine;

    /**
     * delegate may be null. engine is called without a null check in onJsPrompt, so it must be set
     * before any prompt arrives.
     */
    public JsChromeClient(final JsEngine engine, WebChromeClient delegate) {
        this.delegate = delegate;
        this.engine = engine;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        if (this.delegate == null) {
            super.onProgressChanged(view, newProgress);
            return;
        }
        this.delegate.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(final WebView webView, final String title) {
        if (this.delegate == null) {
            super.onReceivedTitle(webView, title);
            return;
        }
        this.delegate.onReceivedTitle(webView, title);
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        if (this.delegate == null) {
            super.onReceivedIcon(webView, bitmap);
            return;
        }
        this.delegate.onReceivedIcon(webView, bitmap);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String s, boolean b) {
        if (this.delegate == null) {
            super.onReceivedTouchIconUrl(webView, s, b);
            return;
        }
        this.delegate.onReceivedTouchIconUrl(webView, s, b);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        if (this.delegate == null) {
            super.onShowCustomView(view, customViewCallback);
            return;
        }
        this.delegate.onShowCustomView(view, customViewCallback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        if (this.delegate == null) {
            super.onShowCustomView(view, requestedOrientation, callback);
            return;
        }
        this.delegate.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onHideCustomView() {
        if (this.delegate == null) {
            super.onHideCustomView();
            return;
        }
        this.delegate.onHideCustomView();
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean b, boolean b2, Message resultMsg) {
        if (this.delegate == null) {
            return super.onCreateWindow(webView, b, b2, resultMsg);
        }
        return this.delegate.onCreateWindow(webView, b, b2, resultMsg);
    }

    @Override
    public void onRequestFocus(WebView webView) {
        if (this.delegate == null) {
            super.onRequestFocus(webView);
            return;
        }
        this.delegate.onRequestFocus(webView);
    }

    @Override
    public void onCloseWindow(WebView webView) {
        if (this.delegate == null) {
            super.onCloseWindow(webView);
            return;
        }
        this.delegate.onCloseWindow(webView);
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
        if (this.delegate == null) {
            return super.onJsAlert(webView, url, message, result);
        }
        return this.delegate.onJsAlert(webView, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        if (this.delegate == null) {
            return super.onJsConfirm(webView, url, message, result);
        }
        return this.delegate.onJsConfirm(webView, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String origin, String message, String defaultValue, JsPromptResult result) {
        // handleJsCall returns null for prompts that are not bridge calls. Any other value,
        // including an empty string after a failed call, counts as handled.
        String handledRet = engine.handleJsCall(origin, message, defaultValue);
        if (handledRet != null) {
            // Confirming and returning true means no dialog is shown, and the page's prompt() call
            // returns handledRet. The delegate never sees this prompt.
            result.confirm(handledRet);
            return true;
        }

        if (this.delegate == null) {
            return super.onJsPrompt(webView, origin, message, defaultValue, result);
        }
        return this.delegate.onJsPrompt(webView, origin, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result) {
        if (this.delegate == null) {
            return super.onJsBeforeUnload(webView, url, message, result);
        }
        return this.delegate.onJsBeforeUnload(webView, url, message, result);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        if (this.delegate == null) {
            super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
            return;
        }
        this.delegate.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,  WebStorage.QuotaUpdater quotaUpdater) {
        if (this.delegate == null) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            return;
        }
        this.delegate.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (this.delegate == null) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            return;
        }
        this.delegate.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (this.delegate == null) {
            super.onGeolocationPermissionsHidePrompt();
            return;
        }
        this.delegate.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (this.delegate == null) {
            super.onPermissionRequest(request);
            return;
        }
        this.delegate.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        if (this.delegate == null) {
            super.onPermissionRequestCanceled(request);
            return;
        }
        this.delegate.onPermissionRequestCanceled(request);
    }

    @Override
    public boolean onJsTimeout() {
        if (this.delegate == null) {
            return super.onJsTimeout();
        }
        return this.delegate.onJsTimeout();
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (this.delegate == null) {
            super.onConsoleMessage(message, lineNumber, sourceID);
            return;
        }
        this.delegate.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (this.delegate == null) {
            return super.onConsoleMessage(consoleMessage);
        }
        return this.delegate.onConsoleMessage(consoleMessage);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (this.delegate == null) {
            return super.getDefaultVideoPoster();
        }
        return this.delegate.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (this.delegate == null) {
            return super.getVideoLoadingProgressView();
        }
        return this.delegate.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (this.delegate == null) {
            super.getVisitedHistory(callback);
            return;
        }
        this.delegate.getVisitedHistory(callback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (this.delegate == null) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return this.delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

}
