/*
 * Starts one AdBatchLoader per startLoading call on a shared request and keeps only weak
 * references to them. updateListener can then move the callback to loaders that are still alive
 * without keeping them in memory. A unit that fails the availability check gets STARK_CLOSED once
 * instead of a loader.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import org.galvalor.stark.config.AdConfig;
import org.galvalor.stark.nativeads.callback.NativeAdsCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class AdLoaderRegistry {

    private List<WeakReference<AdBatchLoader>> loaders = null;
    private Context context;
    private NativeAdSet request;
    private NativeAdsCallback listener;

    public AdLoaderRegistry(Context context, NativeAdSet request) {
        this.context = context;
        this.request = request;
        this.loaders = new ArrayList<>();
    }

    public void startLoading(int batch) {
        String unitId = request != null ? request.getUnitId() : "";
        boolean available = AdAvailabilityChecker.isAvailable(unitId, AdConfig.AdType.TYPE_NATIVE);
        if (!available) {
            if (listener != null) {
                listener.onAdError(AdErrorCode.STARK_CLOSED);
                listener = null;
            }
            return;
        }
        AdBatchLoader loader = new AdBatchLoader(context, request);
        // The listener is set before loadAds, since loadAds can report an error before it returns.
        loader.setBatchListener(listener);
        loader.loadAds(batch);
        // Entries are only ever added; updateListener skips those whose loader has been collected.
        loaders.add(new WeakReference<AdBatchLoader>(loader));
    }

    /**
     * Update the listener of all load on the fly.
     */
    public void updateListener(NativeAdsCallback listener) {
        // Kept for loaders started later as well as handed to the live ones below.
        this.listener = listener;
        if (loaders == null || loaders.isEmpty()) {
            return;
        }
        int size = loaders.size();
        for (int i = 0; i < size; i++) {
            WeakReference<AdBatchLoader> reference = loaders.get(i);
            if (reference == null || reference.get() == null) {
                continue;
            }
            AdBatchLoader loader = reference.get();
            loader.setBatchListener(listener);
        }
    }
}
