/*
 * Keeps the ad setup in static fields shared by the whole process. init stores the application
 * context and the config, lets the config's handler initialize with that context, and then
 * preloads each configured network. getContext and getConfig return what init last stored, and
 * null before any call.
 */
package org.galvalor.stark.config;

import android.content.Context;

import java.util.ArrayList;

import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.adapter.AdapterFactory;

public class AdManager {
    private static Context context;
    private static AdConfig config;

    public static void init(Context context, AdConfig config) {
        if (context != null) {
            AdManager.context = context.getApplicationContext();
        }
        AdManager.config = config;
        if (AdManager.config == null) {
            return;
        }
        if (AdManager.config.getHandler() != null) {
            AdManager.config.getHandler().init(AdManager.context);
        }
        preloadNetworks(context);
    }

    public static Context getContext() {
        return context;
    }

    private static void preloadNetworks(Context context) {
        ArrayList<NativeAdPlatform> networks = AdManager.config.getNetworks();
        if (networks == null) {
            return;
        }
        for (NativeAdPlatform platform : networks) {
            try {
                // Preloading only creates the adapter by class name and calls isSupported with the
                // caller's context; any exception is swallowed so that one failing network does
                // not stop the loop.
                AdapterFactory.create(platform.className).isSupported(context);
            } catch (Exception e) {
            }
        }
    }

    public static AdConfig getConfig() {
        return config;
    }
}
