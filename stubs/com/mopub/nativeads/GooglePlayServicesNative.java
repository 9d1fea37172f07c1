// Stand-in for MoPub's GooglePlayServicesNative: an AdMob native ad mediated by MoPub.
package com.mopub.nativeads;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class GooglePlayServicesNative {
    public static class GooglePlayServicesNativeAd extends StaticNativeAd {
        public NativeContentAd getContentAd() {
            return null;
        }

        public NativeAppInstallAd getAppInstallAd() {
            return null;
        }
    }
}
