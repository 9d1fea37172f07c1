package com.chaos.library.engine;

import com.chaos.library.ServiceRegistry;
import com.chaos.library.host.Host;

/**
 * Runs the script side of the bridge inside a host: it is attached to the host and the registry
 * of plugins, loads script URLs, and serves the bridge plugin's exit and cache actions.
 */
public abstract class Engine {

    public abstract void attach(Host host, ServiceRegistry serviceRegistry);

    public abstract void loadUrl(String url);

    public abstract void clearCache();

    public abstract void exit();

    /**
     * Called when the page's script announces itself through the init prompt.
     */
    public void onJsInit() {
    }

    public void onDestroy() {
    }
}
