/*
 * Base screen that shows a web page with an operation bar and a progress bar, and picks which URL
 * to load. onCreate inflates the subclass layout, wires a WebPageLoader's clients into the
 * WebBridge service, loads the URL chosen by getStartUrl and starts watching home-key broadcasts;
 * onDestroy releases the bridge and the watcher. Subclasses supply the layout, page type, page
 * name and default URL, and home-key presses are reported to stats under the page name.
 */
package com.zalrelin.guide.activity;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.chaos.bridge.web.api.WebBridge;
import com.chaos.library.service.ServiceManager;
import com.zalrelin.core.ConsentStore;
import com.zalrelin.core.FantasyManager;
import com.zalrelin.core.FantasyUtils;
import com.zalrelin.core.stats.StatsReporter;
import com.zalrelin.guide.GuideRes;
import com.zalrelin.guide.view.OperationBar;
import com.zalrelin.guide.webview.WebPageLoader;
import org.d.identity.network.NetworkStatus;

public abstract class BaseWebActivity extends Activity implements HomeKeyWatcher.HomeKeyListener {
    protected OperationBar operationBar;
    protected WebView webView;
    private HomeKeyWatcher homeKeyWatcher;
    private int screenWidth;
    private int screenHeight;
    private WebBridge pageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which otherwise return null.
        setContentView(getLayoutId());

        // Screen size is read once here, so getScreenWidth and getScreenHeight return 0 until
        // onCreate has run.
        Point screenSize = getScreenSize();
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        webView = (WebView) findViewById(GuideRes.IdRes.web_view);
        operationBar = (OperationBar) findViewById(GuideRes.IdRes.operation_bar);
        ProgressBar progressBar =
                (ProgressBar) findViewById(GuideRes.IdRes.progress_terms_page_loading);

        WebPageLoader webPageLoader = new WebPageLoader(true, webView, progressBar);
        // page load timeout
        webPageLoader.setTimeout(30000L);
        // load default page once an error occurs.
        webPageLoader.setDefaultUrl(getDefaultUrl());

        // The bridge gets the loader's clients before loadUrl runs, so the first page load already
        // has the timeout and the fallback URL.
        pageLoader = ServiceManager.getInstance().getService(WebBridge.class);
        pageLoader.setWebView(webView).setWebViewClient(webPageLoader.getWebViewClient())
                .setWebChromeClient(webPageLoader.getWebChromeClient()).setActivity(this)
                .attach();

        webView.loadUrl(getStartUrl());

        // The listener is set after register, so a broadcast arriving in between is dropped
        // because the receiver ignores a null listener.
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.register();
        homeKeyWatcher.setListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks let onDestroy run even if onCreate stopped before these were set.
        if (pageLoader != null) {
            pageLoader.release();
        }
        if (homeKeyWatcher != null) {
            homeKeyWatcher.unregister();
        }
    }

    protected abstract int getLayoutId();

    protected Point getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Page type, override this function in subclass to return different page type.
     * @return page type
     */
    protected abstract String getPageType();

    /**
     * Offline, the default URL is returned before the page type is checked, so an empty page type
     * only throws while the network is available.
     */
    protected String getStartUrl() {
        if (!NetworkStatus.isNetworkAvailable(getApplicationContext())) {
            return getDefaultUrl();
        }

        String pageType = getPageType();
        if (TextUtils.isEmpty(pageType)) {
            throw new IllegalStateException("page type should not be null.");
        }

        ConsentStore store = FantasyManager.getInstance().getStore();
        String defaultUrl = getDefaultUrl();
        int newVersionForRemote = store.getRemoteVersion(pageType);
        // A remote version of 0 or less means no remote page is recorded for this type.
        if (newVersionForRemote <= 0) {
            return defaultUrl;
        }

        // use the remote page only when it is newer than the local one
        int currentVersionForLocal = FantasyUtils.getVersionFor(pageType);
        // Example: remote version 3 and local version 2 give the remote URL, while remote 2 and
        // local 2 give the default URL.
        if (newVersionForRemote > currentVersionForLocal) {
            return store.getRemoteUrl(pageType);
        }

        return defaultUrl;
    }

    @Override
    public void onHomeKeyPressed() {
        StatsReporter.reportType(getPageName(), "press_home");
    }

    @Override
    public void onLongHomeKeyPressed() {
        StatsReporter.reportType(getPageName(), "press_long_home");
    }

    protected abstract String getPageName();

    protected abstract String getDefaultUrl();
}
