// Stand-in for MoPub's MoPubStaticNativeAdRenderer: the renderer registered with MoPubNative (the stand-in renders nothing).
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
