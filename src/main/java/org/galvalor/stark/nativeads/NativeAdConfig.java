/*
 * Holds a lazily created singleton that exposes a tracker callback, plus a process-wide enabled
 * switch. NativeAdSet.Builder reads the switch to drop Facebook entries when the load options ask
 * for that check.
 */
package org.galvalor.stark.nativeads;

import org.galvalor.stark.callback.AdCallback;

public class NativeAdConfig {

    private static NativeAdConfig instance;
    private AdCallback tracker;

    /**
     * Static and independent of the instance; defaults to true.
     */
    private static boolean mEnabled = true;

    private NativeAdConfig() {

    }

    public static synchronized NativeAdConfig getInstance() {
        if (instance == null) {
            instance = new NativeAdConfig();
        }
        return instance;
    }

    public AdCallback getTracker() {
        return tracker;
    }

    public static void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public static boolean isEnabled() {
        return mEnabled;
    }
}
