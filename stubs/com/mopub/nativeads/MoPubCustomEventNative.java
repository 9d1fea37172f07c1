// Stand-in for MoPub's MoPubCustomEventNative: MoPub's own static native ad.
package com.mopub.nativeads;

public class MoPubCustomEventNative {
    public static class MoPubStaticNativeAd extends StaticNativeAd {
    }
}
