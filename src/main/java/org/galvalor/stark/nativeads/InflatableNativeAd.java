package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.nativeads.binder.AdRenderer;

/**
 * 可以动态生成ad view的Native Ad包装器
 */
public class InflatableNativeAd extends BaseNativeAd3 {
    protected AdRenderer adRenderer;

    public InflatableNativeAd(Context context, String placementId, NativeAd2 nativeAd, AdRenderer renderer) {
        super(context, placementId, nativeAd);
        this.adRenderer = renderer;
    }

    public View createView(ViewGroup container) {
        return adRenderer.createView(context, container);
    }

    public void bindView(View holder) {
        adRenderer.bind(holder, nativeAd);
    }

    /**
     * After destroy, clicks are ignored.
     */
    public void handleClick(View clickView) {
        if (destroyed) {
            return;
        }
        nativeAd.prepare(adRenderer.createHolder(clickView));
    }

}
