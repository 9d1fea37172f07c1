// Stand-in for AdMob's formats.NativeAd: the common type of AdMob native ads (the stand-in loads none).
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {
    public abstract void destroy();

    public abstract static class Image {
        public abstract Uri getUri();
    }
}
