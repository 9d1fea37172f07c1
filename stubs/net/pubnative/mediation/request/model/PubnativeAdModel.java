// Stand-in for PubNative's PubnativeAdModel: a loaded ad and its view binding (the stand-in loads none).
package net.pubnative.mediation.request.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class PubnativeAdModel {
    public PubnativeAdModel withTitle(View view) {
        return this;
    }

    public PubnativeAdModel withDescription(View view) {
        return this;
    }

    public PubnativeAdModel withBanner(View view) {
        return this;
    }

    public PubnativeAdModel withIcon(View view) {
        return this;
    }

    public PubnativeAdModel withCallToAction(View view) {
        return this;
    }

    public PubnativeAdModel withAdvertisingDisclosureView(Context context, ViewGroup container) {
        return this;
    }

    public void startTracking(Context context, ViewGroup adView) {
    }

    public void setListener(Listener listener) {
    }

    // Told of impressions and clicks on a loaded ad, which the stand-in never has.
    public interface Listener {
    }
}
