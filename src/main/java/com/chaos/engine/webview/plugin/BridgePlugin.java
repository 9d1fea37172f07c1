package com.chaos.engine.webview.plugin;

import com.chaos.library.BasePlugin;
import com.chaos.library.CallbackContext;
import com.chaos.library.config.PluginConfig;

import org.json.JSONObject;

/**
 * The engine's own service "bridge": "exit" finishes the page's Activity, "clearCache" clears the
 * web caches.
 */
public class BridgePlugin extends BasePlugin {

    public BridgePlugin() {
        super(null, new PluginConfig("bridge", BridgePlugin.class));
    }

    @Override
    public String exec(String action, JSONObject args, CallbackContext callbackContext) {
        if ("exit".equals(action)) {
            getEngine().exit();
        } else if ("clearCache".equals(action)) {
            getEngine().clearCache();
        }
        return null;
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }
}
