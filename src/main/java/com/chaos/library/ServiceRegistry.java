package com.chaos.library;

import java.util.HashMap;
import java.util.Map;

/**
 * The plugins of one page by service name, and the bridge (runtime) they answer through.
 */
public class ServiceRegistry {
    private final Map<String, BasePlugin> plugins = new HashMap<String, BasePlugin>();
    private JsBridge runtime;

    public void registerPlugin(BasePlugin plugin) {
        plugins.put(plugin.config.getName(), plugin);
    }

    public BasePlugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * Takes the bridge's own plugins and links every plugin to the bridge.
     */
    public void adapter(JsBridge bridge) {
        runtime = bridge;
        for (BasePlugin plugin : bridge.getPlugins()) {
            registerPlugin(plugin);
        }
        for (BasePlugin plugin : plugins.values()) {
            plugin.bridge = bridge;
        }
    }

    public JsBridge getRuntime() {
        return runtime;
    }

    public void destroy() {
        for (BasePlugin plugin : plugins.values()) {
            plugin.destroy();
        }
        plugins.clear();
    }
}
