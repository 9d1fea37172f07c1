package com.chaos.library;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a call from the page on the plugin registered under its service name.
 */
public class ServiceExecutor {
    private final ServiceRegistry registry;

    public ServiceExecutor(ServiceRegistry registry) {
        this.registry = registry;
    }

    public ServiceRegistry getRegistry() {
        return registry;
    }

    /**
     * @param args the action's arguments as JSON object text
     * @return the plugin's answer; null for an unknown service or arguments that are not JSON
     */
    public String exec(String jobId, String service, String action, String args) {
        BasePlugin plugin = registry.getPlugin(service);
        if (plugin == null) {
            return null;
        }
        JSONObject params;
        try {
            params = new JSONObject(TextUtils.isEmpty(args) ? "{}" : args);
        } catch (JSONException e) {
            return null;
        }
        return plugin.exec(action, params, new CallbackContext(jobId, registry.getRuntime()));
    }
}
