// Stand-in for MoPub's FacebookNative: a Facebook Audience Network native ad mediated by MoPub.
package com.mopub.nativeads;

import com.facebook.ads.NativeAd;

public class FacebookNative {
    public static class FacebookStaticNativeAd extends StaticNativeAd {
        public NativeAd getNativeAd() {
            return null;
        }
    }
}
