package com.chaos.library;

import android.os.Handler;
import android.os.Looper;

import com.chaos.library.engine.Engine;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The native side of the page's script (chaos.js): holds the engine's own plugins and sends events
 * and callback answers to the page as javascript: URLs, on the UI thread.
 */
public class JsBridge {
    private final Engine engine;
    private final List<BasePlugin> plugins = new ArrayList<BasePlugin>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsBridge(Engine engine) {
        this.engine = engine;
    }

    public Engine getEngine() {
        return engine;
    }

    public void addPlugin(BasePlugin plugin) {
        plugins.add(plugin);
    }

    List<BasePlugin> getPlugins() {
        return plugins;
    }

    public void sendEvent(JsEvent event) {
        send("chaos.fireEvent(" + JSONObject.quote(event.getName()) + ","
                + JSONObject.quote(event.getData()) + ")");
    }

    void sendCallback(String callbackId, String message) {
        send("chaos.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                + JSONObject.quote(message) + ")");
    }

    // The call is skipped by the page while chaos.js is not loaded.
    private void send(String call) {
        final String url = "javascript:window.chaos&&" + call;
        handler.post(new Runnable() {
            @Override
            public void run() {
                engine.loadUrl(url);
            }
        });
    }
}
