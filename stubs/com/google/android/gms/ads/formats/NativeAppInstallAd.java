// Stand-in for AdMob's NativeAppInstallAd: an app-install native ad (the stand-in loads none).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class NativeAppInstallAd extends NativeAd {
    public abstract VideoController getVideoController();
}
