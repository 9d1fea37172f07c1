/*
 * Ties a WebView host to the service bridge. attach configures the WebView, wraps the host's
 * clients, builds a JsBridge and ServiceExecutor, exposes JsInterface, and listens for network
 * changes. Page JavaScript reaches services either through JsInterface.exec or through prompt()
 * calls that JsChromeClient hands to handleJsCall, and both paths end in ServiceExecutor.exec.
 * Network changes go back to the page as online or offline events. injectChaosJs adds chaos.js
 * once per URL, tracked in loadedUrls until clearInjectedUrls empties it.
 */
package com.chaos.engine.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.chaos.engine.webview.host.WebViewHost;
import com.chaos.engine.webview.plugin.BridgePlugin;
import com.chaos.library.JsBridge;
import com.chaos.library.JsEvent;
import com.chaos.library.NetworkListener;
import com.chaos.library.NetworkMonitor;
import com.chaos.library.ServiceExecutor;
import com.chaos.library.ServiceRegistry;
import com.chaos.library.engine.Engine;
import com.chaos.library.host.Host;

import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class JsEngine extends Engine {
    private final String tag = "JSEngine";

    private static boolean enabled = true;
    private WebViewHost host;
    private WebView webView;
    private ServiceExecutor executor = null;
    private JsBridge jsBridge;
    /**
     * Maps page URLs to whether chaos.js was injected. Only true is ever stored.
     */
    private HashMap<String, Boolean> loadedUrls = new HashMap<String, Boolean>();

    private final String execPrefix = "__jsExec__:";
    private final String initPrefix = "__jsExec_init__:";
    /**
     * Holds the last value from generateSessionToken; each init prompt replaces it.
     */
    private int sessionToken;

    /**
     * Time of the last cache clear in milliseconds. Starting at 0 lets the first clearCache call
     * run.
     */
    private long lastCheckTime = 0;
    private NetworkMonitor networkMonitor = new NetworkMonitor();



    public void attach(Host host, ServiceRegistry serviceRegistry) {
        this.host = (WebViewHost) host;
        this.webView = this.host.getWebView();

        // Order matters. The bridge is given to serviceRegistry.adapter before the executor is
        // built from that registry. The executor must exist before registerJsInterface receives it
        // and before handleJsCall uses it.
        configureSettings();
        setupChromeClient();
        setupWebViewClient();

        jsBridge = new JsBridge(this);
        jsBridge.addPlugin(new BridgePlugin());

        serviceRegistry.adapter(jsBridge);
        executor = new ServiceExecutor(serviceRegistry);

        registerJsInterface(webView, executor);

        // The network listener starts only when ACCESS_NETWORK_STATE is granted.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.ACCESS_NETWORK_STATE")
                == PackageManager.PERMISSION_GRANTED) {
            startNetworkListener(this.host.getActivity());
        }

    }

    @Override public void onDestroy() {
        super.onDestroy();

        stopNetworkListener();
    }


    private void stopNetworkListener() {
        if (networkMonitor != null) {
            // Unregisters from the same host activity that registration used.
            networkMonitor.unregister(this.host.getActivity());
        }
    }

    private void startNetworkListener(Context context) {
        networkMonitor.register(context, new NetworkListener() {
            @Override
            public void onNetworkChanged(int level) {
                // Levels 0 and up count as online, negative levels as offline. The level is sent
                // as a string, so 2 sends online with "2" and -1 sends offline with "-1".
                if (level >= 0) {
                    JsEvent onlineEvent = new JsEvent("online", "" + level);
                    jsBridge.sendEvent(onlineEvent);
                } else {
                    JsEvent offlineEvent = new JsEvent("offline", "" + level);
                    jsBridge.sendEvent(offlineEvent);
                }
            }
        });
    }

    private void setupWebViewClient() {
        JsWebViewClient client = new JsWebViewClient(this, this.host.getWebViewClient());
        this.webView.setWebViewClient(client);
    }

    private void setupChromeClient() {
        JsChromeClient chromeClient = new JsChromeClient(this, this.host.getWebChromeClient());
        this.webView.setWebChromeClient(chromeClient);
    }

    public Activity getActivity() {
        return this.host.getActivity();
    }

    private void registerJsInterface(final WebView webView, final ServiceExecutor executor) {
        // Older versions only get the prompt bridge handled in JsChromeClient.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Log.i(tag, "Disabled addJavascriptInterface() bridge since Android version is old.");
            return;
        }

        // The object is reachable from page JavaScript as _nativeWindow. From API 17 on, only its
        // @JavascriptInterface methods are exposed.
        webView.addJavascriptInterface(new JsInterface(executor), "_nativeWindow");
    }

    private void configureSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    public void injectChaosJs() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isUrlInjected(webView.getUrl())) {
                    // The URL is marked before the script is added, so later calls for the same
                    // page do nothing until clearInjectedUrls runs.
                    markUrlInjected(webView.getUrl());
                    WebViewHelper.injectScript(webView, "chaos.js");
                }
            }
        });
    }



    public boolean isUrlInjected(String url) {
        if (loadedUrls.containsKey(url)) {
            // Only true is stored, so a present key means injected. An absent key gives false
            // without unboxing a null.
            return loadedUrls.get(url);
        }
        return false;
    }

    public synchronized void clearInjectedUrls() {
        loadedUrls.clear();
    }

    public synchronized void markUrlInjected(String url) {
        loadedUrls.put(url, true);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }


    // Returns null when the prompt is not a bridge call.
    public String handleJsCall(String origin, String message, String defaultValue) {
        // In the exec form, a JSON array of callback id, service and action follows "__jsExec__:",
        // and the prompt message carries the arguments. For example, __jsExec__:["cb1","S","a"]
        // calls exec("cb1","S","a", message). The init prefix starts "__jsExec_i", not
        // "__jsExec__", so it never matches this branch.
        if (defaultValue != null && defaultValue.length() > 3 && defaultValue.startsWith(execPrefix)) {
            try {
                JSONArray array = new JSONArray(defaultValue.substring(execPrefix.length()));
                String callbackId =  array.getString(0);
                String service = array.getString(1);
                String action = array.getString(2);
                String result = executor.exec(callbackId, service, action, message);
                // A null result becomes "" so the caller still sees the prompt as handled. A
                // malformed array also ends in "" below.
                return result == null ? "" : result;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        } else if (defaultValue != null && defaultValue.startsWith(initPrefix)) {
            // An init prompt runs onJsInit and answers with a fresh session token as decimal text.
            this.onJsInit();
            return ""+generateSessionToken();
        }
        return null;
    }

    int generateSessionToken(){
        SecureRandom sr = new SecureRandom();
        // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, so the token is never negative.
        sessionToken = sr.nextInt(Integer.MAX_VALUE);
        return sessionToken;
    }

    @Override
    public void clearCache() {
        if (this.host == null || this.getActivity() == null) return;
        long now = System.currentTimeMillis();
        long diff = now - lastCheckTime;

        // Clear at most once per minute.
        if (diff >= 0 && diff < 60*1000) return;
        // A negative diff, as when the clock has moved back, does not block. For example, after a
        // clear at 100000, a call at 130000 returns, and one at 170000 clears and records 170000.
        lastCheckTime = now;

        this.host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The clearing is posted to the UI thread because it works on WebView storage.
                WebViewHelper.clearWebCache(getActivity());
            }
        });

    }

    @Override
    public void exit() {
        if (this.host == null || this.host.getActivity() == null) return;
        this.host.getActivity().finish();
    }
}
