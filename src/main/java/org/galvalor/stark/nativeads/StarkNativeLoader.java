/*
 * Gives callers a loader over an AdLoaderRegistry: startLoading passes on the number of ads
 * wanted, and setListener replaces the registry's listener. The nested Builder works like
 * AdLoaderHandle's, collecting placements and options in a NativeAdSet builder and building a
 * registry from them.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import org.galvalor.stark.config.PlacementParser;
import org.galvalor.stark.nativeads.callback.NativeAdsCallback;

public class StarkNativeLoader {

    private AdLoaderRegistry registry;

    StarkNativeLoader(AdLoaderRegistry registry) {
        this.registry = registry;

    }

    public void startLoading(int maxAds){
        this.registry.startLoading(maxAds);
    }

    public  void setListener(NativeAdsCallback listener) {
        this.registry.updateListener(listener);
    }

    public static class Builder {

        private Context          context;
        private NativeAdSet.Builder adSetBuilder;

        public Builder(Context context, String placement) {
            this.context = context;
            adSetBuilder = new NativeAdSet.Builder(placement);
        }

        public Builder addPlacement(String placement, long timeoutMs) {
            PlacementParser.parseWithHook(adSetBuilder, placement, timeoutMs);
            return this;
        }

        public Builder setOptions(AdLoadOptions adLoadOptions) {
            adSetBuilder.setConfig(adLoadOptions);
            return this;
        }

        /**
         * Each call builds a fresh set and a new registry, so add placements and options first.
         */
        public StarkNativeLoader build() {
            return new StarkNativeLoader(new AdLoaderRegistry(context, adSetBuilder.build()));
        }

    }

}
