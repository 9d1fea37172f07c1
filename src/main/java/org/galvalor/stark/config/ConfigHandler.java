package org.galvalor.stark.config;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAdSet;

/**
 * Optional hook of the SDK config: set up at AdManager.init, it may rewrite a placement string
 * before parsing (null cancels it) and takes over ad sets that skip sorting.
 */
public interface ConfigHandler {

    void init(Context context);

    void schedule(NativeAdSet adSet, AdScheduler.Callback callback);

    String processPlacements(NativeAdSet.Builder builder, String placements, long timeoutMs);
}
