/*
 * Public entry point for loading a native ad: every call is passed to a NativeAdDispatcher. The
 * Builder gathers placement id, view binder, placements and load options into a
 * NativeAdSet.Builder and wraps the built set in a new dispatcher.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import org.galvalor.stark.config.PlacementParser;
import org.galvalor.stark.nativeads.binder.AdViewBinder;
import org.galvalor.stark.nativeads.callback.NativeAdEventListener;

/**
 * 负责加载Native Ad的类
 */
public class NativeAdRequester {

    private NativeAdDispatcher loader;

    /**
     * Package-private, so code outside the package gets instances through the Builder.
     */
    NativeAdRequester(NativeAdDispatcher loader) {
        this.loader = loader;
    }

    /**
     * 开始加载
     */
    public void start() {
        loader.load();
    }

    public void setListener(NativeAdEventListener listener) {
        loader.setListener(listener);
    }

    /**
     * Returns whether a load is in progress.
     */
    public boolean isLoading() {
        return loader.isLoading();
    }

    public void setRenderer(AdViewBinder renderer) {
        loader.setRenderer(renderer);
    }

    /**
     * 关闭Loader实例
     */
    public void stop() {
        loader.destroy();
    }

    /**
     * 构造Ad Loader实例的Builder
     */
    public static class Builder {
        protected Context context;
        protected NativeAdSet.Builder builder;

        public Builder(Context context, String placementId, ViewBinder viewBinder) {
            this.context = context;
            builder = new NativeAdSet.Builder(placementId);
            builder.setViewBinder(viewBinder);
            // Default options turn on main and icon image preparation; setConfig replaces the
            // whole options object.
            builder.setConfig(new AdLoadOptions.Builder().setPrepareMainImage(true).setPrepareIconImage(true).build());
        }

        public Builder addPlacement(String adId, long adRatio) {
            // PlacementParser parses the id and ratio and writes the result into the set builder.
            PlacementParser.parseWithHook(builder, adId, adRatio);
            return this;
        }

        public Builder setConfig(AdLoadOptions config) {
            builder.setConfig(config);
            return this;
        }

        public NativeAdRequester build() {
            return new NativeAdRequester(new NativeAdDispatcher(context, builder.build()));
        }

    }
}
