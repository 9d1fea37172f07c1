// Stand-in for AdMob's NativeContentAd: a content-style native ad (the stand-in loads none).
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getAdvertiser();
}
