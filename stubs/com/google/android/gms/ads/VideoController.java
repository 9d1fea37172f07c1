// Stand-in for AdMob's VideoController: the video state of a native ad; the stand-in's ads have no video.
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
