package com.chaos.library;

import android.content.Context;

import com.chaos.library.config.PluginConfig;
import com.chaos.library.engine.Engine;

import org.json.JSONObject;

/**
 * A service the page calls by name: exec runs one action with its JSON arguments and returns the
 * answer for the page, or null.
 */
public abstract class BasePlugin {
    protected final Context context;
    protected final PluginConfig config;
    JsBridge bridge;

    public BasePlugin(Context context, PluginConfig config) {
        this.context = context;
        this.config = config;
    }

    public abstract String exec(String action, JSONObject args, CallbackContext callbackContext);

    public abstract String getVersion();

    protected void destroy() {
    }

    /**
     * The engine of the bridge this plugin is registered with.
     */
    protected Engine getEngine() {
        return bridge.getEngine();
    }
}
