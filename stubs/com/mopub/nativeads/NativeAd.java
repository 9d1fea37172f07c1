// Stand-in for MoPub's NativeAd (as customised for this app, with prepare(View, List)): a loaded native ad (the stand-in loads none).
package com.mopub.nativeads;

import android.view.View;

import java.util.List;

public class NativeAd {
    public BaseNativeAd getBaseNativeAd() {
        return null;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
    }

    public void prepare(View view) {
    }

    public void prepare(View view, List<View> clickableViews) {
    }

    public void clear(View view) {
    }

    public void destroy() {
    }

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
