// Stand-in for this app's customised MoPub AdmobMediumBannerNative: an AdMob medium banner served as a MoPub native ad.
package com.mopub.nativeads;

public class AdmobMediumBannerNative {
    public static class AdmobBannerAd extends StaticNativeAd {
    }
}
