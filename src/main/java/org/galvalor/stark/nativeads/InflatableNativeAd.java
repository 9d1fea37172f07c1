/*
 * Wraps a loaded native ad with a view binder so callers can build and fill an ad view on demand.
 * View creation, binding and click handling are all handed to the binder, using the wrapper's
 * application context and wrapped ad.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.nativeads.binder.AdViewBinder;

/**
 * 可以动态生成ad view的Native Ad包装器
 */
public class InflatableNativeAd extends BaseNativeAd3 {
    protected AdViewBinder adRenderer;

    public InflatableNativeAd(Context context, String placementId, NativeAd2 nativeAd, AdViewBinder renderer) {
        super(context, placementId, nativeAd);
        this.adRenderer = renderer;
    }

    public View createView(ViewGroup container) {
        return adRenderer.createView(appContext, container);
    }

    public void bindView(View holder) {
        adRenderer.bind(holder, nativeAd);
    }

    /**
     * After destroy this does nothing; otherwise the binder builds a holder from the clicked view
     * and the ad binds itself to it.
     */
    public void handleClick(View clickView) {
        if (destroyed) {
            return;
        }
        nativeAd.bindTo(adRenderer.createHolder(clickView));
    }

}
