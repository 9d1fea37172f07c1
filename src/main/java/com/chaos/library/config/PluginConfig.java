package com.chaos.library.config;

import android.content.Context;

import com.chaos.library.BasePlugin;

/**
 * A plugin's service name, under which the page calls it, and its class, which is built with a
 * (Context, PluginConfig) constructor for each bridge.
 */
public class PluginConfig {
    private final String name;
    private final Class<? extends BasePlugin> pluginClass;

    public PluginConfig(String name, Class<? extends BasePlugin> pluginClass) {
        this.name = name;
        this.pluginClass = pluginClass;
    }

    public String getName() {
        return name;
    }

    public BasePlugin newPlugin(Context context) {
        try {
            return pluginClass.getConstructor(Context.class, PluginConfig.class).newInstance(context, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create plugin " + name, e);
        }
    }
}
