package com.chaos.library.service;

import com.chaos.bridge.web.WebViewBridge;
import com.chaos.bridge.web.api.WebBridge;
import com.chaos.library.BasePlugin;
import com.chaos.library.config.PluginConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out the bridge services, and keeps the plugins registered from outside, which every bridge
 * attached afterwards serves to its page.
 */
public final class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();

    private final Map<String, PluginConfig> plugins = new LinkedHashMap<String, PluginConfig>();

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return instance;
    }

    /**
     * @return a new instance of the service, or null when no implementation is known
     */
    public <T> T getService(Class<T> service) {
        if (service == WebBridge.class) {
            return service.cast(new WebViewBridge());
        }
        return null;
    }

    /**
     * Registers a plugin under the service name the page calls; a later registration under the
     * same name replaces the earlier one.
     */
    public synchronized void registerPlugin(String name, Class<? extends BasePlugin> pluginClass) {
        plugins.put(name, new PluginConfig(name, pluginClass));
    }

    public synchronized List<PluginConfig> getPluginConfigs() {
        return new ArrayList<PluginConfig>(plugins.values());
    }
}
