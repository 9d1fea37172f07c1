// Stand-in for AdMob's formats.NativeAd: the common type of AdMob native ads (the stand-in loads none).
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}
