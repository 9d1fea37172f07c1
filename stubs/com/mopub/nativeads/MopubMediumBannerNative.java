// Stand-in for this app's customised MoPub MopubMediumBannerNative: a MoPub medium banner served as a native ad.
package com.mopub.nativeads;

public class MopubMediumBannerNative {
    public static class NativeBannerAd extends StaticNativeAd {
    }
}
